/*
 * Wraps the views of the fragment_group_control layout so callers get the three group buttons, the
 * info area and four guidelines as typed fields rather than doing repeated lookups. Both inflate
 * overloads go through the three-argument form. That form inflates without attaching, attaches to
 * the parent if asked, and passes the root to bind. bind finds every child by ID in a fixed order
 * and builds the object only when all of them exist, so an instance never holds a null field. A
 * missing child ends in a NullPointerException that names its resource.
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
import kevin.le.smartlamp.view.component.buttons.GroupButton;
import kevin.le.smartlamp.view.component.device_info_area.GroupInfoArea;

/**
 * The constructor is private, so instances come only from inflate or bind, and their fields never
 * change after that.
 */
public final class FragmentGroupControlBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot, which returns the same view that bind received,
     * cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final GroupButton groupButton1;

    @NonNull
    public final GroupButton groupButton2;

    @NonNull
    public final GroupButton groupButton3;

    @NonNull
    public final GroupInfoArea groupInfoArea;

    @NonNull
    public final Guideline guidelineButtonsTop;

    @NonNull
    public final Guideline guidelineCenterVertical;

    @NonNull
    public final Guideline guidelineLeftVertical;

    @NonNull
    public final Guideline guidelineRightVertical;

    private FragmentGroupControlBinding(@NonNull ConstraintLayout rootView,
            @NonNull GroupButton groupButton1, @NonNull GroupButton groupButton2,
            @NonNull GroupButton groupButton3, @NonNull GroupInfoArea groupInfoArea,
            @NonNull Guideline guidelineButtonsTop, @NonNull Guideline guidelineCenterVertical,
            @NonNull Guideline guidelineLeftVertical, @NonNull Guideline guidelineRightVertical) {
        this.rootView = rootView;
        this.groupButton1 = groupButton1;
        this.groupButton2 = groupButton2;
        this.groupButton3 = groupButton3;
        this.groupInfoArea = groupInfoArea;
        this.guidelineButtonsTop = guidelineButtonsTop;
        this.guidelineCenterVertical = guidelineCenterVertical;
        this.guidelineLeftVertical = guidelineLeftVertical;
        this.guidelineRightVertical = guidelineRightVertical;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGroupControlBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater has no parent to build layout params from, so the
        // root's own layout attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGroupControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, so bind always gets the layout root; attaching through
        // the inflater would return the parent instead.
        View root = inflater.inflate(R.layout.fragment_group_control, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent; with null, this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGroupControlBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up, so the code after a break from the labelled
        // block knows which lookup failed.
        int id;
        missingId: {
            id = R.id.groupButton_1;
            // findChildViewById searches below rootView, so it does not match an ID set on the
            // root itself.
            GroupButton groupButton1 = ViewBindings.findChildViewById(rootView, id);
            if (groupButton1 == null) {
                break missingId;
            }

            id = R.id.groupButton_2;
            GroupButton groupButton2 = ViewBindings.findChildViewById(rootView, id);
            if (groupButton2 == null) {
                break missingId;
            }

            id = R.id.groupButton_3;
            GroupButton groupButton3 = ViewBindings.findChildViewById(rootView, id);
            if (groupButton3 == null) {
                break missingId;
            }

            id = R.id.groupInfoArea;
            GroupInfoArea groupInfoArea = ViewBindings.findChildViewById(rootView, id);
            if (groupInfoArea == null) {
                break missingId;
            }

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

            id = R.id.guideline_left_vertical;
            Guideline guidelineLeftVertical = ViewBindings.findChildViewById(rootView, id);
            if (guidelineLeftVertical == null) {
                break missingId;
            }

            id = R.id.guideline_right_vertical;
            Guideline guidelineRightVertical = ViewBindings.findChildViewById(rootView, id);
            if (guidelineRightVertical == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a ConstraintLayout. It
            // runs only after all eight lookups succeed, so a missing child is always reported
            // first.
            return new FragmentGroupControlBinding((ConstraintLayout) rootView, groupButton1,
                    groupButton2, groupButton3, groupInfoArea, guidelineButtonsTop,
                    guidelineCenterVertical, guidelineLeftVertical, guidelineRightVertical);
        }
        // Reached only through a break. For example, if groupButton_1 and groupButton_2 are found
        // but groupButton_3 is not, id still holds R.id.groupButton_3 and the message ends with
        // that ID's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
