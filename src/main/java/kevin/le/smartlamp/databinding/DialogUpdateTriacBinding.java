/*
 * Gives callers typed references to every view in the dialog_update_triac layout, including one
 * SeekBar. inflate creates the view tree and delegates to bind. bind looks up eight children by id
 * in a set order, stops at the first one that is missing, and builds the object only when all
 * eight exist. The fields are final and set once in the private constructor, so an instance cannot
 * later point at different views.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class DialogUpdateTriacBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose narrowed return type relies on the cast done
   * in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Although named as a button, this field is a ConstraintLayout, so it gets listeners as a
   * generic view.
   */
  @NonNull
  public final ConstraintLayout buttonDialogUpdateTriacCancel;

  @NonNull
  public final Guideline guidelineDialogUpdateTriacBottom;

  @NonNull
  public final Guideline guidelineDialogUpdateTriacLeft;

  @NonNull
  public final Guideline guidelineDialogUpdateTriacRight;

  /**
   * This class binds only the SeekBar itself; it sets no range or listener, so any setup of that
   * kind must happen after bind returns.
   */
  @NonNull
  public final SeekBar seekBarTriac;

  @NonNull
  public final TextView textViewDialogUpdateTraicCancel;

  @NonNull
  public final TextView textViewDialogUpdateTriacSubtitle;

  @NonNull
  public final TextView textViewDialogUpdateTriacTitle;

  /**
   * Private so that instances come only from bind, after all eight views were confirmed non-null.
   */
  private DialogUpdateTriacBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout buttonDialogUpdateTriacCancel,
      @NonNull Guideline guidelineDialogUpdateTriacBottom,
      @NonNull Guideline guidelineDialogUpdateTriacLeft,
      @NonNull Guideline guidelineDialogUpdateTriacRight, @NonNull SeekBar seekBarTriac,
      @NonNull TextView textViewDialogUpdateTraicCancel,
      @NonNull TextView textViewDialogUpdateTriacSubtitle,
      @NonNull TextView textViewDialogUpdateTriacTitle) {
    this.rootView = rootView;
    this.buttonDialogUpdateTriacCancel = buttonDialogUpdateTriacCancel;
    this.guidelineDialogUpdateTriacBottom = guidelineDialogUpdateTriacBottom;
    this.guidelineDialogUpdateTriacLeft = guidelineDialogUpdateTriacLeft;
    this.guidelineDialogUpdateTriacRight = guidelineDialogUpdateTriacRight;
    this.seekBarTriac = seekBarTriac;
    this.textViewDialogUpdateTraicCancel = textViewDialogUpdateTraicCancel;
    this.textViewDialogUpdateTriacSubtitle = textViewDialogUpdateTriacSubtitle;
    this.textViewDialogUpdateTriacTitle = textViewDialogUpdateTriacTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateTriacBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root element's layout_ attributes are not
    // applied until a container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateTriacBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; with true, inflate would return
    // the parent and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.dialog_update_triac, parent, false);
    // Needs a non-null parent when true; a null parent makes addView throw a NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateTriacBinding bind(@NonNull View rootView) {
    // Kept outside the block so that, after a break, the id of the failed lookup is still
    // available for the message.
    int id;
    // If the first four views exist but seekBar_triac does not, the break leaves id equal to
    // R.id.seekBar_triac and the three text views are never looked up.
    missingId: {
      id = R.id.button_dialog_update_triac_cancel;
      ConstraintLayout buttonDialogUpdateTriacCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogUpdateTriacCancel == null) {
        break missingId;
      }

      id = R.id.guideline_dialog_update_triac_bottom;
      Guideline guidelineDialogUpdateTriacBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDialogUpdateTriacBottom == null) {
        break missingId;
      }

      id = R.id.guideline_dialog_update_triac_left;
      Guideline guidelineDialogUpdateTriacLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDialogUpdateTriacLeft == null) {
        break missingId;
      }

      id = R.id.guideline_dialog_update_triac_right;
      Guideline guidelineDialogUpdateTriacRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDialogUpdateTriacRight == null) {
        break missingId;
      }

      id = R.id.seekBar_triac;
      // The generic result is cast on assignment, so a view with this id that is not a SeekBar
      // throws a ClassCastException rather than taking the missing-view path.
      SeekBar seekBarTriac = ViewBindings.findChildViewById(rootView, id);
      if (seekBarTriac == null) {
        break missingId;
      }

      id = R.id.textView_dialog_update_traic_cancel;
      TextView textViewDialogUpdateTraicCancel = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogUpdateTraicCancel == null) {
        break missingId;
      }

      id = R.id.textView_dialog_update_triac_subtitle;
      TextView textViewDialogUpdateTriacSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogUpdateTriacSubtitle == null) {
        break missingId;
      }

      id = R.id.textView_dialog_update_triac_title;
      TextView textViewDialogUpdateTriacTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogUpdateTriacTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws a ClassCastException here, after all child
      // lookups have passed.
      return new DialogUpdateTriacBinding((ConstraintLayout) rootView,
          buttonDialogUpdateTriacCancel, guidelineDialogUpdateTriacBottom,
          guidelineDialogUpdateTriacLeft, guidelineDialogUpdateTriacRight, seekBarTriac,
          textViewDialogUpdateTraicCancel, textViewDialogUpdateTriacSubtitle,
          textViewDialogUpdateTriacTitle);
    }
    // Only a break reaches this line; the resource name, not the raw integer, goes into the
    // NullPointerException so the absent view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
