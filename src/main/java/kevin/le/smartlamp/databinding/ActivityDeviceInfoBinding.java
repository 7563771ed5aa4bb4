/*
 * Gives typed access to the views of the device info screen. inflate builds the view tree from
 * R.layout.activity_device_info and hands its root to bind. bind looks up each required child by
 * id and either returns a holder whose public final fields point at those views, or throws naming
 * the first id it could not find. The private constructor is reached only through bind, so a
 * holder exists only when all twenty-nine child views were found. getRoot returns the
 * ConstraintLayout root, which callers attach or display themselves.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kevin.le.smartlamp.R;

public final class ActivityDeviceInfoBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and exposed only through getRoot; bind fills it by casting
   * the view it was given to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below holds one child view that bind found by its id; all are final, set
   * once in the constructor, and never null in a built holder.
   */
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ConstraintLayout forgetButton;

  /**
   * The three guidelines are looked up like any other child, so the layout must keep them under
   * these ids even though a Guideline draws nothing.
   */
  @NonNull
  public final Guideline guidelineDeviceInfoLeft;

  @NonNull
  public final Guideline guidelineDeviceInfoRight;

  @NonNull
  public final Guideline guidelineDeviceInfoTop;

  @NonNull
  public final ConstraintLayout homeKitButton;

  @NonNull
  public final ImageView homeKitIconImageView;

  @NonNull
  public final TextView homeKitTitleTextView;

  @NonNull
  public final TextView irid;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final ConstraintLayout renameButton;

  @NonNull
  public final TextView ssid;

  @NonNull
  public final ConstraintLayout systemSettingsButton;

  @NonNull
  public final ImageView systemSettingsIconImageView;

  @NonNull
  public final TextView systemSettingsTitleTextView;

  @NonNull
  public final TextView textViewDeviceInfoHomekitTitle;

  @NonNull
  public final TextView textViewDeviceInfoNameTitle;

  @NonNull
  public final TextView textViewDeviceInfoSystemTitle;

  @NonNull
  public final TextView textViewDeviceInfoWifiTitle;

  @NonNull
  public final TextView textViewForgetTitle;

  @NonNull
  public final TextView textViewIridTitle;

  @NonNull
  public final TextView textViewTriacTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView triac;

  @NonNull
  public final ConstraintLayout updateIrIDButton;

  @NonNull
  public final ConstraintLayout updateTriacButton;

  @NonNull
  public final ConstraintLayout wifiButton;

  @NonNull
  public final ImageView wifiIconImageView;

  /**
   * Private so that the only way to get an instance is through bind, which has already checked
   * every argument against null; the constructor only stores references and does no lookup of its
   * own.
   */
  private ActivityDeviceInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull TextView deviceName,
      @NonNull ConstraintLayout forgetButton, @NonNull Guideline guidelineDeviceInfoLeft,
      @NonNull Guideline guidelineDeviceInfoRight, @NonNull Guideline guidelineDeviceInfoTop,
      @NonNull ConstraintLayout homeKitButton, @NonNull ImageView homeKitIconImageView,
      @NonNull TextView homeKitTitleTextView, @NonNull TextView irid, @NonNull ProgressBar loadingView,
      @NonNull ConstraintLayout renameButton, @NonNull TextView ssid,
      @NonNull ConstraintLayout systemSettingsButton, @NonNull ImageView systemSettingsIconImageView,
      @NonNull TextView systemSettingsTitleTextView, @NonNull TextView textViewDeviceInfoHomekitTitle,
      @NonNull TextView textViewDeviceInfoNameTitle,
      @NonNull TextView textViewDeviceInfoSystemTitle,
      @NonNull TextView textViewDeviceInfoWifiTitle, @NonNull TextView textViewForgetTitle,
      @NonNull TextView textViewIridTitle, @NonNull TextView textViewTriacTitle,
      @NonNull TextView title, @NonNull TextView triac,
      @NonNull ConstraintLayout updateIrIDButton, @NonNull ConstraintLayout updateTriacButton,
      @NonNull ConstraintLayout wifiButton, @NonNull ImageView wifiIconImageView) {
    // rootView is stored as given, so getRoot hands back the very view that bind received, not a
    // copy or a wrapper.
    this.rootView = rootView;
    this.backButton = backButton;
    this.deviceName = deviceName;
    this.forgetButton = forgetButton;
    this.guidelineDeviceInfoLeft = guidelineDeviceInfoLeft;
    this.guidelineDeviceInfoRight = guidelineDeviceInfoRight;
    this.guidelineDeviceInfoTop = guidelineDeviceInfoTop;
    this.homeKitButton = homeKitButton;
    this.homeKitIconImageView = homeKitIconImageView;
    this.homeKitTitleTextView = homeKitTitleTextView;
    this.irid = irid;
    this.loadingView = loadingView;
    this.renameButton = renameButton;
    this.ssid = ssid;
    this.systemSettingsButton = systemSettingsButton;
    this.systemSettingsIconImageView = systemSettingsIconImageView;
    this.systemSettingsTitleTextView = systemSettingsTitleTextView;
    this.textViewDeviceInfoHomekitTitle = textViewDeviceInfoHomekitTitle;
    this.textViewDeviceInfoNameTitle = textViewDeviceInfoNameTitle;
    this.textViewDeviceInfoSystemTitle = textViewDeviceInfoSystemTitle;
    this.textViewDeviceInfoWifiTitle = textViewDeviceInfoWifiTitle;
    this.textViewForgetTitle = textViewForgetTitle;
    this.textViewIridTitle = textViewIridTitle;
    this.textViewTriacTitle = textViewTriacTitle;
    this.title = title;
    this.triac = triac;
    this.updateIrIDButton = updateIrIDButton;
    this.updateTriacButton = updateTriacButton;
    this.wifiButton = wifiButton;
    this.wifiIconImageView = wifiIconImageView;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root gets no parent-derived layout params and is left detached
   * from any view group.
   */
  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to LayoutInflater with attachToRoot false so it can still build suitable
   * layout params for the root, while attaching is done by hand only when asked. attachToParent
   * true requires a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflation goes through bind, so a layout lacking any required id fails here with the
    // exception bind throws instead of returning a holder.
    return bind(root);
  }

  /**
   * Checks the required ids in a fixed order and returns a holder only if all are found. Example:
   * if both deviceName and ssid were absent, the deviceName check runs first, so the message names
   * deviceName and ssid is never looked up. rootView must itself be a ConstraintLayout, or the
   * cast in the final return throws ClassCastException.
   */
  @NonNull
  public static ActivityDeviceInfoBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.backButton;
      // ViewBindings.findChildViewById searches only the views beneath rootView for this id and
      // gives null when none matches, which sends control straight to the error path below.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.forgetButton;
      ConstraintLayout forgetButton = ViewBindings.findChildViewById(rootView, id);
      if (forgetButton == null) {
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

      id = R.id.homeKitButton;
      ConstraintLayout homeKitButton = ViewBindings.findChildViewById(rootView, id);
      if (homeKitButton == null) {
        break missingId;
      }

      id = R.id.homeKitIconImageView;
      ImageView homeKitIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (homeKitIconImageView == null) {
        break missingId;
      }

      id = R.id.homeKitTitleTextView;
      TextView homeKitTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (homeKitTitleTextView == null) {
        break missingId;
      }

      // irid and triac are plain TextViews here; this class sets no text on them and only holds
      // the references.
      id = R.id.irid;
      TextView irid = ViewBindings.findChildViewById(rootView, id);
      if (irid == null) {
        break missingId;
      }

      // loadingView is a required child like the others, so it must be present in the layout even
      // when nothing is loading.
      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.renameButton;
      ConstraintLayout renameButton = ViewBindings.findChildViewById(rootView, id);
      if (renameButton == null) {
        break missingId;
      }

      id = R.id.ssid;
      TextView ssid = ViewBindings.findChildViewById(rootView, id);
      if (ssid == null) {
        break missingId;
      }

      id = R.id.systemSettingsButton;
      ConstraintLayout systemSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (systemSettingsButton == null) {
        break missingId;
      }

      id = R.id.systemSettingsIconImageView;
      ImageView systemSettingsIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (systemSettingsIconImageView == null) {
        break missingId;
      }

      id = R.id.systemSettingsTitleTextView;
      TextView systemSettingsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (systemSettingsTitleTextView == null) {
        break missingId;
      }

      id = R.id.textView_device_info_homekit_title;
      TextView textViewDeviceInfoHomekitTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceInfoHomekitTitle == null) {
        break missingId;
      }

      id = R.id.textView_device_info_name_title;
      TextView textViewDeviceInfoNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceInfoNameTitle == null) {
        break missingId;
      }

      id = R.id.textView_device_info_system_title;
      TextView textViewDeviceInfoSystemTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceInfoSystemTitle == null) {
        break missingId;
      }

      id = R.id.textView_device_info_wifi_title;
      TextView textViewDeviceInfoWifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceInfoWifiTitle == null) {
        break missingId;
      }

      id = R.id.textView_forget_title;
      TextView textViewForgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewForgetTitle == null) {
        break missingId;
      }

      id = R.id.textView_irid_title;
      TextView textViewIridTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewIridTitle == null) {
        break missingId;
      }

      id = R.id.textView_triac_title;
      TextView textViewTriacTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTriacTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.triac;
      TextView triac = ViewBindings.findChildViewById(rootView, id);
      if (triac == null) {
        break missingId;
      }

      id = R.id.updateIrIDButton;
      ConstraintLayout updateIrIDButton = ViewBindings.findChildViewById(rootView, id);
      if (updateIrIDButton == null) {
        break missingId;
      }

      id = R.id.updateTriacButton;
      ConstraintLayout updateTriacButton = ViewBindings.findChildViewById(rootView, id);
      if (updateTriacButton == null) {
        break missingId;
      }

      id = R.id.wifiButton;
      ConstraintLayout wifiButton = ViewBindings.findChildViewById(rootView, id);
      if (wifiButton == null) {
        break missingId;
      }

      id = R.id.wifiIconImageView;
      ImageView wifiIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (wifiIconImageView == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, so each argument is non-null and the order
      // matches the constructor's parameter list.
      return new ActivityDeviceInfoBinding((ConstraintLayout) rootView, backButton, deviceName,
          forgetButton, guidelineDeviceInfoLeft, guidelineDeviceInfoRight, guidelineDeviceInfoTop,
          homeKitButton, homeKitIconImageView, homeKitTitleTextView, irid, loadingView,
          renameButton, ssid, systemSettingsButton, systemSettingsIconImageView,
          systemSettingsTitleTextView, textViewDeviceInfoHomekitTitle, textViewDeviceInfoNameTitle,
          textViewDeviceInfoSystemTitle, textViewDeviceInfoWifiTitle, textViewForgetTitle,
          textViewIridTitle, textViewTriacTitle, title, triac, updateIrIDButton, updateTriacButton,
          wifiButton, wifiIconImageView);
    }
    // id still holds the id of the failed lookup, because the block is left only by a break placed
    // right after that assignment; getResourceName turns it into a readable name, for example one
    // ending in id/deviceName.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name, so no partly filled
    // holder ever reaches the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
