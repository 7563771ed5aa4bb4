/*
 * Binds the dialog_color_and_icon_picker layout, which holds an EditText, a ColorPickerView from
 * the com.github.dhaval2404.colorpicker library, a nested ConstraintLayout, a RecyclerView, a
 * TextView and five Guidelines. The inflate overloads produce the view tree and pass its root to
 * bind, which looks up all ten IDs before constructing the binding. A failed lookup stops bind
 * with a NullPointerException naming the missing ID, so a returned instance has no null fields.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.dhaval2404.colorpicker.ColorPickerView;

import kevin.le.smartlamp.R;

public final class DialogColorAndIconPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as an EditText, so its content is text; nothing in this class converts it to a color
   * value.
   */
  @NonNull
  public final EditText color;

  /**
   * The assignment in bind casts to the library's ColorPickerView, so a view of another type under
   * R.id.colorPicker gives a ClassCastException rather than the missing-ID error.
   */
  @NonNull
  public final ColorPickerView colorPicker;

  @NonNull
  public final ConstraintLayout confirmButton;

  @NonNull
  public final Guideline guidelineColorPanelLeft;

  @NonNull
  public final Guideline guidelineColorPanelRight;

  @NonNull
  public final Guideline guidelineDialogForgetDeviceBottom;

  @NonNull
  public final Guideline guidelineDialogForgetDeviceLeft;

  @NonNull
  public final Guideline guidelineDialogForgetDeviceRight;

  @NonNull
  public final RecyclerView iconPicker;

  @NonNull
  public final TextView textViewDialogForgetDeviceConfirm;

  /**
   * Only bind calls this, passing the root and the ten looked-up views.
   */
  private DialogColorAndIconPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText color, @NonNull ColorPickerView colorPicker,
      @NonNull ConstraintLayout confirmButton, @NonNull Guideline guidelineColorPanelLeft,
      @NonNull Guideline guidelineColorPanelRight,
      @NonNull Guideline guidelineDialogForgetDeviceBottom,
      @NonNull Guideline guidelineDialogForgetDeviceLeft,
      @NonNull Guideline guidelineDialogForgetDeviceRight, @NonNull RecyclerView iconPicker,
      @NonNull TextView textViewDialogForgetDeviceConfirm) {
    this.rootView = rootView;
    this.color = color;
    this.colorPicker = colorPicker;
    this.confirmButton = confirmButton;
    this.guidelineColorPanelLeft = guidelineColorPanelLeft;
    this.guidelineColorPanelRight = guidelineColorPanelRight;
    this.guidelineDialogForgetDeviceBottom = guidelineDialogForgetDeviceBottom;
    this.guidelineDialogForgetDeviceLeft = guidelineDialogForgetDeviceLeft;
    this.guidelineDialogForgetDeviceRight = guidelineDialogForgetDeviceRight;
    this.iconPicker = iconPicker;
    this.textViewDialogForgetDeviceConfirm = textViewDialogForgetDeviceConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Forwards with a null parent and no attaching, which gives a detached root.
   */
  @NonNull
  public static DialogColorAndIconPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorAndIconPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater attaches nothing here, so root is the layout's own top view. When
    // attachToParent is true, addView attaches it and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_color_and_icon_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorAndIconPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup writes its ID into id before searching, so the break leaves id naming the view
    // that was not found. For instance, if only iconPicker is absent, the first eight lookups
    // succeed, id is R.id.iconPicker at the break, and the TextView is never searched.
    missingId: {
      id = R.id.color;
      EditText color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.colorPicker;
      ColorPickerView colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ConstraintLayout confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.guideline_color_panel_left;
      Guideline guidelineColorPanelLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineColorPanelLeft == null) {
        break missingId;
      }

      id = R.id.guideline_color_panel_right;
      Guideline guidelineColorPanelRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineColorPanelRight == null) {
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

      id = R.id.iconPicker;
      RecyclerView iconPicker = ViewBindings.findChildViewById(rootView, id);
      if (iconPicker == null) {
        break missingId;
      }

      id = R.id.textView_dialog_forget_device_confirm;
      TextView textViewDialogForgetDeviceConfirm = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogForgetDeviceConfirm == null) {
        break missingId;
      }

      // Reaching this point means all ten views were found; the cast of rootView requires a
      // ConstraintLayout at the top of the layout.
      return new DialogColorAndIconPickerBinding((ConstraintLayout) rootView, color, colorPicker,
          confirmButton, guidelineColorPanelLeft, guidelineColorPanelRight,
          guidelineDialogForgetDeviceBottom, guidelineDialogForgetDeviceLeft,
          guidelineDialogForgetDeviceRight, iconPicker, textViewDialogForgetDeviceConfirm);
    }
    // getResourceName maps the failing ID to its "package:id/name" name, so in the example above
    // the message reads "Missing required view with ID: <package>:id/iconPicker".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
