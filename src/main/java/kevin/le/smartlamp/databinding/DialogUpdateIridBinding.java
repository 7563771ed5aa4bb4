/*
 * Gives callers typed references to every view in the dialog_update_irid layout, so no code needs
 * to look them up by id again. Both inflate overloads build the view tree from that layout and
 * pass its root to bind. The constructor is private and is called only from bind, so bind is the
 * single way to get an instance. bind resolves eight child ids in a fixed order and either returns
 * a fully filled object or throws, so a caller never receives a partly filled binding.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class DialogUpdateIridBinding implements ViewBinding {
  /**
   * Reached from outside only through getRoot, which returns it as a ConstraintLayout because bind
   * casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a ConstraintLayout rather than a Button, so any click handling for it is attached
   * to a layout container.
   */
  @NonNull
  public final ConstraintLayout buttonDialogUpdateIridCancel;

  /**
   * Guidelines draw nothing, but bind checks them like any other view, so deleting one from the
   * layout makes bind throw.
   */
  @NonNull
  public final Guideline guidelineDialogUpdateIridBottom;

  @NonNull
  public final Guideline guidelineDialogUpdateIridLeft;

  @NonNull
  public final Guideline guidelineDialogUpdateIridRight;

  @NonNull
  public final LinearLayout linearLayoutDialogUpdateIridFirst;

  @NonNull
  public final LinearLayout linearLayoutDialogUpdateIridSecond;

  @NonNull
  public final TextView textViewDialogUpdateIridCancel;

  @NonNull
  public final TextView textViewDialogUpdateIridTitle;

  private DialogUpdateIridBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout buttonDialogUpdateIridCancel,
      @NonNull Guideline guidelineDialogUpdateIridBottom,
      @NonNull Guideline guidelineDialogUpdateIridLeft,
      @NonNull Guideline guidelineDialogUpdateIridRight,
      @NonNull LinearLayout linearLayoutDialogUpdateIridFirst,
      @NonNull LinearLayout linearLayoutDialogUpdateIridSecond,
      @NonNull TextView textViewDialogUpdateIridCancel,
      @NonNull TextView textViewDialogUpdateIridTitle) {
    this.rootView = rootView;
    this.buttonDialogUpdateIridCancel = buttonDialogUpdateIridCancel;
    this.guidelineDialogUpdateIridBottom = guidelineDialogUpdateIridBottom;
    this.guidelineDialogUpdateIridLeft = guidelineDialogUpdateIridLeft;
    this.guidelineDialogUpdateIridRight = guidelineDialogUpdateIridRight;
    this.linearLayoutDialogUpdateIridFirst = linearLayoutDialogUpdateIridFirst;
    this.linearLayoutDialogUpdateIridSecond = linearLayoutDialogUpdateIridSecond;
    this.textViewDialogUpdateIridCancel = textViewDialogUpdateIridCancel;
    this.textViewDialogUpdateIridTitle = textViewDialogUpdateIridTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateIridBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to apply the root element's layout_
    // attributes to, so they are dropped; passing false stops parent.addView from ever being
    // called on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateIridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here because, with true, inflate would return the parent instead of
    // the layout root, and bind needs the root; attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_update_irid, parent, false);
    // A true attachToParent needs a non-null parent, or parent.addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateIridBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // The lookups stop at the first view that is absent: if the cancel button exists but the
    // bottom guideline does not, id ends as R.id.guideline_dialog_update_irid_bottom and the other
    // six ids are never searched.
    missingId: {
      id = R.id.button_dialog_update_irid_cancel;
      // The return type is inferred from this variable, so a view that has this id but a different
      // class fails here with a ClassCastException instead of returning null.
      ConstraintLayout buttonDialogUpdateIridCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogUpdateIridCancel == null) {
        break missingId;
      }

      id = R.id.guideline_dialog_update_irid_bottom;
      Guideline guidelineDialogUpdateIridBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDialogUpdateIridBottom == null) {
        break missingId;
      }

      id = R.id.guideline_dialog_update_irid_left;
      Guideline guidelineDialogUpdateIridLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDialogUpdateIridLeft == null) {
        break missingId;
      }

      id = R.id.guideline_dialog_update_irid_right;
      Guideline guidelineDialogUpdateIridRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDialogUpdateIridRight == null) {
        break missingId;
      }

      id = R.id.linearLayout_dialog_update_irid_first;
      LinearLayout linearLayoutDialogUpdateIridFirst = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDialogUpdateIridFirst == null) {
        break missingId;
      }

      id = R.id.linearLayout_dialog_update_irid_second;
      LinearLayout linearLayoutDialogUpdateIridSecond = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDialogUpdateIridSecond == null) {
        break missingId;
      }

      id = R.id.textView_dialog_update_irid_cancel;
      TextView textViewDialogUpdateIridCancel = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogUpdateIridCancel == null) {
        break missingId;
      }

      id = R.id.textView_dialog_update_irid_title;
      TextView textViewDialogUpdateIridTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialogUpdateIridTitle == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout; any other root throws a ClassCastException
      // even when all eight children were found.
      return new DialogUpdateIridBinding((ConstraintLayout) rootView,
          buttonDialogUpdateIridCancel, guidelineDialogUpdateIridBottom,
          guidelineDialogUpdateIridLeft, guidelineDialogUpdateIridRight,
          linearLayoutDialogUpdateIridFirst, linearLayoutDialogUpdateIridSecond,
          textViewDialogUpdateIridCancel, textViewDialogUpdateIridTitle);
    }
    // Reached only through a break; getResourceName turns the number into a readable name such as
    // kevin.le.smartlamp:id/textView_dialog_update_irid_title for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
