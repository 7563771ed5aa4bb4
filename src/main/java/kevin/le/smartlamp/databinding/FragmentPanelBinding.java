/*
 * Binds the views of the fragment_panel layout to 33 typed final fields plus the root
 * ConstraintLayout. They cover the aiControl views, six icon blocks, brightness and temperature
 * seek bars with their texts, the device image and status, guidelines, a mask layout, a button
 * container, two buttons and a scroll view. inflate creates the tree and hands it to bind. bind
 * resolves every child by id in a fixed order and throws on the first one that is absent. Callers
 * keep the returned binding and reach views through its fields.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import kevin.le.smartlamp.R;

/**
 * Unlike the mono light binding, no field here aliases the root: each of the 33 public views is a
 * separate descendant found by id.
 */
public final class FragmentPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ConstraintLayout, not a button class, so button-specific APIs are not available on
   * it. aiControlImage and aiControlText follow it in lookup order.
   */
  @NonNull
  public final ConstraintLayout aiControlButton;

  @NonNull
  public final ImageView aiControlImage;

  @NonNull
  public final TextView aiControlText;

  /**
   * Six block containers, each followed by its ShapeableImageView icon. bind looks them up
   * container before icon, 1 through 6.
   */
  @NonNull
  public final ConstraintLayout block1;

  @NonNull
  public final ShapeableImageView block1Icon;

  @NonNull
  public final ConstraintLayout block2;

  @NonNull
  public final ShapeableImageView block2Icon;

  @NonNull
  public final ConstraintLayout block3;

  @NonNull
  public final ShapeableImageView block3Icon;

  @NonNull
  public final ConstraintLayout block4;

  @NonNull
  public final ShapeableImageView block4Icon;

  @NonNull
  public final ConstraintLayout block5;

  @NonNull
  public final ShapeableImageView block5Icon;

  @NonNull
  public final ConstraintLayout block6;

  @NonNull
  public final ShapeableImageView block6Icon;

  /**
   * The brightness and temperature groups each have a SeekBar, a title TextView and a value
   * TextView. The fields hold the views only, and nothing here keeps a seek bar and its value text
   * in step.
   */
  @NonNull
  public final SeekBar brightnessSeekbar;

  @NonNull
  public final TextView brightnessTitle;

  @NonNull
  public final TextView brightnessValue;

  @NonNull
  public final MaterialButton chooseLightsButton;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceStatusText;

  /**
   * Guideline fields map from ids written with underscores: R.id.guideline_bottom becomes
   * guidelineBottom. Search the layout for the underscored form.
   */
  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineCenterVertical;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ConstraintLayout layoutMask;

  @NonNull
  public final ConstraintLayout panelButtonsContainer;

  /**
   * Bound from R.id.panelButtonsContainer_center, with the underscore segment folded into camel
   * case.
   */
  @NonNull
  public final Guideline panelButtonsContainerCenter;

  @NonNull
  public final ImageButton reconnectedButton;

  /**
   * Found by id like any other child, so the scroll view sits inside the root ConstraintLayout
   * rather than being the root itself.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SeekBar temperatureSeekbar;

  @NonNull
  public final TextView temperatureTitle;

  @NonNull
  public final TextView temperatureValue;

  /**
   * Private, so the only way to get an instance is bind, which ensures all 34 arguments are
   * non-null. Argument order must match the call in bind exactly: many arguments share a type, so
   * a swap would still compile.
   */
  private FragmentPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout aiControlButton, @NonNull ImageView aiControlImage,
      @NonNull TextView aiControlText, @NonNull ConstraintLayout block1,
      @NonNull ShapeableImageView block1Icon, @NonNull ConstraintLayout block2,
      @NonNull ShapeableImageView block2Icon, @NonNull ConstraintLayout block3,
      @NonNull ShapeableImageView block3Icon, @NonNull ConstraintLayout block4,
      @NonNull ShapeableImageView block4Icon, @NonNull ConstraintLayout block5,
      @NonNull ShapeableImageView block5Icon, @NonNull ConstraintLayout block6,
      @NonNull ShapeableImageView block6Icon, @NonNull SeekBar brightnessSeekbar,
      @NonNull TextView brightnessTitle, @NonNull TextView brightnessValue,
      @NonNull MaterialButton chooseLightsButton, @NonNull ImageView deviceImage,
      @NonNull TextView deviceStatusText, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineCenterVertical, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull ConstraintLayout layoutMask,
      @NonNull ConstraintLayout panelButtonsContainer,
      @NonNull Guideline panelButtonsContainerCenter, @NonNull ImageButton reconnectedButton,
      @NonNull NestedScrollView scrollView, @NonNull SeekBar temperatureSeekbar,
      @NonNull TextView temperatureTitle, @NonNull TextView temperatureValue) {
    this.rootView = rootView;
    this.aiControlButton = aiControlButton;
    this.aiControlImage = aiControlImage;
    this.aiControlText = aiControlText;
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
    this.brightnessSeekbar = brightnessSeekbar;
    this.brightnessTitle = brightnessTitle;
    this.brightnessValue = brightnessValue;
    this.chooseLightsButton = chooseLightsButton;
    this.deviceImage = deviceImage;
    this.deviceStatusText = deviceStatusText;
    this.guidelineBottom = guidelineBottom;
    this.guidelineCenterVertical = guidelineCenterVertical;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.layoutMask = layoutMask;
    this.panelButtonsContainer = panelButtonsContainer;
    this.panelButtonsContainerCenter = panelButtonsContainerCenter;
    this.reconnectedButton = reconnectedButton;
    this.scrollView = scrollView;
    this.temperatureSeekbar = temperatureSeekbar;
    this.temperatureTitle = temperatureTitle;
    this.temperatureValue = temperatureValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind cast from its argument, which is the layout's
    // top-level view.
    return rootView;
  }

  @NonNull
  public static FragmentPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent, so the result is detached and its root gets no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and the parent only supplies layout params. Attaching
    // happens below, so bind runs on the same root either way.
    View root = inflater.inflate(R.layout.fragment_panel, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPanelBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Thirty-three lookups follow, one per field, in alphabetical order of field name rather
      // than layout order. Each sets id first, so a break leaves id pointing at the missing view.
      // The alphabetically first absent view is the one reported.
      id = R.id.aiControlButton;
      ConstraintLayout aiControlButton = ViewBindings.findChildViewById(rootView, id);
      if (aiControlButton == null) {
        break missingId;
      }

      id = R.id.aiControlImage;
      ImageView aiControlImage = ViewBindings.findChildViewById(rootView, id);
      if (aiControlImage == null) {
        break missingId;
      }

      id = R.id.aiControlText;
      TextView aiControlText = ViewBindings.findChildViewById(rootView, id);
      if (aiControlText == null) {
        break missingId;
      }

      // If block3 exists but block3Icon does not, block3 is found and the break happens at
      // block3Icon, so the error names block3Icon.
      id = R.id.block1;
      ConstraintLayout block1 = ViewBindings.findChildViewById(rootView, id);
      if (block1 == null) {
        break missingId;
      }

      id = R.id.block1Icon;
      ShapeableImageView block1Icon = ViewBindings.findChildViewById(rootView, id);
      if (block1Icon == null) {
        break missingId;
      }

      id = R.id.block2;
      ConstraintLayout block2 = ViewBindings.findChildViewById(rootView, id);
      if (block2 == null) {
        break missingId;
      }

      id = R.id.block2Icon;
      ShapeableImageView block2Icon = ViewBindings.findChildViewById(rootView, id);
      if (block2Icon == null) {
        break missingId;
      }

      id = R.id.block3;
      ConstraintLayout block3 = ViewBindings.findChildViewById(rootView, id);
      if (block3 == null) {
        break missingId;
      }

      id = R.id.block3Icon;
      ShapeableImageView block3Icon = ViewBindings.findChildViewById(rootView, id);
      if (block3Icon == null) {
        break missingId;
      }

      id = R.id.block4;
      ConstraintLayout block4 = ViewBindings.findChildViewById(rootView, id);
      if (block4 == null) {
        break missingId;
      }

      id = R.id.block4Icon;
      ShapeableImageView block4Icon = ViewBindings.findChildViewById(rootView, id);
      if (block4Icon == null) {
        break missingId;
      }

      id = R.id.block5;
      ConstraintLayout block5 = ViewBindings.findChildViewById(rootView, id);
      if (block5 == null) {
        break missingId;
      }

      id = R.id.block5Icon;
      ShapeableImageView block5Icon = ViewBindings.findChildViewById(rootView, id);
      if (block5Icon == null) {
        break missingId;
      }

      id = R.id.block6;
      ConstraintLayout block6 = ViewBindings.findChildViewById(rootView, id);
      if (block6 == null) {
        break missingId;
      }

      id = R.id.block6Icon;
      ShapeableImageView block6Icon = ViewBindings.findChildViewById(rootView, id);
      if (block6Icon == null) {
        break missingId;
      }

      id = R.id.brightnessSeekbar;
      // findChildViewById returns null when no descendant has this id, which triggers the break
      // below. A view of a different class under this id fails with ClassCastException at this
      // assignment instead.
      SeekBar brightnessSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSeekbar == null) {
        break missingId;
      }

      id = R.id.brightnessTitle;
      TextView brightnessTitle = ViewBindings.findChildViewById(rootView, id);
      if (brightnessTitle == null) {
        break missingId;
      }

      id = R.id.brightnessValue;
      TextView brightnessValue = ViewBindings.findChildViewById(rootView, id);
      if (brightnessValue == null) {
        break missingId;
      }

      id = R.id.chooseLightsButton;
      MaterialButton chooseLightsButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseLightsButton == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceStatusText;
      TextView deviceStatusText = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusText == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_center_vertical;
      Guideline guidelineCenterVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenterVertical == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.layoutMask;
      ConstraintLayout layoutMask = ViewBindings.findChildViewById(rootView, id);
      if (layoutMask == null) {
        break missingId;
      }

      id = R.id.panelButtonsContainer;
      ConstraintLayout panelButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelButtonsContainer == null) {
        break missingId;
      }

      id = R.id.panelButtonsContainer_center;
      Guideline panelButtonsContainerCenter = ViewBindings.findChildViewById(rootView, id);
      if (panelButtonsContainerCenter == null) {
        break missingId;
      }

      // An ImageButton, unlike chooseLightsButton, which is a MaterialButton, so the two buttons
      // expose different styling and icon APIs.
      id = R.id.reconnectedButton;
      ImageButton reconnectedButton = ViewBindings.findChildViewById(rootView, id);
      if (reconnectedButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.temperatureSeekbar;
      SeekBar temperatureSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (temperatureSeekbar == null) {
        break missingId;
      }

      id = R.id.temperatureTitle;
      TextView temperatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (temperatureTitle == null) {
        break missingId;
      }

      id = R.id.temperatureValue;
      TextView temperatureValue = ViewBindings.findChildViewById(rootView, id);
      if (temperatureValue == null) {
        break missingId;
      }

      // Reaching this line means all 33 lookups succeeded, so the binding never holds a null
      // field. The root is cast to ConstraintLayout here as well.
      return new FragmentPanelBinding((ConstraintLayout) rootView, aiControlButton, aiControlImage,
          aiControlText, block1, block1Icon, block2, block2Icon, block3, block3Icon, block4,
          block4Icon, block5, block5Icon, block6, block6Icon, brightnessSeekbar, brightnessTitle,
          brightnessValue, chooseLightsButton, deviceImage, deviceStatusText, guidelineBottom,
          guidelineCenterVertical, guidelineLeft, guidelineRight, layoutMask, panelButtonsContainer,
          panelButtonsContainerCenter, reconnectedButton, scrollView, temperatureSeekbar,
          temperatureTitle, temperatureValue);
    }
    // Only reached through a break. getResourceName gives the package:type/entry name of the
    // missing id, for example one ending in id/scrollView, and that name becomes the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
