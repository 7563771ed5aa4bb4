/*
 * Binds the fragment_human_sensor layout, the largest of these bindings, to twenty-one typed child
 * fields plus the root. The children include image buttons, several text views, a RecyclerView, a
 * linear title row, a divider, four guidelines, a nested ConstraintLayout and two on/off buttons.
 * The inflate overloads create the view tree and delegate to bind. bind walks the children one by
 * one in a fixed alphabetical-by-ID order and builds the object only when every one is found. The
 * first absent child stops the walk and raises a NullPointerException carrying its resource name.
 * A returned instance therefore always has all twenty-two fields set.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.buttons.OnOffButton;

/**
 * Instances are immutable holders. They keep no state beyond the view references and add no
 * behaviour to the views.
 */
public final class FragmentHumanSensorBinding implements ViewBinding {
    /**
     * Returned by getRoot; the same view passed into bind, after the cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton addDeviceButton;

    @NonNull
    public final TextView calibrationStatusTextView;

    @NonNull
    public final TextView calibrationTitle;

    @NonNull
    public final ImageView deviceImage;

    /**
     * Only the RecyclerView itself is bound. Any adapter or layout manager must be attached by the
     * caller after binding.
     */
    @NonNull
    public final RecyclerView deviceList;

    @NonNull
    public final TextView deviceListTitle;

    /**
     * A LinearLayout found by its own ID. deviceListTitle is looked up separately, from the root,
     * so the binding does not depend on where that text view sits in the tree.
     */
    @NonNull
    public final LinearLayout deviceListTitleLayout;

    @NonNull
    public final TextView deviceStatusText;

    @NonNull
    public final TextView distanceTextView;

    /**
     * Typed as plain View, so any view class with the divider ID satisfies the lookup and no cast
     * can fail for it.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final Guideline guidelineBottom;

    @NonNull
    public final Guideline guidelineCenterVertical;

    @NonNull
    public final Guideline guidelineLeft;

    @NonNull
    public final Guideline guidelineRight;

    /**
     * A second ConstraintLayout, separate from rootView, found by the layoutMask ID beneath the
     * root.
     */
    @NonNull
    public final ConstraintLayout layoutMask;

    @NonNull
    public final ImageButton recalibrationButton;

    @NonNull
    public final ImageButton reconnectedButton;

    @NonNull
    public final TextView stateTextView;

    @NonNull
    public final TextView stateTitle;

    /**
     * testOffButton and testOnButton share the OnOffButton type and are told apart only by their
     * IDs.
     */
    @NonNull
    public final OnOffButton testOffButton;

    @NonNull
    public final OnOffButton testOnButton;

    /**
     * Takes twenty-two views, the root and the twenty-one children, in the same order bind finds
     * them. Keeping that order avoids swapping two arguments of the same type, such as the many
     * TextViews.
     */
    private FragmentHumanSensorBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton addDeviceButton, @NonNull TextView calibrationStatusTextView,
            @NonNull TextView calibrationTitle, @NonNull ImageView deviceImage,
            @NonNull RecyclerView deviceList, @NonNull TextView deviceListTitle,
            @NonNull LinearLayout deviceListTitleLayout, @NonNull TextView deviceStatusText,
            @NonNull TextView distanceTextView, @NonNull View divider,
            @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineCenterVertical,
            @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
            @NonNull ConstraintLayout layoutMask, @NonNull ImageButton recalibrationButton,
            @NonNull ImageButton reconnectedButton, @NonNull TextView stateTextView,
            @NonNull TextView stateTitle, @NonNull OnOffButton testOffButton,
            @NonNull OnOffButton testOnButton) {
        this.rootView = rootView;
        this.addDeviceButton = addDeviceButton;
        this.calibrationStatusTextView = calibrationStatusTextView;
        this.calibrationTitle = calibrationTitle;
        this.deviceImage = deviceImage;
        this.deviceList = deviceList;
        this.deviceListTitle = deviceListTitle;
        this.deviceListTitleLayout = deviceListTitleLayout;
        this.deviceStatusText = deviceStatusText;
        this.distanceTextView = distanceTextView;
        this.divider = divider;
        this.guidelineBottom = guidelineBottom;
        this.guidelineCenterVertical = guidelineCenterVertical;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.layoutMask = layoutMask;
        this.recalibrationButton = recalibrationButton;
        this.reconnectedButton = reconnectedButton;
        this.stateTextView = stateTextView;
        this.stateTitle = stateTitle;
        this.testOffButton = testOffButton;
        this.testOnButton = testOnButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHumanSensorBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a parentless, unattached inflation; the caller must place getRoot into a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHumanSensorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false so the returned view is the layout root, which
        // bind then expects.
        View root = inflater.inflate(R.layout.fragment_human_sensor, parent, false);
        if (attachToParent) {
            // Only runs when attachToParent is true, and then parent must be non-null or this call
            // throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHumanSensorBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so the error path after it can still read the last
        // ID that was tried.
        int id;
        missingId: {
            id = R.id.addDeviceButton;
            // findChildViewById searches the children of rootView and their descendants, but not
            // rootView itself. It returns null if rootView has no children with this ID.
            ImageButton addDeviceButton = ViewBindings.findChildViewById(rootView, id);
            if (addDeviceButton == null) {
                break missingId;
            }

            id = R.id.calibrationStatusTextView;
            TextView calibrationStatusTextView = ViewBindings.findChildViewById(rootView, id);
            if (calibrationStatusTextView == null) {
                break missingId;
            }

            id = R.id.calibrationTitle;
            TextView calibrationTitle = ViewBindings.findChildViewById(rootView, id);
            if (calibrationTitle == null) {
                break missingId;
            }

            id = R.id.deviceImage;
            ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
            if (deviceImage == null) {
                break missingId;
            }

            id = R.id.deviceList;
            // Assigning the result to RecyclerView casts it. A view with this ID of another class
            // throws ClassCastException, which bypasses the missing-ID message.
            RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
            if (deviceList == null) {
                break missingId;
            }

            id = R.id.deviceListTitle;
            TextView deviceListTitle = ViewBindings.findChildViewById(rootView, id);
            if (deviceListTitle == null) {
                break missingId;
            }

            id = R.id.deviceListTitleLayout;
            LinearLayout deviceListTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceListTitleLayout == null) {
                break missingId;
            }

            id = R.id.deviceStatusText;
            TextView deviceStatusText = ViewBindings.findChildViewById(rootView, id);
            if (deviceStatusText == null) {
                break missingId;
            }

            id = R.id.distanceTextView;
            TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
            if (distanceTextView == null) {
                break missingId;
            }

            id = R.id.divider;
            // The lookup is still required even though the type is loose. A layout without a
            // divider ID breaks out here.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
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
            // A nested ConstraintLayout; only its presence is checked, not its contents.
            ConstraintLayout layoutMask = ViewBindings.findChildViewById(rootView, id);
            if (layoutMask == null) {
                break missingId;
            }

            id = R.id.recalibrationButton;
            ImageButton recalibrationButton = ViewBindings.findChildViewById(rootView, id);
            if (recalibrationButton == null) {
                break missingId;
            }

            id = R.id.reconnectedButton;
            ImageButton reconnectedButton = ViewBindings.findChildViewById(rootView, id);
            if (reconnectedButton == null) {
                break missingId;
            }

            id = R.id.stateTextView;
            TextView stateTextView = ViewBindings.findChildViewById(rootView, id);
            if (stateTextView == null) {
                break missingId;
            }

            id = R.id.stateTitle;
            TextView stateTitle = ViewBindings.findChildViewById(rootView, id);
            if (stateTitle == null) {
                break missingId;
            }

            id = R.id.testOffButton;
            OnOffButton testOffButton = ViewBindings.findChildViewById(rootView, id);
            if (testOffButton == null) {
                break missingId;
            }

            id = R.id.testOnButton;
            // This is the last of the twenty-one checks. If it is the only missing child, twenty
            // lookups succeed first and the message still names testOnButton.
            OnOffButton testOnButton = ViewBindings.findChildViewById(rootView, id);
            if (testOnButton == null) {
                break missingId;
            }

            // Every lookup has succeeded by this point. The root cast is the one remaining step
            // that can fail, with ClassCastException for a root that is not a ConstraintLayout.
            return new FragmentHumanSensorBinding((ConstraintLayout) rootView, addDeviceButton,
                    calibrationStatusTextView, calibrationTitle, deviceImage, deviceList,
                    deviceListTitle, deviceListTitleLayout, deviceStatusText, distanceTextView,
                    divider, guidelineBottom, guidelineCenterVertical, guidelineLeft, guidelineRight,
                    layoutMask, recalibrationButton, reconnectedButton, stateTextView, stateTitle,
                    testOffButton, testOnButton);
        }
        // Reached only by a break, with id holding the failed lookup. getResourceName turns it
        // into the full name used in the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
