/*
 * Wraps the forget-device dialog layout in a holder whose public fields give typed access to its
 * cancel and confirm controls, their two labels and three guidelines. Callers either inflate the
 * layout through one of the two inflate overloads or pass an existing view to bind. Both inflate
 * paths end in bind, which looks up every required child by id and only then calls the private
 * constructor. A missing child stops construction with a NullPointerException that names the id,
 * so any holder that exists has all of its fields set.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class DialogForgetDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The cancel and confirm controls are typed as ConstraintLayout, not Button, so their visible
   * labels are held in the separate TextView fields below.
   */
  @NonNull
  public final ConstraintLayout buttonDialogForgetDeviceCancel;

  @NonNull
  public final ConstraintLayout buttonDialogForgetDeviceConfirm;

  @NonNull
  public final Guideline guidelineDialogForgetDeviceBottom;

  @NonNull
  public final Guideline guidelineDialogForgetDeviceLeft;

  @NonNull
  public final Guideline guidelineDialogForgetDeviceRight;

  @NonNull
  public final TextView textViewDialogForgetDeviceCancel;

  @NonNull
  public final TextView textViewDialogForgetDeviceConfirm;

  /**
   * Private, so instances come only from bind, and only after every view has been found non-null.
   */
  private DialogForgetDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout buttonDialogForgetDeviceCancel,
      @NonNull ConstraintLayout buttonDialogForgetDeviceConfirm,
      @NonNull Guideline guidelineDialogForgetDeviceBottom,
      @NonNull Guideline guidelineDialogForgetDeviceLeft,
      @NonNull Guideline guidelineDialogForgetDeviceRight,
      @NonNull TextView textViewDialogForgetDeviceCancel,
      @NonNull TextView textViewDialogForgetDeviceConfirm) {
    this.rootView = rootView;
    this.buttonDialogForgetDeviceCancel = buttonDialogForgetDeviceCancel;
    this.buttonDialogForgetDeviceConfirm = buttonDialogForgetDeviceConfirm;
    this.guidelineDialogForgetDeviceBottom = guidelineDialogForgetDeviceBottom;
    this.guidelineDialogForgetDeviceLeft = guidelineDialogForgetDeviceLeft;
    this.guidelineDialogForgetDeviceRight = guidelineDialogForgetDeviceRight;
    this.textViewDialogForgetDeviceCancel = textViewDialogForgetDeviceCancel;
    this.textViewDialogForgetDeviceConfirm = textViewDialogForgetDeviceConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the top-level view of the layout, which is what gets placed on screen; every other
    // field is a view found under it.
    return rootView;
  }

  @NonNull
  public static DialogForgetDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so no parent layout params are applied; the caller
    // must place getRoot() in a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForgetDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attaching, so the parent only supplies layout params;
    // with true the inflater would return the parent, and bind would then run on the wrong root.
    View root = inflater.inflate(R.layout.dialog_forget_device, parent, false);
    // Setting attachToParent to true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForgetDeviceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step sets id before its lookup so the code after the block can name the view that
    // failed; lookups run in field order, so if both buttons are absent only the cancel button is
    // reported.
    missingId: {
      id = R.id.button_dialog_forget_device_cancel;
      ConstraintLayout buttonDialogForgetDeviceCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogForgetDeviceCancel == null) {
        break missingId;
      }

      id = R.id.button_dialog_forget_device_confirm;
      ConstraintLayout buttonDialogForgetDeviceConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogForgetDeviceConfirm == null) {
        break missingId;
      }

      id = R.id.guideline_dialog_forget_device_bottom;
      Guideline guidelineDialogForgetDeviceBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDialogForgetDeviceBottom == null) {
        break missingId;
      }

      id = R.id.guideline_dialog_forget_device_left;
      Guideline guidelineDialogForgetDeviceLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDialogForgetDeviceLeft == null) {
        break missingId;
      }

      id = R.id.guideline_dialog_forget_device_right;
      Guideline guidelineDialogForgetDeviceRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDialogForgetDeviceRight == null) {
        break missingId;
      }

      id = R.id.textView_dialog_forget_device_cancel;
      TextView textViewDialogForgetDeviceCancel = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogForgetDeviceCancel == null) {
        break missingId;
      }

      id = R.id.textView_dialog_forget_device_confirm;
      TextView textViewDialogForgetDeviceConfirm = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogForgetDeviceConfirm == null) {
        break missingId;
      }

      // Reached only when all seven lookups have succeeded; the cast throws ClassCastException if
      // the given root is not a ConstraintLayout.
      return new DialogForgetDeviceBinding((ConstraintLayout) rootView,
          buttonDialogForgetDeviceCancel, buttonDialogForgetDeviceConfirm,
          guidelineDialogForgetDeviceBottom, guidelineDialogForgetDeviceLeft,
          guidelineDialogForgetDeviceRight, textViewDialogForgetDeviceCancel,
          textViewDialogForgetDeviceConfirm);
    }
    // Turns the numeric id into its resource name for a readable error; for example, a missing
    // confirm control leaves id at R.id.button_dialog_forget_device_confirm, and that name ends up
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
