/*
 * Gives typed access to the scan list item layout: a progress bar and two text views under a
 * ConstraintLayout root. Both inflate overloads inflate the layout and pass its root to bind. bind
 * looks up each child once and throws if any is absent, so a returned instance always has every
 * field set.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

/**
 * View binding for {@code item_scan_list} layout.
 *
 * <p>Provides type-safe access to the item scan list views.
 */
public final class ItemScanListBinding implements ViewBinding {
  /**
   * Root view given to bind, stored only after bind casts it to ConstraintLayout, so a root of
   * another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBarScanItem;

  @NonNull
  public final TextView textViewScanItem;

  @NonNull
  public final TextView textViewScanItemAdded;

  private ItemScanListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBarScanItem, @NonNull TextView textViewScanItem,
      @NonNull TextView textViewScanItemAdded) {
    this.rootView = rootView;
    this.progressBarScanItem = progressBarScanItem;
    this.textViewScanItem = textViewScanItem;
    this.textViewScanItemAdded = textViewScanItemAdded;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScanListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout's own root rather
    // than the parent. Attaching happens afterwards through addView, and bind still receives the
    // right view.
    View root = inflater.inflate(R.layout.item_scan_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScanListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every lookup first writes its ID to id, so a break leaves id naming the first absent view,
    // which the lines after the block turn into a resource name for the exception message.
    missingId: {
      id = R.id.progressBar_scan_item;
      ProgressBar progressBarScanItem = ViewBindings.findChildViewById(rootView, id);
      if (progressBarScanItem == null) {
        break missingId;
      }

      id = R.id.textView_scan_item;
      TextView textViewScanItem = ViewBindings.findChildViewById(rootView, id);
      if (textViewScanItem == null) {
        break missingId;
      }

      id = R.id.textView_scan_item_added;
      TextView textViewScanItemAdded = ViewBindings.findChildViewById(rootView, id);
      if (textViewScanItemAdded == null) {
        break missingId;
      }

      return new ItemScanListBinding((ConstraintLayout) rootView, progressBarScanItem,
          textViewScanItem, textViewScanItemAdded);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
