/*
 * View binding for the activity_customize_panel layout, built the same way as the other bindings.
 * inflate creates the view tree and passes it to bind, which finds each of the seventeen required
 * children by ID. Only when every child is found does bind build one object that holds them as
 * final fields next to the root. The first missing child stops the search and is reported by
 * resource name in a NullPointerException. The root is cast to ConstraintLayout only when that
 * object is built.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class ActivityCustomizePanelBinding implements ViewBinding {
  /**
   * The layout's root view, returned by getRoot; no other field refers to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * block1 through block6 are each paired with a matching icon field, and bind checks each
   * container before its icon.
   */
  @NonNull
  public final ConstraintLayout block1;

  @NonNull
  public final ImageView block1Icon;

  @NonNull
  public final ConstraintLayout block2;

  @NonNull
  public final ImageView block2Icon;

  @NonNull
  public final ConstraintLayout block3;

  @NonNull
  public final ImageView block3Icon;

  @NonNull
  public final ConstraintLayout block4;

  @NonNull
  public final ImageView block4Icon;

  @NonNull
  public final ConstraintLayout block5;

  @NonNull
  public final ImageView block5Icon;

  @NonNull
  public final ConstraintLayout block6;

  @NonNull
  public final ImageView block6Icon;

  /**
   * The three guideline fields are required like the visible views, so removing a guideline from
   * the layout also makes bind throw.
   */
  @NonNull
  public final Guideline guidelineDeviceInfoLeft;

  @NonNull
  public final Guideline guidelineDeviceInfoRight;

  @NonNull
  public final Guideline guidelineDeviceInfoTop;

  @NonNull
  public final TextView title;

  private ActivityCustomizePanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ConstraintLayout block1,
      @NonNull ImageView block1Icon, @NonNull ConstraintLayout block2,
      @NonNull ImageView block2Icon, @NonNull ConstraintLayout block3,
      @NonNull ImageView block3Icon, @NonNull ConstraintLayout block4,
      @NonNull ImageView block4Icon, @NonNull ConstraintLayout block5,
      @NonNull ImageView block5Icon, @NonNull ConstraintLayout block6,
      @NonNull ImageView block6Icon, @NonNull Guideline guidelineDeviceInfoLeft,
      @NonNull Guideline guidelineDeviceInfoRight, @NonNull Guideline guidelineDeviceInfoTop,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.block1 = block1;
    this.block1Icon = block1Icon;
    this.block2 = block2;
    this.block2Icon = block2Icon;
    this.block3 = block3;
    this.block3Icon = block3Icon;
    this.block4 = block4;
    this.block4Icon = block4Icon;
    this.block5 = block5;
    this.block5Icon = block5Icon;
    this.block6 = block6;
    this.block6Icon = block6Icon;
    this.guidelineDeviceInfoLeft = guidelineDeviceInfoLeft;
    this.guidelineDeviceInfoRight = guidelineDeviceInfoRight;
    this.guidelineDeviceInfoTop = guidelineDeviceInfoTop;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomizePanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomizePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and added by hand below, so bind gets the inflated root itself.
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_customize_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomizePanelBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup so that, after a break, it names the view that was missing.
    int id;
    // Any null lookup breaks out of this block and skips the constructor, so a binding is built
    // only when all views exist. Example: if block3Icon is missing, the checks on backButton
    // through block3 pass and the search stops there; the later blocks and guidelines are never
    // looked up.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.block1;
      ConstraintLayout block1 = ViewBindings.findChildViewById(rootView, id);
      if (block1 == null) {
        break missingId;
      }

      id = R.id.block1Icon;
      ImageView block1Icon = ViewBindings.findChildViewById(rootView, id);
      if (block1Icon == null) {
        break missingId;
      }

      id = R.id.block2;
      ConstraintLayout block2 = ViewBindings.findChildViewById(rootView, id);
      if (block2 == null) {
        break missingId;
      }

      id = R.id.block2Icon;
      ImageView block2Icon = ViewBindings.findChildViewById(rootView, id);
      if (block2Icon == null) {
        break missingId;
      }

      id = R.id.block3;
      ConstraintLayout block3 = ViewBindings.findChildViewById(rootView, id);
      if (block3 == null) {
        break missingId;
      }

      id = R.id.block3Icon;
      ImageView block3Icon = ViewBindings.findChildViewById(rootView, id);
      if (block3Icon == null) {
        break missingId;
      }

      id = R.id.block4;
      ConstraintLayout block4 = ViewBindings.findChildViewById(rootView, id);
      if (block4 == null) {
        break missingId;
      }

      id = R.id.block4Icon;
      ImageView block4Icon = ViewBindings.findChildViewById(rootView, id);
      if (block4Icon == null) {
        break missingId;
      }

      id = R.id.block5;
      ConstraintLayout block5 = ViewBindings.findChildViewById(rootView, id);
      if (block5 == null) {
        break missingId;
      }

      id = R.id.block5Icon;
      ImageView block5Icon = ViewBindings.findChildViewById(rootView, id);
      if (block5Icon == null) {
        break missingId;
      }

      id = R.id.block6;
      ConstraintLayout block6 = ViewBindings.findChildViewById(rootView, id);
      if (block6 == null) {
        break missingId;
      }

      id = R.id.block6Icon;
      ImageView block6Icon = ViewBindings.findChildViewById(rootView, id);
      if (block6Icon == null) {
        break missingId;
      }

      id = R.id.guideline_device_info_left;
      Guideline guidelineDeviceInfoLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDeviceInfoLeft == null) {
        break missingId;
      }

      id = R.id.guideline_device_info_right;
      Guideline guidelineDeviceInfoRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDeviceInfoRight == null) {
        break missingId;
      }

      id = R.id.guideline_device_info_top;
      Guideline guidelineDeviceInfoTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDeviceInfoTop == null) {
        break missingId;
      }

      // The last required view; passing this check is the only path that reaches the constructor.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException only when every child was found.
      return new ActivityCustomizePanelBinding((ConstraintLayout) rootView, backButton, block1,
          block1Icon, block2, block2Icon, block3, block3Icon, block4, block4Icon, block5, block5Icon,
          block6, block6Icon, guidelineDeviceInfoLeft, guidelineDeviceInfoRight,
          guidelineDeviceInfoTop, title);
    }
    // Looks up the resource name of the ID held at the break, so the message names the view
    // instead of giving a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
