/*
 * Binds one device list row from R.layout.item_device_list, whose root is a
 * ShadowConstraintLayout. The row's eleven child views are found by id and held in final public
 * fields. The inflate overloads build the view tree and hand it to bind. bind checks each id in
 * turn and either returns a complete binding or throws with the resource name of the first absent
 * view.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.IndicatorLight;
import kevin.le.smartlamp.view.component.shadow.ShadowConstraintLayout;
import kevin.le.smartlamp.view.component.shadow.ShadowImageView;

public final class ItemDeviceListBinding implements ViewBinding {
  /**
   * The root is typed ShadowConstraintLayout, so getRoot returns that type and bind casts the root
   * to it after all lookups succeed.
   */
  @NonNull
  private final ShadowConstraintLayout rootView;

  @NonNull
  public final ImageView bluetoothImageView;

  @NonNull
  public final ImageView cloudImageView;

  @NonNull
  public final Guideline guidelineParentBottom;

  @NonNull
  public final Guideline guidelineParentLeft;

  @NonNull
  public final Guideline guidelineParentRight;

  @NonNull
  public final Guideline guidelineParentTop;

  @NonNull
  public final ImageButton imageButtonDeviceListItemInfo;

  /**
   * The field keeps the layout id's spelling, imageView_devie_list_item, in camel case. Renaming
   * either one alone breaks the match between the field name and the layout id.
   */
  @NonNull
  public final ShadowImageView imageViewDevieListItem;

  /**
   * The lookup result is cast to IndicatorLight when assigned in bind, so a view of another class
   * under this id throws ClassCastException.
   */
  @NonNull
  public final IndicatorLight indicatorLight;

  @NonNull
  public final TextView textViewDeviceListItemName;

  @NonNull
  public final TextView textViewDeviceListItemType;

  /**
   * The constructor is private and only stores the references; bind is the only caller, and it
   * supplies non-null views.
   */
  private ItemDeviceListBinding(@NonNull ShadowConstraintLayout rootView,
      @NonNull ImageView bluetoothImageView, @NonNull ImageView cloudImageView,
      @NonNull Guideline guidelineParentBottom, @NonNull Guideline guidelineParentLeft,
      @NonNull Guideline guidelineParentRight, @NonNull Guideline guidelineParentTop,
      @NonNull ImageButton imageButtonDeviceListItemInfo,
      @NonNull ShadowImageView imageViewDevieListItem, @NonNull IndicatorLight indicatorLight,
      @NonNull TextView textViewDeviceListItemName, @NonNull TextView textViewDeviceListItemType) {
    this.rootView = rootView;
    this.bluetoothImageView = bluetoothImageView;
    this.cloudImageView = cloudImageView;
    this.guidelineParentBottom = guidelineParentBottom;
    this.guidelineParentLeft = guidelineParentLeft;
    this.guidelineParentRight = guidelineParentRight;
    this.guidelineParentTop = guidelineParentTop;
    this.imageButtonDeviceListItemInfo = imageButtonDeviceListItemInfo;
    this.imageViewDevieListItem = imageViewDevieListItem;
    this.indicatorLight = indicatorLight;
    this.textViewDeviceListItemName = textViewDeviceListItemName;
    this.textViewDeviceListItemType = textViewDeviceListItemType;
  }

  /**
   * Returns the ShadowConstraintLayout that was passed to bind.
   */
  @Override
  @NonNull
  public ShadowConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the row is not attached and gets no parent-made layout params.
   */
  @NonNull
  public static ItemDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent with a null parent throws NullPointerException at
   * parent.addView.
   */
  @NonNull
  public static ItemDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the row root rather than the parent,
    // which the root cast in bind needs.
    View root = inflater.inflate(R.layout.item_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child beneath rootView; the root itself is not searched. The root is
   * cast only after every child is found.
   */
  @NonNull
  public static ItemDeviceListBinding bind(@NonNull View rootView) {
    // Declared before the labelled block so the failure path can read which id was being looked up
    // when the check failed.
    int id;
    // Any failed check breaks here and skips the return, reaching the exception that names that
    // id.
    missingId: {
      id = R.id.bluetoothImageView;
      ImageView bluetoothImageView = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothImageView == null) {
        break missingId;
      }

      id = R.id.cloudImageView;
      ImageView cloudImageView = ViewBindings.findChildViewById(rootView, id);
      if (cloudImageView == null) {
        break missingId;
      }

      // The guideline ids use underscores, as guideline_parent_bottom, and map to camel-case
      // fields such as guidelineParentBottom.
      id = R.id.guideline_parent_bottom;
      Guideline guidelineParentBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineParentBottom == null) {
        break missingId;
      }

      id = R.id.guideline_parent_left;
      Guideline guidelineParentLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineParentLeft == null) {
        break missingId;
      }

      id = R.id.guideline_parent_right;
      Guideline guidelineParentRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineParentRight == null) {
        break missingId;
      }

      id = R.id.guideline_parent_top;
      Guideline guidelineParentTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineParentTop == null) {
        break missingId;
      }

      id = R.id.imageButton_device_list_item_info;
      ImageButton imageButtonDeviceListItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonDeviceListItemInfo == null) {
        break missingId;
      }

      id = R.id.imageView_devie_list_item;
      ShadowImageView imageViewDevieListItem = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDevieListItem == null) {
        break missingId;
      }

      id = R.id.indicatorLight;
      IndicatorLight indicatorLight = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLight == null) {
        break missingId;
      }

      id = R.id.textView_device_list_item_name;
      TextView textViewDeviceListItemName = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceListItemName == null) {
        break missingId;
      }

      id = R.id.textView_device_list_item_type;
      TextView textViewDeviceListItemType = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceListItemType == null) {
        break missingId;
      }

      // The cast to ShadowConstraintLayout throws ClassCastException if the row root has another
      // class, even when all eleven children are present.
      return new ItemDeviceListBinding((ShadowConstraintLayout) rootView, bluetoothImageView,
          cloudImageView, guidelineParentBottom, guidelineParentLeft, guidelineParentRight,
          guidelineParentTop, imageButtonDeviceListItemInfo, imageViewDevieListItem, indicatorLight,
          textViewDeviceListItemName, textViewDeviceListItemType);
    }
    // getResourceName yields the package:id/entry form, so a missing indicatorLight is reported
    // with a name ending in :id/indicatorLight.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
