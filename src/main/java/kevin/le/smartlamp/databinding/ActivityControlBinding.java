/*
 * View binding for the activity_control layout. inflate builds the view tree and hands it to bind,
 * which looks up each required child by ID and returns one object that exposes them as final
 * fields. The root view must itself be a ConstraintLayout, because it is cast and exposed both as
 * the root and as controlRoot. A missing child makes bind throw a NullPointerException that names
 * the missing resource, so the layout and this class must change together.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class ActivityControlBinding implements ViewBinding {
  /**
   * Holds the same view as controlRoot; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout controlRoot;

  @NonNull
  public final ConstraintLayout fragmentContainer;

  @NonNull
  public final Guideline guidelineParentLeft;

  @NonNull
  public final Guideline guidelineParentRight;

  @NonNull
  public final Guideline guidelineParentTop;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageButton imageButtonSettings;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final TextView textViewTitle;

  private ActivityControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout controlRoot, @NonNull ConstraintLayout fragmentContainer,
      @NonNull Guideline guidelineParentLeft, @NonNull Guideline guidelineParentRight,
      @NonNull Guideline guidelineParentTop, @NonNull ImageButton imageButtonBack,
      @NonNull ImageButton imageButtonSettings, @NonNull TextView textViewSubtitle,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.controlRoot = controlRoot;
    this.fragmentContainer = fragmentContainer;
    this.guidelineParentLeft = guidelineParentLeft;
    this.guidelineParentRight = guidelineParentRight;
    this.guidelineParentTop = guidelineParentTop;
    this.imageButtonBack = imageButtonBack;
    this.imageButtonSettings = imageButtonSettings;
    this.textViewSubtitle = textViewSubtitle;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and added by hand below, so bind always receives the layout's own
    // root rather than the parent. Passing attachToParent as true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityControlBinding bind(@NonNull View rootView) {
    // Cast without a check: a root of any other type throws ClassCastException before any child is
    // looked up.
    ConstraintLayout controlRoot = (ConstraintLayout) rootView;
    // Set before each lookup so that, after a break, it holds the ID that was not found.
    int id;
    // Lookups run in a fixed order and stop at the first miss, so only that one ID is reported
    // even when later views are also absent.
    missingId: {
      id = R.id.fragmentContainer;
      ConstraintLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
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

      id = R.id.imageButton_back;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.imageButton_settings;
      ImageButton imageButtonSettings = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonSettings == null) {
        break missingId;
      }

      id = R.id.textView_subtitle;
      TextView textViewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView for getRoot and once as controlRoot, so both
      // fields point to the same view.
      return new ActivityControlBinding((ConstraintLayout) rootView, controlRoot,
          fragmentContainer, guidelineParentLeft, guidelineParentRight, guidelineParentTop,
          imageButtonBack, imageButtonSettings, textViewSubtitle, textViewTitle);
    }
    // Turns the numeric ID into its resource name for the message. For example, a layout without
    // the back button is reported by its imageButton_back entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
