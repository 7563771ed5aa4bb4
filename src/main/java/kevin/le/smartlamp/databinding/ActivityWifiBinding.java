/*
 * Binds the activity_wifi layout to twelve typed fields. Among them are two EditText inputs, a
 * ConstraintLayout save button with its own ProgressBar and TextView, and the guideline and title
 * views. The inflate overloads create the view tree and pass its root to bind, which looks up each
 * ID under that root in the order the fields are declared and only then calls the private
 * constructor. A missing view ends bind with a NullPointerException naming its ID, so callers can
 * read every field without null checks.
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

public final class ActivityWifiBinding implements ViewBinding {
  /**
   * The layout's top element; it is kept private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Guideline guidelineDeviceInfoLeft;

  @NonNull
  public final Guideline guidelineDeviceInfoRight;

  @NonNull
  public final Guideline guidelineDeviceInfoTop;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextView passwordTitle;

  /**
   * A nested ConstraintLayout, separate from rootView and found by its own ID.
   */
  @NonNull
  public final ConstraintLayout saveButton;

  @NonNull
  public final ProgressBar saveButtonLoadingView;

  @NonNull
  public final TextView saveButtonText;

  @NonNull
  public final EditText ssid;

  @NonNull
  public final TextView ssidTitle;

  @NonNull
  public final TextView title;

  /**
   * Each argument maps one-to-one onto a final field, and bind supplies all of them non-null.
   */
  private ActivityWifiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull Guideline guidelineDeviceInfoLeft,
      @NonNull Guideline guidelineDeviceInfoRight, @NonNull Guideline guidelineDeviceInfoTop,
      @NonNull EditText password, @NonNull TextView passwordTitle,
      @NonNull ConstraintLayout saveButton, @NonNull ProgressBar saveButtonLoadingView,
      @NonNull TextView saveButtonText, @NonNull EditText ssid, @NonNull TextView ssidTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.guidelineDeviceInfoLeft = guidelineDeviceInfoLeft;
    this.guidelineDeviceInfoRight = guidelineDeviceInfoRight;
    this.guidelineDeviceInfoTop = guidelineDeviceInfoTop;
    this.password = password;
    this.passwordTitle = passwordTitle;
    this.saveButton = saveButton;
    this.saveButtonLoadingView = saveButtonLoadingView;
    this.saveButtonText = saveButtonText;
    this.ssid = ssid;
    this.ssidTitle = ssidTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the root comes back detached.
   */
  @NonNull
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so root is the layout's own top view. Any
    // attaching happens through addView, which throws if parent is null while attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWifiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below while id
    // keeps the failing resource ID. For example, if ssid is missing, the nine views before it are
    // found, id becomes R.id.ssid, the break fires, and ssidTitle and title are never searched.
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

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordTitle;
      TextView passwordTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitle == null) {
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

      id = R.id.ssid;
      EditText ssid = ViewBindings.findChildViewById(rootView, id);
      if (ssid == null) {
        break missingId;
      }

      id = R.id.ssidTitle;
      TextView ssidTitle = ViewBindings.findChildViewById(rootView, id);
      if (ssidTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Runs only if all twelve lookups succeeded; the cast throws ClassCastException if the
      // inflated root is not a ConstraintLayout.
      return new ActivityWifiBinding((ConstraintLayout) rootView, backButton,
          guidelineDeviceInfoLeft, guidelineDeviceInfoRight, guidelineDeviceInfoTop, password,
          passwordTitle, saveButton, saveButtonLoadingView, saveButtonText, ssid, ssidTitle, title);
    }
    // Converts the numeric ID into its "package:id/name" resource name so the failure, reported as
    // a NullPointerException, has a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
