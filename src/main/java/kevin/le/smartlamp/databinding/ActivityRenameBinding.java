/*
 * Gives typed access to the views of the rename screen: a back button, a name input with its
 * title, a save button holding a progress bar and a label, several text views and three
 * guidelines. inflate builds R.layout.activity_rename and hands the root to bind, which finds each
 * of the fourteen required children by id. It then builds the holder through the private
 * constructor, or throws naming the first missing id. getRoot returns the ConstraintLayout root.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class ActivityRenameBinding implements ViewBinding {
  /**
   * Private root exposed through getRoot; the public final fields that follow are set once from
   * bind's lookups and are never null in a built holder.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * backButton, title and the guideline_device_info ids share names with the device info layout
   * and so share R.id values, but bind only searches beneath the root it is given, so the two
   * layouts never pick up each other's views.
   */
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Guideline guidelineDeviceInfoLeft;

  @NonNull
  public final Guideline guidelineDeviceInfoRight;

  @NonNull
  public final Guideline guidelineDeviceInfoTop;

  @NonNull
  public final EditText newNameEditText;

  @NonNull
  public final TextView newNameTitle;

  /**
   * saveButtonLoadingView and saveButtonText are bound as separate fields from saveButton, so
   * callers can change the progress bar or the label without searching inside the button.
   */
  @NonNull
  public final ConstraintLayout saveButton;

  @NonNull
  public final ProgressBar saveButtonLoadingView;

  @NonNull
  public final TextView saveButtonText;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textViewSymbol1;

  @NonNull
  public final TextView textViewSymbol2;

  @NonNull
  public final TextView title;

  /**
   * Called only from bind once every view has been found; it just stores the references.
   */
  private ActivityRenameBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull Guideline guidelineDeviceInfoLeft,
      @NonNull Guideline guidelineDeviceInfoRight, @NonNull Guideline guidelineDeviceInfoTop,
      @NonNull EditText newNameEditText, @NonNull TextView newNameTitle,
      @NonNull ConstraintLayout saveButton, @NonNull ProgressBar saveButtonLoadingView,
      @NonNull TextView saveButtonText, @NonNull TextView textView4, @NonNull TextView textView6,
      @NonNull TextView textViewSymbol1, @NonNull TextView textViewSymbol2,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.guidelineDeviceInfoLeft = guidelineDeviceInfoLeft;
    this.guidelineDeviceInfoRight = guidelineDeviceInfoRight;
    this.guidelineDeviceInfoTop = guidelineDeviceInfoTop;
    this.newNameEditText = newNameEditText;
    this.newNameTitle = newNameTitle;
    this.saveButton = saveButton;
    this.saveButtonLoadingView = saveButtonLoadingView;
    this.saveButtonText = saveButtonText;
    this.textView4 = textView4;
    this.textView6 = textView6;
    this.textViewSymbol1 = textViewSymbol1;
    this.textViewSymbol2 = textViewSymbol2;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root detached and without parent-derived layout params.
   */
  @NonNull
  public static ActivityRenameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent shapes the root's layout params during inflation but is attached only when
   * attachToParent is true, via addView, which then requires a non-null parent.
   */
  @NonNull
  public static ActivityRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each id in a fixed order and returns a holder only if all are present. Example: if
   * newNameEditText and saveButton were both missing, newNameEditText is checked first and is the
   * one named in the exception. rootView must be a ConstraintLayout for the final cast.
   */
  @NonNull
  public static ActivityRenameBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.guideline_device_info_left;
      Guideline guidelineDeviceInfoLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDeviceInfoLeft == null) {
        break missingId;
      }

      id = R.id.guideline_device_info_right;
      Guideline guidelineDeviceInfoRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDeviceInfoRight == null) {
        break missingId;
      }

      id = R.id.guideline_device_info_top;
      Guideline guidelineDeviceInfoTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDeviceInfoTop == null) {
        break missingId;
      }

      id = R.id.newNameEditText;
      EditText newNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (newNameEditText == null) {
        break missingId;
      }

      id = R.id.newNameTitle;
      TextView newNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (newNameTitle == null) {
        break missingId;
      }

      id = R.id.saveButton;
      ConstraintLayout saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.saveButtonLoadingView;
      ProgressBar saveButtonLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (saveButtonLoadingView == null) {
        break missingId;
      }

      id = R.id.saveButtonText;
      TextView saveButtonText = ViewBindings.findChildViewById(rootView, id);
      if (saveButtonText == null) {
        break missingId;
      }

      // textView4 and textView6 are required like every other child, so removing either id from
      // the layout makes bind throw.
      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textViewSymbol1;
      TextView textViewSymbol1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSymbol1 == null) {
        break missingId;
      }

      id = R.id.textViewSymbol2;
      TextView textViewSymbol2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSymbol2 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeeded, so no argument is null.
      return new ActivityRenameBinding((ConstraintLayout) rootView, backButton,
          guidelineDeviceInfoLeft, guidelineDeviceInfoRight, guidelineDeviceInfoTop, newNameEditText,
          newNameTitle, saveButton, saveButtonLoadingView, saveButtonText, textView4, textView6,
          textViewSymbol1, textViewSymbol2, title);
    }
    // id holds the id whose lookup failed, since each break follows its own assignment; the
    // resource name, for example one ending in id/saveButton, makes the exception message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
