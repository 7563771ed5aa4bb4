/*
 * Gives callers typed references to the fan control screen's views in the fragment_fan_control
 * layout, most of them component classes from this app plus one FlexboxLayout. inflate builds the
 * tree from the layout and passes its root to bind, which alone calls the private constructor.
 * bind resolves fourteen ids one after another, and the first one missing ends the lookup with a
 * NullPointerException that names its resource. Because every field is final and non-null once
 * built, code using the binding needs no null checks on these views.
 */
package kevin.le.smartlamp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.buttons.ClockDirectionButton;
import kevin.le.smartlamp.view.component.buttons.FanPowerButton;
import kevin.le.smartlamp.view.component.buttons.FavoriteButton;
import kevin.le.smartlamp.view.component.buttons.NaturalWindButton;
import kevin.le.smartlamp.view.component.buttons.SleepButton;
import kevin.le.smartlamp.view.component.buttons.UVCButton;
import kevin.le.smartlamp.view.component.circular_scale.CircularScale;
import kevin.le.smartlamp.view.component.circular_slider.CircularSlider;
import kevin.le.smartlamp.view.component.device_info_area.FanInfoArea;

public final class FragmentFanControlBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the inflated root to ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The scale and sliderFanSpeed are bound separately, and nothing in this class links their
   * values; any syncing between them happens in the code that uses the binding.
   */
  @NonNull
  public final CircularScale circularScaleFanSpeed;

  @NonNull
  public final ClockDirectionButton clockDirectionButton;

  /**
   * ecoWindButton, naturalWindButton and rockButton share the NaturalWindButton class, so only
   * their ids tell them apart; swapping ids in the layout silently swaps which control each field
   * refers to.
   */
  @NonNull
  public final NaturalWindButton ecoWindButton;

  /**
   * A class from the com.google.android.flexbox library, so bind needs that library on the
   * classpath to load this type.
   */
  @NonNull
  public final FlexboxLayout fanButtonsFlexbox;

  @NonNull
  public final FanInfoArea fanInfoArea;

  @NonNull
  public final FanPowerButton fanPowerButton;

  /**
   * favoriteApplyButton and favoriteSaveButton are two views of the same FavoriteButton class,
   * told apart only by their ids.
   */
  @NonNull
  public final FavoriteButton favoriteApplyButton;

  @NonNull
  public final FavoriteButton favoriteSaveButton;

  @NonNull
  public final Guideline guidelineButtonsTop;

  @NonNull
  public final NaturalWindButton naturalWindButton;

  @NonNull
  public final NaturalWindButton rockButton;

  @NonNull
  public final SleepButton sleepButton;

  @NonNull
  public final CircularSlider sliderFanSpeed;

  @NonNull
  public final UVCButton uvcButton;

  /**
   * Private and called only at the end of bind, so all fourteen references are non-null when it
   * runs.
   */
  private FragmentFanControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularScale circularScaleFanSpeed,
      @NonNull ClockDirectionButton clockDirectionButton, @NonNull NaturalWindButton ecoWindButton,
      @NonNull FlexboxLayout fanButtonsFlexbox, @NonNull FanInfoArea fanInfoArea,
      @NonNull FanPowerButton fanPowerButton, @NonNull FavoriteButton favoriteApplyButton,
      @NonNull FavoriteButton favoriteSaveButton, @NonNull Guideline guidelineButtonsTop,
      @NonNull NaturalWindButton naturalWindButton, @NonNull NaturalWindButton rockButton,
      @NonNull SleepButton sleepButton, @NonNull CircularSlider sliderFanSpeed,
      @NonNull UVCButton uvcButton) {
    this.rootView = rootView;
    this.circularScaleFanSpeed = circularScaleFanSpeed;
    this.clockDirectionButton = clockDirectionButton;
    this.ecoWindButton = ecoWindButton;
    this.fanButtonsFlexbox = fanButtonsFlexbox;
    this.fanInfoArea = fanInfoArea;
    this.fanPowerButton = fanPowerButton;
    this.favoriteApplyButton = favoriteApplyButton;
    this.favoriteSaveButton = favoriteSaveButton;
    this.guidelineButtonsTop = guidelineButtonsTop;
    this.naturalWindButton = naturalWindButton;
    this.rockButton = rockButton;
    this.sleepButton = sleepButton;
    this.sliderFanSpeed = sliderFanSpeed;
    this.uvcButton = uvcButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFanControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are dropped, and false keeps addView from
    // being called on a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFanControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root, which bind needs; with
    // true, it would return the parent.
    View root = inflater.inflate(R.layout.fragment_fan_control, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFanControlBinding bind(@NonNull View rootView) {
    // Declared before the labelled block so that its last value names the view that could not be
    // found.
    int id;
    // The order is fixed: if only uvcButton is absent, the thirteen lookups before it succeed, and
    // the exception then names the uvcButton id.
    missingId: {
      id = R.id.circularScale_fan_speed;
      // The result is cast to the inferred type on assignment, so a view with this id but a
      // different class throws a ClassCastException instead of breaking out.
      CircularScale circularScaleFanSpeed = ViewBindings.findChildViewById(rootView, id);
      if (circularScaleFanSpeed == null) {
        break missingId;
      }

      id = R.id.clockDirectionButton;
      ClockDirectionButton clockDirectionButton = ViewBindings.findChildViewById(rootView, id);
      if (clockDirectionButton == null) {
        break missingId;
      }

      id = R.id.ecoWindButton;
      NaturalWindButton ecoWindButton = ViewBindings.findChildViewById(rootView, id);
      if (ecoWindButton == null) {
        break missingId;
      }

      id = R.id.fanButtonsFlexbox;
      FlexboxLayout fanButtonsFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (fanButtonsFlexbox == null) {
        break missingId;
      }

      id = R.id.fanInfoArea;
      FanInfoArea fanInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (fanInfoArea == null) {
        break missingId;
      }

      id = R.id.fanPowerButton;
      FanPowerButton fanPowerButton = ViewBindings.findChildViewById(rootView, id);
      if (fanPowerButton == null) {
        break missingId;
      }

      id = R.id.favoriteApplyButton;
      FavoriteButton favoriteApplyButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteApplyButton == null) {
        break missingId;
      }

      id = R.id.favoriteSaveButton;
      FavoriteButton favoriteSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSaveButton == null) {
        break missingId;
      }

      id = R.id.guideline_buttons_top;
      Guideline guidelineButtonsTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineButtonsTop == null) {
        break missingId;
      }

      id = R.id.naturalWindButton;
      NaturalWindButton naturalWindButton = ViewBindings.findChildViewById(rootView, id);
      if (naturalWindButton == null) {
        break missingId;
      }

      id = R.id.rockButton;
      NaturalWindButton rockButton = ViewBindings.findChildViewById(rootView, id);
      if (rockButton == null) {
        break missingId;
      }

      id = R.id.sleepButton;
      SleepButton sleepButton = ViewBindings.findChildViewById(rootView, id);
      if (sleepButton == null) {
        break missingId;
      }

      id = R.id.slider_fan_speed;
      CircularSlider sliderFanSpeed = ViewBindings.findChildViewById(rootView, id);
      if (sliderFanSpeed == null) {
        break missingId;
      }

      id = R.id.uvcButton;
      UVCButton uvcButton = ViewBindings.findChildViewById(rootView, id);
      if (uvcButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root fails here even
      // with all fourteen children present.
      return new FragmentFanControlBinding((ConstraintLayout) rootView, circularScaleFanSpeed,
          clockDirectionButton, ecoWindButton, fanButtonsFlexbox, fanInfoArea, fanPowerButton,
          favoriteApplyButton, favoriteSaveButton, guidelineButtonsTop, naturalWindButton,
          rockButton, sleepButton, sliderFanSpeed, uvcButton);
    }
    // Reached only by a break; getResourceName gives a form such as
    // kevin.le.smartlamp:id/uvcButton for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
