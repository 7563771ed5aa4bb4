/*
 * Binds the fragment_group_lamp layout to typed fields: an inner control container, four
 * guidelines, two text buttons, an on/off button and a timer button. Callers inflate through
 * either inflate overload or hand an existing root to bind. In both cases bind checks nine
 * required children in declaration order and stops at the first one that is absent. The finished
 * object is immutable and non-null throughout, and getRoot hands back the layout root it was bound
 * to.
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
import kevin.le.smartlamp.view.component.buttons.OnOffButton;
import kevin.le.smartlamp.view.component.buttons.TextButton;
import kevin.le.smartlamp.view.component.buttons.TimerButton;

/**
 * Two fields, groupButton and lightButton, share the TextButton type and differ only in the ID
 * they were found by. Swapping those IDs in the layout would silently swap the fields.
 */
public final class FragmentGroupLampBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout nested under the root, found by its own ID, and distinct from rootView.
     */
    @NonNull
    public final ConstraintLayout constraintLayoutControlPart;

    @NonNull
    public final TextButton groupButton;

    @NonNull
    public final Guideline guidelineBottom;

    @NonNull
    public final Guideline guidelineCenterVertical;

    @NonNull
    public final Guideline guidelineLeft;

    @NonNull
    public final Guideline guidelineRight;

    @NonNull
    public final TextButton lightButton;

    @NonNull
    public final OnOffButton onOffButton;

    @NonNull
    public final TimerButton timerButton;

    /**
     * Reachable only from bind, which has already proven each argument non-null.
     */
    private FragmentGroupLampBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout constraintLayoutControlPart,
            @NonNull TextButton groupButton, @NonNull Guideline guidelineBottom,
            @NonNull Guideline guidelineCenterVertical, @NonNull Guideline guidelineLeft,
            @NonNull Guideline guidelineRight, @NonNull TextButton lightButton,
            @NonNull OnOffButton onOffButton, @NonNull TimerButton timerButton) {
        this.rootView = rootView;
        this.constraintLayoutControlPart = constraintLayoutControlPart;
        this.groupButton = groupButton;
        this.guidelineBottom = guidelineBottom;
        this.guidelineCenterVertical = guidelineCenterVertical;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.lightButton = lightButton;
        this.onOffButton = onOffButton;
        this.timerButton = timerButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGroupLampBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attachment, so the caller must add getRoot
        // to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGroupLampBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is kept out of the inflater call so the value handed to bind is the layout
        // root, not the parent.
        View root = inflater.inflate(R.layout.fragment_group_lamp, parent, false);
        if (attachToParent) {
            // Throws a NullPointerException when attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGroupLampBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a break it names the child that was missing.
        int id;
        missingId: {
            id = R.id.constraintLayout_control_part;
            // This lookup comes first, so if constraintLayout_control_part is absent, no other
            // lookup runs and its name is the one reported.
            ConstraintLayout constraintLayoutControlPart = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayoutControlPart == null) {
                break missingId;
            }

            id = R.id.groupButton;
            // The declared type comes from the assignment target. A view found under groupButton
            // that is not a TextButton throws ClassCastException here instead of breaking to the
            // missing-ID path.
            TextButton groupButton = ViewBindings.findChildViewById(rootView, id);
            if (groupButton == null) {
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

            id = R.id.lightButton;
            TextButton lightButton = ViewBindings.findChildViewById(rootView, id);
            if (lightButton == null) {
                break missingId;
            }

            id = R.id.onOffButton;
            OnOffButton onOffButton = ViewBindings.findChildViewById(rootView, id);
            if (onOffButton == null) {
                break missingId;
            }

            id = R.id.timerButton;
            TimerButton timerButton = ViewBindings.findChildViewById(rootView, id);
            if (timerButton == null) {
                break missingId;
            }

            // The root is cast only now, after every child is found. A root that is not a
            // ConstraintLayout fails with ClassCastException, not with the missing-view message.
            return new FragmentGroupLampBinding((ConstraintLayout) rootView,
                    constraintLayoutControlPart, groupButton, guidelineBottom,
                    guidelineCenterVertical, guidelineLeft, guidelineRight, lightButton,
                    onOffButton, timerButton);
        }
        // Converts the failing numeric ID to its full resource name so the exception text is
        // readable. The message is "Missing required view with ID: " followed by that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
