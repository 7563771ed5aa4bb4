/*
 * Gives typed access to the five identified views of the activity_support_devices_list layout:
 * three guidelines, a back button and a RecyclerView. Inflating goes through bind, which finds
 * each view under the root and builds the instance only when all of them are present. Otherwise
 * bind throws a NullPointerException naming the first absent ID, so no partly filled binding is
 * ever returned.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class ActivitySupportDevicesListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineSupportDevicesLeft;

  @NonNull
  public final Guideline guidelineSupportDevicesRight;

  @NonNull
  public final Guideline guidelineSupportDevicesTop;

  @NonNull
  public final ImageButton imageButtonSupportDevicesBack;

  @NonNull
  public final RecyclerView recyclerViewSupportDevices;

  /**
   * Private, so an instance exists only through bind, which passes views already checked for null.
   */
  private ActivitySupportDevicesListBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineSupportDevicesLeft,
      @NonNull Guideline guidelineSupportDevicesRight,
      @NonNull Guideline guidelineSupportDevicesTop,
      @NonNull ImageButton imageButtonSupportDevicesBack,
      @NonNull RecyclerView recyclerViewSupportDevices) {
    this.rootView = rootView;
    this.guidelineSupportDevicesLeft = guidelineSupportDevicesLeft;
    this.guidelineSupportDevicesRight = guidelineSupportDevicesRight;
    this.guidelineSupportDevicesTop = guidelineSupportDevicesTop;
    this.imageButtonSupportDevicesBack = imageButtonSupportDevicesBack;
    this.recyclerViewSupportDevices = recyclerViewSupportDevices;
  }

  /**
   * Returns the root that bind searched, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to create layout parameters for the root, and
   * nothing is attached.
   */
  @NonNull
  public static ActivitySupportDevicesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportDevicesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value as the layout root. The optional addView
    // afterwards attaches it, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_support_devices_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportDevicesListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order of these checks decides which ID is reported when several are missing. If both the
    // top guideline and the RecyclerView are absent, only guideline_support_devices_top appears in
    // the message.
    missingId: {
      id = R.id.guideline_support_devices_left;
      Guideline guidelineSupportDevicesLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSupportDevicesLeft == null) {
        break missingId;
      }

      id = R.id.guideline_support_devices_right;
      Guideline guidelineSupportDevicesRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSupportDevicesRight == null) {
        break missingId;
      }

      id = R.id.guideline_support_devices_top;
      Guideline guidelineSupportDevicesTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSupportDevicesTop == null) {
        break missingId;
      }

      id = R.id.imageButton_support_devices_back;
      ImageButton imageButtonSupportDevicesBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonSupportDevicesBack == null) {
        break missingId;
      }

      id = R.id.recyclerView_support_devices;
      RecyclerView recyclerViewSupportDevices = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSupportDevices == null) {
        break missingId;
      }

      // Reached only when all five lookups returned a view; the root cast requires the layout's
      // top element to be a ConstraintLayout.
      return new ActivitySupportDevicesListBinding((ConstraintLayout) rootView,
          guidelineSupportDevicesLeft, guidelineSupportDevicesRight, guidelineSupportDevicesTop,
          imageButtonSupportDevicesBack, recyclerViewSupportDevices);
    }
    // id still holds the ID whose lookup returned null, and getResourceName turns it into readable
    // "package:id/name" text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
