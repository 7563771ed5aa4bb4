/*
 * Wraps the permission dialog layout in a holder with typed fields for its cancel and confirm
 * buttons, two guidelines and two text views. Both inflate overloads build the view tree and pass
 * its root to bind. bind resolves every child by id in field order and constructs the holder only
 * when none are missing. The first missing view ends bind with a NullPointerException that carries
 * that view's resource name.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class DialogPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonDialogPermissionCancel;

  @NonNull
  public final Button buttonDialogPermissionConfirm;

  /**
   * These guideline and text view ids are shared with DialogLocationDisabledBinding, so this
   * layout must contain views with these exact ids for bind to succeed.
   */
  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline9;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  private DialogPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonDialogPermissionCancel,
      @NonNull Button buttonDialogPermissionConfirm, @NonNull Guideline guideline10,
      @NonNull Guideline guideline9, @NonNull TextView textView, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.buttonDialogPermissionCancel = buttonDialogPermissionCancel;
    this.buttonDialogPermissionConfirm = buttonDialogPermissionConfirm;
    this.guideline10 = guideline10;
    this.guideline9 = guideline9;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the result is this layout's root and not the parent that
    // inflate would return when attaching.
    View root = inflater.inflate(R.layout.dialog_permission, parent, false);
    // A null parent combined with a true flag throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Six lookups run in a fixed order; if, for example, the confirm button is missing, the cancel
    // lookup has passed, id holds button_dialog_permission_confirm, and control jumps past the
    // return.
    missingId: {
      id = R.id.button_dialog_permission_cancel;
      Button buttonDialogPermissionCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogPermissionCancel == null) {
        break missingId;
      }

      id = R.id.button_dialog_permission_confirm;
      Button buttonDialogPermissionConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogPermissionConfirm == null) {
        break missingId;
      }

      id = R.id.guideline10;
      Guideline guideline10 = ViewBindings.findChildViewById(rootView, id);
      if (guideline10 == null) {
        break missingId;
      }

      id = R.id.guideline9;
      Guideline guideline9 = ViewBindings.findChildViewById(rootView, id);
      if (guideline9 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Only reached when all six views are non-null; a root that is not a ConstraintLayout fails
      // this cast with ClassCastException.
      return new DialogPermissionBinding((ConstraintLayout) rootView,
          buttonDialogPermissionCancel, buttonDialogPermissionConfirm, guideline10, guideline9,
          textView, textView2);
    }
    // The resource name of the failing id makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
