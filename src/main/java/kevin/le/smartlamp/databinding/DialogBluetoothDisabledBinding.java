/*
 * Binds the dialog_bluetooth_disabled layout: two Buttons, two Guidelines and two TextViews, plus
 * the ConstraintLayout root. The inflate methods build the view tree and defer to bind, which
 * finds all six views beneath the root before calling the constructor. If one is missing, bind
 * throws a NullPointerException carrying that view's resource name.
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

public final class DialogBluetoothDisabledBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonDialogBluetoothDisabledCancel;

  @NonNull
  public final Button buttonDialogBluetoothDisabledGotoSetting;

  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline9;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  /**
   * Private, so bind is the only way to create an instance and every argument has already passed
   * its null check.
   */
  private DialogBluetoothDisabledBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonDialogBluetoothDisabledCancel,
      @NonNull Button buttonDialogBluetoothDisabledGotoSetting, @NonNull Guideline guideline10,
      @NonNull Guideline guideline9, @NonNull TextView textView,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.buttonDialogBluetoothDisabledCancel = buttonDialogBluetoothDisabledCancel;
    this.buttonDialogBluetoothDisabledGotoSetting = buttonDialogBluetoothDisabledGotoSetting;
    this.guideline10 = guideline10;
    this.guideline9 = guideline9;
    this.textView = textView;
    this.textView2 = textView2;
  }

  /**
   * Returns the same root view that bind searched, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): there is no parent, so the returned root is
   * unattached.
   */
  @NonNull
  public static DialogBluetoothDisabledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBluetoothDisabledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the inflated layout root. Attaching afterwards with
    // addView requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_bluetooth_disabled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBluetoothDisabledBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The six lookups run in this order and the first null stops the search. If both Buttons are
    // missing, only button_dialog_bluetooth_disabled_cancel is reported.
    missingId: {
      id = R.id.button_dialog_bluetooth_disabled_cancel;
      Button buttonDialogBluetoothDisabledCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogBluetoothDisabledCancel == null) {
        break missingId;
      }

      id = R.id.button_dialog_bluetooth_disabled_goto_setting;
      Button buttonDialogBluetoothDisabledGotoSetting = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogBluetoothDisabledGotoSetting == null) {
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

      // Runs only when all six views exist; the cast needs the layout root to be a
      // ConstraintLayout, or it throws ClassCastException.
      return new DialogBluetoothDisabledBinding((ConstraintLayout) rootView,
          buttonDialogBluetoothDisabledCancel, buttonDialogBluetoothDisabledGotoSetting, guideline10,
          guideline9, textView, textView2);
    }
    // id holds the ID whose lookup failed, and getResourceName expands it to its "package:id/name"
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
