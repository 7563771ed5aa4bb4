/*
 * Gives callers typed references to the views of the fragment_fan_lamp layout, including a nested
 * control area and four guidelines. inflate creates the view tree and hands its root to bind. bind
 * finds nine children by id in a set order and builds the object through the private constructor
 * only if every one exists. Otherwise it throws, naming the first missing id.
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

public final class FragmentFanLampBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout separate from rootView; both share a type, so mixing up this field
   * and getRoot still compiles.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutControlPart;

  /**
   * fanButton and lightButton are both TextButton instances, distinguished only by their layout
   * ids.
   */
  @NonNull
  public final TextButton fanButton;

  /**
   * The four guidelines draw nothing, but each is required: removing one from the layout makes
   * bind throw.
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
  public final TextButton lightButton;

  @NonNull
  public final OnOffButton onOffButton;

  @NonNull
  public final TimerButton timerButton;

  /**
   * Called only by bind once all nine lookups have returned views, so none of the fields is null.
   */
  private FragmentFanLampBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayoutControlPart, @NonNull TextButton fanButton,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineCenterVertical,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull TextButton lightButton, @NonNull OnOffButton onOffButton,
      @NonNull TimerButton timerButton) {
    this.rootView = rootView;
    this.constraintLayoutControlPart = constraintLayoutControlPart;
    this.fanButton = fanButton;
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
  public static FragmentFanLampBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout_ attributes are not applied, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFanLampBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, which is the view
    // bind must search.
    View root = inflater.inflate(R.layout.fragment_fan_lamp, parent, false);
    // When this is true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFanLampBinding bind(@NonNull View rootView) {
    // Survives the labelled block so that, after a break, it identifies the lookup that failed.
    int id;
    // If guideline_left is absent, the first four lookups succeed, id stays R.id.guideline_left,
    // and the last four views are never searched.
    missingId: {
      id = R.id.constraintLayout_control_part;
      ConstraintLayout constraintLayoutControlPart = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutControlPart == null) {
        break missingId;
      }

      id = R.id.fanButton;
      TextButton fanButton = ViewBindings.findChildViewById(rootView, id);
      if (fanButton == null) {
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

      // If the layout root is not a ConstraintLayout, this cast throws a ClassCastException.
      return new FragmentFanLampBinding((ConstraintLayout) rootView, constraintLayoutControlPart,
          fanButton, guidelineBottom, guidelineCenterVertical, guidelineLeft, guidelineRight,
          lightButton, onOffButton, timerButton);
    }
    // Reached only by a break; the resource name in the message, such as
    // kevin.le.smartlamp:id/guideline_left, shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
