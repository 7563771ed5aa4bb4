/*
 * Wraps the location-disabled dialog layout in a holder exposing its cancel and go-to-setting
 * buttons, two guidelines and two text views. inflate creates the view tree and passes it to bind.
 * bind, also callable directly on an existing view, resolves each child by id in a fixed order.
 * The private constructor runs only when all of them are found; otherwise a NullPointerException
 * names the first id that is absent.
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

public final class DialogLocationDisabledBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the forget-device dialog, both actions here are plain Button widgets.
   */
  @NonNull
  public final Button buttonDialogLocationDisabledCancel;

  @NonNull
  public final Button buttonDialogLocationDisabledGotoSetting;

  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline9;

  /**
   * The ids textView, textView2, guideline9 and guideline10 are also used by
   * DialogPermissionBinding; each lookup is scoped to its own root, so the two dialogs never
   * resolve each other's views.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  private DialogLocationDisabledBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonDialogLocationDisabledCancel,
      @NonNull Button buttonDialogLocationDisabledGotoSetting, @NonNull Guideline guideline10,
      @NonNull Guideline guideline9, @NonNull TextView textView, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.buttonDialogLocationDisabledCancel = buttonDialogLocationDisabledCancel;
    this.buttonDialogLocationDisabledGotoSetting = buttonDialogLocationDisabledGotoSetting;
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
  public static DialogLocationDisabledBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and nothing is attached; the caller adds getRoot() where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationDisabledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's own root, which bind
    // requires; attaching, if asked for, is done by hand below.
    View root = inflater.inflate(R.layout.dialog_location_disabled, parent, false);
    // A true flag requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationDisabledBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The first null lookup breaks out with id still holding that view's id; a layout missing only
    // textView2 passes the five earlier checks and reports textView2.
    missingId: {
      id = R.id.button_dialog_location_disabled_cancel;
      Button buttonDialogLocationDisabledCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogLocationDisabledCancel == null) {
        break missingId;
      }

      id = R.id.button_dialog_location_disabled_goto_setting;
      Button buttonDialogLocationDisabledGotoSetting = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogLocationDisabledGotoSetting == null) {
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

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogLocationDisabledBinding((ConstraintLayout) rootView,
          buttonDialogLocationDisabledCancel, buttonDialogLocationDisabledGotoSetting, guideline10,
          guideline9, textView, textView2);
    }
    // getResourceName makes the error name readable instead of a bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
