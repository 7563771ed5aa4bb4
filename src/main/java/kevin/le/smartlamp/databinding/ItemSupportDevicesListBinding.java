/*
 * Gives typed access to the supported-devices list item layout: four guidelines, an image view and
 * a text view inside a ShadowConstraintLayout root. inflate builds the view tree and hands its
 * root to bind, which resolves all six children in a fixed order. bind can also be used on a view
 * inflated elsewhere. A returned instance therefore holds non-null references, so callers can set
 * the image and label through the public fields without searching the tree again.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.shadow.ShadowConstraintLayout;
import kevin.le.smartlamp.view.component.shadow.ShadowImageView;

/**
 * View binding for {@code item_support_devices_list} layout.
 *
 * <p>Provides type-safe access to the item support devices list views.
 */
public final class ItemSupportDevicesListBinding implements ViewBinding {
  /**
   * Stored after bind casts the given root to ShadowConstraintLayout, so a layout whose root has a
   * different type fails with ClassCastException before construction.
   */
  @NonNull
  private final ShadowConstraintLayout rootView;

  /**
   * The four guidelines are required like the other views, so removing any of them from the layout
   * makes bind throw even though guidelines only position other children.
   */
  @NonNull
  public final Guideline guidelineSupportDevicesItemBottom;

  @NonNull
  public final Guideline guidelineSupportDevicesItemLeft;

  @NonNull
  public final Guideline guidelineSupportDevicesItemRight;

  @NonNull
  public final Guideline guidelineSupportDevicesItemTop;

  @NonNull
  public final ShadowImageView imageViewSupportDevicesItem;

  @NonNull
  public final TextView textViewSupportDevicesItem;

  private ItemSupportDevicesListBinding(@NonNull ShadowConstraintLayout rootView,
      @NonNull Guideline guidelineSupportDevicesItemBottom,
      @NonNull Guideline guidelineSupportDevicesItemLeft,
      @NonNull Guideline guidelineSupportDevicesItemRight,
      @NonNull Guideline guidelineSupportDevicesItemTop,
      @NonNull ShadowImageView imageViewSupportDevicesItem,
      @NonNull TextView textViewSupportDevicesItem) {
    this.rootView = rootView;
    this.guidelineSupportDevicesItemBottom = guidelineSupportDevicesItemBottom;
    this.guidelineSupportDevicesItemLeft = guidelineSupportDevicesItemLeft;
    this.guidelineSupportDevicesItemRight = guidelineSupportDevicesItemRight;
    this.guidelineSupportDevicesItemTop = guidelineSupportDevicesItemTop;
    this.imageViewSupportDevicesItem = imageViewSupportDevicesItem;
    this.textViewSupportDevicesItem = textViewSupportDevicesItem;
  }

  @Override
  @NonNull
  public ShadowConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSupportDevicesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout params from a container and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSupportDevicesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root itself. When
    // attachToParent is set, addView attaches it afterwards, and the root that bind receives stays
    // the same.
    View root = inflater.inflate(R.layout.item_support_devices_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSupportDevicesListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order bottom, left, right and top guideline, then image and text. id is
    // set before each one, so breaking out leaves id holding the first missing child's ID.
    missingId: {
      id = R.id.guideline_support_devices_item_bottom;
      Guideline guidelineSupportDevicesItemBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSupportDevicesItemBottom == null) {
        break missingId;
      }

      id = R.id.guideline_support_devices_item_left;
      Guideline guidelineSupportDevicesItemLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSupportDevicesItemLeft == null) {
        break missingId;
      }

      id = R.id.guideline_support_devices_item_right;
      Guideline guidelineSupportDevicesItemRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSupportDevicesItemRight == null) {
        break missingId;
      }

      id = R.id.guideline_support_devices_item_top;
      Guideline guidelineSupportDevicesItemTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSupportDevicesItemTop == null) {
        break missingId;
      }

      id = R.id.imageView_support_devices_item;
      ShadowImageView imageViewSupportDevicesItem = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSupportDevicesItem == null) {
        break missingId;
      }

      id = R.id.textView_support_devices_item;
      TextView textViewSupportDevicesItem = ViewBindings.findChildViewById(rootView, id);
      if (textViewSupportDevicesItem == null) {
        break missingId;
      }

      return new ItemSupportDevicesListBinding((ShadowConstraintLayout) rootView,
          guidelineSupportDevicesItemBottom, guidelineSupportDevicesItemLeft,
          guidelineSupportDevicesItemRight, guidelineSupportDevicesItemTop,
          imageViewSupportDevicesItem, textViewSupportDevicesItem);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // missing view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
