/*
 * Wraps the rename-device dialog layout in a holder exposing its cancel and confirm controls,
 * their text labels and three guidelines. The layout's shape matches the forget-device dialog,
 * with the same seven kinds of children. Creation always goes through bind, either directly or
 * after one of the inflate overloads has built the tree. bind checks each child by id and builds
 * the holder only when all of them are present; otherwise it throws a NullPointerException naming
 * the first missing id.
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

public final class DialogRenameDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The cancel and confirm controls are ConstraintLayout containers, not Buttons; their text is
   * reached through the TextView fields below.
   */
  @NonNull
  public final ConstraintLayout buttonDialogRenameDeviceCancel;

  @NonNull
  public final ConstraintLayout buttonDialogRenameDeviceConfirm;

  @NonNull
  public final Guideline guidelineDialogRenameDeviceBottom;

  @NonNull
  public final Guideline guidelineDialogRenameDeviceLeft;

  @NonNull
  public final Guideline guidelineDialogRenameDeviceRight;

  @NonNull
  public final TextView textViewDialogRenameDeviceCancel;

  @NonNull
  public final TextView textViewDialogRenameDeviceConfirm;

  /**
   * Private so the only way to obtain an instance is through bind, which guarantees that none of
   * the arguments is null.
   */
  private DialogRenameDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout buttonDialogRenameDeviceCancel,
      @NonNull ConstraintLayout buttonDialogRenameDeviceConfirm,
      @NonNull Guideline guidelineDialogRenameDeviceBottom,
      @NonNull Guideline guidelineDialogRenameDeviceLeft,
      @NonNull Guideline guidelineDialogRenameDeviceRight,
      @NonNull TextView textViewDialogRenameDeviceCancel,
      @NonNull TextView textViewDialogRenameDeviceConfirm) {
    this.rootView = rootView;
    this.buttonDialogRenameDeviceCancel = buttonDialogRenameDeviceCancel;
    this.buttonDialogRenameDeviceConfirm = buttonDialogRenameDeviceConfirm;
    this.guidelineDialogRenameDeviceBottom = guidelineDialogRenameDeviceBottom;
    this.guidelineDialogRenameDeviceLeft = guidelineDialogRenameDeviceLeft;
    this.guidelineDialogRenameDeviceRight = guidelineDialogRenameDeviceRight;
    this.textViewDialogRenameDeviceCancel = textViewDialogRenameDeviceCancel;
    this.textViewDialogRenameDeviceConfirm = textViewDialogRenameDeviceConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The top-level view of the dialog; every public field is a view found under this root.
    return rootView;
  }

  @NonNull
  public static DialogRenameDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached, so the caller must add getRoot() to a container
    // or dialog.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRenameDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root; if attachToRoot were true, the
    // inflater would return the parent, and bind would look up ids under the wrong view.
    View root = inflater.inflate(R.layout.dialog_rename_device, parent, false);
    // Requires a non-null parent whenever attachToParent is true; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRenameDeviceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups follow field order and stop at the first null; with both guidelines on the sides
    // missing, the left one is found absent first and is the one reported.
    missingId: {
      id = R.id.button_dialog_rename_device_cancel;
      ConstraintLayout buttonDialogRenameDeviceCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogRenameDeviceCancel == null) {
        break missingId;
      }

      id = R.id.button_dialog_rename_device_confirm;
      ConstraintLayout buttonDialogRenameDeviceConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogRenameDeviceConfirm == null) {
        break missingId;
      }

      id = R.id.guideline_dialog_rename_device_bottom;
      Guideline guidelineDialogRenameDeviceBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDialogRenameDeviceBottom == null) {
        break missingId;
      }

      id = R.id.guideline_dialog_rename_device_left;
      Guideline guidelineDialogRenameDeviceLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDialogRenameDeviceLeft == null) {
        break missingId;
      }

      id = R.id.guideline_dialog_rename_device_right;
      Guideline guidelineDialogRenameDeviceRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDialogRenameDeviceRight == null) {
        break missingId;
      }

      id = R.id.textView_dialog_rename_device_cancel;
      TextView textViewDialogRenameDeviceCancel = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogRenameDeviceCancel == null) {
        break missingId;
      }

      id = R.id.textView_dialog_rename_device_confirm;
      TextView textViewDialogRenameDeviceConfirm = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogRenameDeviceConfirm == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed; the cast throws ClassCastException when the
      // root is not a ConstraintLayout.
      return new DialogRenameDeviceBinding((ConstraintLayout) rootView,
          buttonDialogRenameDeviceCancel, buttonDialogRenameDeviceConfirm,
          guidelineDialogRenameDeviceBottom, guidelineDialogRenameDeviceLeft,
          guidelineDialogRenameDeviceRight, textViewDialogRenameDeviceCancel,
          textViewDialogRenameDeviceConfirm);
    }
    // Maps the failed numeric id to its resource name, so the message reads as the view's name and
    // not as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
