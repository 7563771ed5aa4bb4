/*
 * Holds typed references to the views of the activity_scan layout, so callers do not repeat ID
 * lookups. Either inflate overload builds the view tree and hands its root to bind. bind resolves
 * seven child IDs in a fixed order and passes them, with the root, to the private constructor. If
 * any of them is absent, construction stops with a NullPointerException naming the first missing
 * ID, so a returned instance always has every field set.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineScanLeft;

  @NonNull
  public final Guideline guidelineScanRight;

  @NonNull
  public final Guideline guidelineScanTop;

  @NonNull
  public final ImageButton imageButtonRescan;

  @NonNull
  public final ImageButton imageButtonScanBack;

  @NonNull
  public final RecyclerView recyclerViewScanDevice;

  @NonNull
  public final TextView textViewScanTarget;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so the fields are filled once
   * and never change.
   */
  private ActivityScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineScanLeft, @NonNull Guideline guidelineScanRight,
      @NonNull Guideline guidelineScanTop, @NonNull ImageButton imageButtonRescan,
      @NonNull ImageButton imageButtonScanBack, @NonNull RecyclerView recyclerViewScanDevice,
      @NonNull TextView textViewScanTarget) {
    this.rootView = rootView;
    this.guidelineScanLeft = guidelineScanLeft;
    this.guidelineScanRight = guidelineScanRight;
    this.guidelineScanTop = guidelineScanTop;
    this.imageButtonRescan = imageButtonRescan;
    this.imageButtonScanBack = imageButtonScanBack;
    this.recyclerViewScanDevice = recyclerViewScanDevice;
    this.textViewScanTarget = textViewScanTarget;
  }

  /**
   * Returns the ConstraintLayout that bind received, narrowed from View so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container supplies layout parameters for the root and nothing
   * is attached.
   */
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below rather than done by this call, because inflating with
    // attach set would return the parent instead of the layout root that bind needs. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so when a search returns null the break
    // leaves id naming the view that failed; the IDs after it are not checked.
    missingId: {
      id = R.id.guideline_scan_left;
      Guideline guidelineScanLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineScanLeft == null) {
        break missingId;
      }

      id = R.id.guideline_scan_right;
      Guideline guidelineScanRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineScanRight == null) {
        break missingId;
      }

      id = R.id.guideline_scan_top;
      Guideline guidelineScanTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineScanTop == null) {
        break missingId;
      }

      id = R.id.imageButton_rescan;
      ImageButton imageButtonRescan = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonRescan == null) {
        break missingId;
      }

      id = R.id.imageButton_scan_back;
      ImageButton imageButtonScanBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonScanBack == null) {
        break missingId;
      }

      id = R.id.recyclerView_scan_device;
      RecyclerView recyclerViewScanDevice = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewScanDevice == null) {
        break missingId;
      }

      id = R.id.textView_scan_target;
      TextView textViewScanTarget = ViewBindings.findChildViewById(rootView, id);
      if (textViewScanTarget == null) {
        break missingId;
      }

      // The cast runs only after all seven views are found; a root that is not a ConstraintLayout
      // gives a ClassCastException here instead of the missing-ID error.
      return new ActivityScanBinding((ConstraintLayout) rootView, guidelineScanLeft,
          guidelineScanRight, guidelineScanTop, imageButtonRescan, imageButtonScanBack,
          recyclerViewScanDevice, textViewScanTarget);
    }
    // getResourceName yields the package:type/entry form. For example, if the three guidelines are
    // found but the rescan button is not, the message reads "Missing required view with ID:
    // <package>:id/imageButton_rescan".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
