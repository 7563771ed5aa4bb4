/*
 * Wraps the timer bottom-sheet layout in a holder exposing start and end time pickers with their
 * text labels, clean and confirm buttons and a vertical center guideline. Callers inflate the
 * layout, or pass an existing view, and both paths reach bind. bind resolves each child by id, in
 * the order the fields are declared, before the private constructor runs. If any child is missing,
 * a NullPointerException carrying that child's resource name is thrown instead of returning a
 * partly filled holder.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class DialogTimerBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonClean;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final Guideline guidelineCenterVertical;

  @NonNull
  public final TextView textViewEnd;

  @NonNull
  public final TextView textViewStart;

  /**
   * The end picker is declared, and therefore looked up, before the start picker; both must exist
   * in the layout.
   */
  @NonNull
  public final TimePicker timePickerEnd;

  @NonNull
  public final TimePicker timePickerStart;

  /**
   * Private, so callers cannot pass null views in; every instance comes from bind after all its
   * checks have passed.
   */
  private DialogTimerBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonClean, @NonNull Button buttonConfirm,
      @NonNull Guideline guidelineCenterVertical, @NonNull TextView textViewEnd,
      @NonNull TextView textViewStart, @NonNull TimePicker timePickerEnd,
      @NonNull TimePicker timePickerStart) {
    this.rootView = rootView;
    this.buttonClean = buttonClean;
    this.buttonConfirm = buttonConfirm;
    this.guidelineCenterVertical = guidelineCenterVertical;
    this.textViewEnd = textViewEnd;
    this.textViewStart = textViewStart;
    this.timePickerEnd = timePickerEnd;
    this.timePickerStart = timePickerStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimerBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller must attach getRoot() to the bottom
    // sheet or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimerBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attaching turned off, so the root returned is this layout's own root,
    // as bind needs; any attaching is done in the next step.
    View root = inflater.inflate(R.layout.dialog_timer_bottom_sheet, parent, false);
    // A true flag requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimerBottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out with id set to the view it was looking for; if both pickers
    // are missing, the end picker is checked first and is the one named in the error.
    missingId: {
      id = R.id.button_clean;
      Button buttonClean = ViewBindings.findChildViewById(rootView, id);
      if (buttonClean == null) {
        break missingId;
      }

      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.guideline_center_vertical;
      Guideline guidelineCenterVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenterVertical == null) {
        break missingId;
      }

      id = R.id.textView_end;
      TextView textViewEnd = ViewBindings.findChildViewById(rootView, id);
      if (textViewEnd == null) {
        break missingId;
      }

      id = R.id.textView_start;
      TextView textViewStart = ViewBindings.findChildViewById(rootView, id);
      if (textViewStart == null) {
        break missingId;
      }

      id = R.id.timePicker_end;
      TimePicker timePickerEnd = ViewBindings.findChildViewById(rootView, id);
      if (timePickerEnd == null) {
        break missingId;
      }

      id = R.id.timePicker_start;
      TimePicker timePickerStart = ViewBindings.findChildViewById(rootView, id);
      if (timePickerStart == null) {
        break missingId;
      }

      // Reached only when all seven views are non-null; the cast throws ClassCastException unless
      // the root is a ConstraintLayout.
      return new DialogTimerBottomSheetBinding((ConstraintLayout) rootView, buttonClean,
          buttonConfirm, guidelineCenterVertical, textViewEnd, textViewStart, timePickerEnd,
          timePickerStart);
    }
    // Converts the failing id into its resource name, so the exception states which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
