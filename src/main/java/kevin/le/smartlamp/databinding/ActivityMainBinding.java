/*
 * Gives typed access to the views of the main screen layout: a title, a device count, a
 * horizontally scrolling chip filter, a device list and two image buttons, framed by four
 * guidelines. inflate builds R.layout.activity_main and passes its root to bind, which finds each
 * of the eleven required children by id and then calls the private constructor, or throws naming
 * the first id it could not find. getRoot returns the ConstraintLayout root for the caller to
 * display.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import kevin.le.smartlamp.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot; the eleven public final fields below are set
   * once from bind's lookups and are never null.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonAdrService;

  /**
   * chipGroupDeviceTypeFilter is a Material ChipGroup and sits alongside
   * scrollViewDeviceTypeFilter; both are looked up independently by their own ids beneath the
   * root.
   */
  @NonNull
  public final ChipGroup chipGroupDeviceTypeFilter;

  @NonNull
  public final Guideline guidelineParentBottom;

  @NonNull
  public final Guideline guidelineParentLeft;

  @NonNull
  public final Guideline guidelineParentRight;

  @NonNull
  public final Guideline guidelineParentTop;

  @NonNull
  public final ImageButton imageButtonAddNewDevice;

  @NonNull
  public final RecyclerView recyclerViewDevice;

  @NonNull
  public final HorizontalScrollView scrollViewDeviceTypeFilter;

  @NonNull
  public final TextView textViewDeviceCount;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Only bind calls this constructor, after confirming every view exists, so it stores references
   * without checking them again.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonAdrService, @NonNull ChipGroup chipGroupDeviceTypeFilter,
      @NonNull Guideline guidelineParentBottom, @NonNull Guideline guidelineParentLeft,
      @NonNull Guideline guidelineParentRight, @NonNull Guideline guidelineParentTop,
      @NonNull ImageButton imageButtonAddNewDevice, @NonNull RecyclerView recyclerViewDevice,
      @NonNull HorizontalScrollView scrollViewDeviceTypeFilter,
      @NonNull TextView textViewDeviceCount, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonAdrService = buttonAdrService;
    this.chipGroupDeviceTypeFilter = chipGroupDeviceTypeFilter;
    this.guidelineParentBottom = guidelineParentBottom;
    this.guidelineParentLeft = guidelineParentLeft;
    this.guidelineParentRight = guidelineParentRight;
    this.guidelineParentTop = guidelineParentTop;
    this.imageButtonAddNewDevice = imageButtonAddNewDevice;
    this.recyclerViewDevice = recyclerViewDevice;
    this.scrollViewDeviceTypeFilter = scrollViewDeviceTypeFilter;
    this.textViewDeviceCount = textViewDeviceCount;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and gets no parent-derived layout
   * params.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is given to the inflater only to shape the root's layout params; when attachToParent is
   * true the root is added with addView afterwards, which requires parent to be non-null.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ids in a fixed order and stops at the first one missing. Example: with
   * recyclerView_device and textView_title both absent, only recyclerView_device is reported,
   * since it is checked earlier. rootView must be a ConstraintLayout for the final cast to
   * succeed.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.button_adr_service;
      ImageButton buttonAdrService = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdrService == null) {
        break missingId;
      }

      id = R.id.chipGroup_device_type_filter;
      ChipGroup chipGroupDeviceTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupDeviceTypeFilter == null) {
        break missingId;
      }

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

      id = R.id.imageButton_add_new_device;
      ImageButton imageButtonAddNewDevice = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonAddNewDevice == null) {
        break missingId;
      }

      id = R.id.recyclerView_device;
      RecyclerView recyclerViewDevice = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDevice == null) {
        break missingId;
      }

      id = R.id.scrollView_device_type_filter;
      HorizontalScrollView scrollViewDeviceTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewDeviceTypeFilter == null) {
        break missingId;
      }

      id = R.id.textView_device_count;
      TextView textViewDeviceCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceCount == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded, so the holder never contains a null view.
      return new ActivityMainBinding((ConstraintLayout) rootView, buttonAdrService,
          chipGroupDeviceTypeFilter, guidelineParentBottom, guidelineParentLeft,
          guidelineParentRight, guidelineParentTop, imageButtonAddNewDevice, recyclerViewDevice,
          scrollViewDeviceTypeFilter, textViewDeviceCount, textViewTitle);
    }
    // id still names the failed lookup here; the resource name makes the message readable, for
    // example ending in id/recyclerView_device.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
