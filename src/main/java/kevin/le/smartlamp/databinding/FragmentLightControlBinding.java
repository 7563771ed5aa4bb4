/*
 * Binds the fragment_light_control layout, which holds two circular sliders, two circular scales,
 * two guidelines and a light info area, to typed fields. The inflate overloads build the tree and
 * delegate to bind, which looks up each child by ID in order and stops at the first absent one.
 * Unlike the other children, the control-layout field is not looked up: it is the root itself, so
 * it and getRoot refer to one object. A successful bind gives an immutable object with no null
 * fields. A failure throws a NullPointerException naming the missing resource.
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
import kevin.le.smartlamp.view.component.device_info_area.LightInfoArea;

/**
 * Holds no state beyond the view references; reading or changing the slider values happens through
 * the fields.
 */
public final class FragmentLightControlBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * brightnessSlider and colorTemperatureSlider share the CircularSlider type and are
     * distinguished only by their layout IDs.
     */
    @NonNull
    public final CircularSlider brightnessSlider;

    /**
     * circularScaleLeft and circularScaleRight share a type, so the left/right pairing rests
     * entirely on the IDs circularScale_left and circularScale_right.
     */
    @NonNull
    public final CircularScale circularScaleLeft;

    @NonNull
    public final CircularScale circularScaleRight;

    @NonNull
    public final CircularSlider colorTemperatureSlider;

    /**
     * The same object as rootView, not a separate child, so changes made through either field
     * affect the whole layout.
     */
    @NonNull
    public final ConstraintLayout constraintLayoutLightControl;

    @NonNull
    public final Guideline guidelineButtonsTop;

    @NonNull
    public final Guideline guidelineCenterVertical;

    @NonNull
    public final LightInfoArea lightInfoArea;

    /**
     * Receives rootView twice in effect, once as the root and once as
     * constraintLayoutLightControl. Both are set from the same cast in bind.
     */
    private FragmentLightControlBinding(@NonNull ConstraintLayout rootView,
            @NonNull CircularSlider brightnessSlider, @NonNull CircularScale circularScaleLeft,
            @NonNull CircularScale circularScaleRight, @NonNull CircularSlider colorTemperatureSlider,
            @NonNull ConstraintLayout constraintLayoutLightControl,
            @NonNull Guideline guidelineButtonsTop, @NonNull Guideline guidelineCenterVertical,
            @NonNull LightInfoArea lightInfoArea) {
        this.rootView = rootView;
        this.brightnessSlider = brightnessSlider;
        this.circularScaleLeft = circularScaleLeft;
        this.circularScaleRight = circularScaleRight;
        this.colorTemperatureSlider = colorTemperatureSlider;
        this.constraintLayoutLightControl = constraintLayoutLightControl;
        this.guidelineButtonsTop = guidelineButtonsTop;
        this.guidelineCenterVertical = guidelineCenterVertical;
        this.lightInfoArea = lightInfoArea;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLightControlBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment; the caller places getRoot into its container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLightControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to the next line so bind is handed the layout root, not the parent.
        View root = inflater.inflate(R.layout.fragment_light_control, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLightControlBinding bind(@NonNull View rootView) {
        // Tracks the ID being searched, so after a break it identifies the missing child for the
        // error message.
        int id;
        missingId: {
            id = R.id.brightnessSlider;
            // The four lookups before the root cast can each fail with the missing-ID error. The
            // search covers descendants of rootView, not rootView itself.
            CircularSlider brightnessSlider = ViewBindings.findChildViewById(rootView, id);
            if (brightnessSlider == null) {
                break missingId;
            }

            id = R.id.circularScale_left;
            CircularScale circularScaleLeft = ViewBindings.findChildViewById(rootView, id);
            if (circularScaleLeft == null) {
                break missingId;
            }

            id = R.id.circularScale_right;
            CircularScale circularScaleRight = ViewBindings.findChildViewById(rootView, id);
            if (circularScaleRight == null) {
                break missingId;
            }

            id = R.id.colorTemperatureSlider;
            CircularSlider colorTemperatureSlider = ViewBindings.findChildViewById(rootView, id);
            if (colorTemperatureSlider == null) {
                break missingId;
            }

            // The root view itself is the light control layout
            ConstraintLayout constraintLayoutLightControl = (ConstraintLayout) rootView;

            // The root was already cast above. So a root that is not a ConstraintLayout throws
            // ClassCastException after the four slider and scale lookups succeed, before this
            // guideline is ever checked.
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

            id = R.id.lightInfoArea;
            // The last required child. If only lightInfoArea is absent, all six child lookups and
            // the root cast succeed first, and the message names lightInfoArea.
            LightInfoArea lightInfoArea = ViewBindings.findChildViewById(rootView, id);
            if (lightInfoArea == null) {
                break missingId;
            }

            // The second cast of rootView here cannot fail, because the same cast above has
            // already succeeded.
            return new FragmentLightControlBinding((ConstraintLayout) rootView, brightnessSlider,
                    circularScaleLeft, circularScaleRight, colorTemperatureSlider,
                    constraintLayoutLightControl, guidelineButtonsTop, guidelineCenterVertical,
                    lightInfoArea);
        }
        // Reached only through a break. For example, a layout lacking circularScale_right stops
        // after two lookups, and the thrown message ends with that ID's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
