/*
 * Binds the views of the fragment_mono_light_control layout to typed final fields, so callers
 * reach the slider, scale, guidelines and info area without casting or repeated lookups. Either
 * inflate overload builds the view tree and passes it to bind. bind finds each child by id and
 * fails with the missing id's resource name. bind can also be called directly on a tree that was
 * inflated elsewhere.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.circular_scale.CircularScale;
import kevin.le.smartlamp.view.component.circular_slider.CircularSlider;
import kevin.le.smartlamp.view.component.device_info_area.MonoLightInfoArea;

/**
 * Instances come only from bind, so every field is set once to a non-null view and never
 * reassigned.
 */
public final class FragmentMonoLightControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularSlider brightnessSlider;

  @NonNull
  public final CircularScale circularScale;

  /**
   * This is the same object as the root view, not a separate child, because bind casts the root
   * instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutLightControl;

  @NonNull
  public final Guideline guidelineButtonsTop;

  @NonNull
  public final Guideline guidelineCenterVertical;

  @NonNull
  public final MonoLightInfoArea monoLightInfoArea;

  private FragmentMonoLightControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularSlider brightnessSlider, @NonNull CircularScale circularScale,
      @NonNull ConstraintLayout constraintLayoutLightControl,
      @NonNull Guideline guidelineButtonsTop, @NonNull Guideline guidelineCenterVertical,
      @NonNull MonoLightInfoArea monoLightInfoArea) {
    this.rootView = rootView;
    this.brightnessSlider = brightnessSlider;
    this.circularScale = circularScale;
    this.constraintLayoutLightControl = constraintLayoutLightControl;
    this.guidelineButtonsTop = guidelineButtonsTop;
    this.guidelineCenterVertical = guidelineCenterVertical;
    this.monoLightInfoArea = monoLightInfoArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMonoLightControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach, so no container supplies layout params for
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMonoLightControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false but with the real parent lets the parent build the root's layout
    // params while this method decides attachment itself. When attachToParent is true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_mono_light_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMonoLightControlBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The id is assigned before each lookup so that after a break it names exactly the missing
      // view. The first absent view in this order is the one reported, even if later ones are also
      // missing.
      id = R.id.brightnessSlider;
      CircularSlider brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
        break missingId;
      }

      id = R.id.circularScale;
      CircularScale circularScale = ViewBindings.findChildViewById(rootView, id);
      if (circularScale == null) {
        break missingId;
      }

      // No lookup is needed because the root is this view. It throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      ConstraintLayout constraintLayoutLightControl = (ConstraintLayout) rootView;

      id = R.id.guideline_buttons_top;
      Guideline guidelineButtonsTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineButtonsTop == null) {
        break missingId;
      }

      id = R.id.guideline_center_vertical;
      Guideline guidelineCenterVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenterVertical == null) {
        break missingId;
      }

      id = R.id.monoLightInfoArea;
      MonoLightInfoArea monoLightInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (monoLightInfoArea == null) {
        break missingId;
      }

      return new FragmentMonoLightControlBinding((ConstraintLayout) rootView, brightnessSlider,
          circularScale, constraintLayoutLightControl, guidelineButtonsTop, guidelineCenterVertical,
          monoLightInfoArea);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
