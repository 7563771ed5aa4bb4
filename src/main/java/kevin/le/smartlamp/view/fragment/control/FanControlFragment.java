/*
 * Fan control screen that turns slider moves and button clicks into FanControlListener calls, and
 * takes device state back through the FanControlContract.View setters. Capabilities and the
 * enabled flag may arrive before the layout is inflated; they are kept in fields and replayed at
 * the end of init. Until capabilities are applied, only the natural wind, power, direction and UVC
 * buttons show. No presenter is created, since getPresenter returns null.
 */
package kevin.le.smartlamp.view.fragment.control;

import android.view.View;

import java.util.Set;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.FanFeature;
import kevin.le.smartlamp.presenter.contract.control_fragment.FanControlContract;
import kevin.le.smartlamp.presenter.control_fragment.FanControlPresenter;
import kevin.le.smartlamp.view.component.buttons.ClockDirectionButton;
import kevin.le.smartlamp.view.component.buttons.FanPowerButton;
import kevin.le.smartlamp.view.component.buttons.FavoriteButton;
import kevin.le.smartlamp.view.component.buttons.NaturalWindButton;
import kevin.le.smartlamp.view.component.buttons.SleepButton;
import kevin.le.smartlamp.view.component.buttons.UVCButton;
import kevin.le.smartlamp.view.component.circular_slider.CircularSlider;
import kevin.le.smartlamp.view.component.device_info_area.FanInfoArea;
import kevin.le.smartlamp.view.component.device_info_area.InfoArea;

public class FanControlFragment extends BaseControlFragment<FanControlPresenter> implements FanControlContract.View {

    private CircularSlider strengthSlider;
    private FanInfoArea infoArea;
    private NaturalWindButton naturalWindButton, ecoWindButton, rockButton;
    private FanPowerButton fanPowerButton;
    private ClockDirectionButton clockDirectionButton;
    private UVCButton uvcButton;
    private SleepButton sleepButton;
    private FavoriteButton favoriteSaveButton, favoriteApplyButton;

    /**
     * Last set passed to applyCapabilities, kept so init can apply it if it came before inflation.
     * Null means none has been received.
     */
    private Set<FanFeature> pendingCapabilities = null;

    /**
     * Receives user actions. Each button reports its own isOn or isClockwise value at click time,
     * and the slider reports a rate rather than a percentage.
     */
    public interface FanControlListener {
        void onSpeedChanged(float rate);
        void onNaturalWindPowerChange(boolean on);
        void onECOWindPowerChange(boolean on);
        void onFanRockChange(boolean on);
        void onFanPowerChange(boolean on);
        void onClockDirectionChange(boolean cw);
        void onUVCPowerChange(boolean on);
        void onSleepPowerChange(boolean on);
        void onFavoriteSave();
        void onFavoriteApply();
    }

    private final FanControlListener listener;

    public FanControlFragment(FanControlListener callback) {
        this.listener = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fan_control;
    }

    @Override
    public FanControlPresenter getPresenter() {
        // Returning null leaves the inherited presenter field null; this fragment talks only to
        // the listener passed in.
        return null;
    }

    @Override
    public void init() {

        //slider
        strengthSlider = root.findViewById(R.id.slider_fan_speed);

        //fan IDs
        infoArea = root.findViewById(R.id.fanInfoArea);
        naturalWindButton = root.findViewById(R.id.naturalWindButton);
        ecoWindButton = root.findViewById(R.id.ecoWindButton);
        rockButton = root.findViewById(R.id.rockButton);
        fanPowerButton = root.findViewById(R.id.fanPowerButton);
        clockDirectionButton = root.findViewById(R.id.clockDirectionButton);
        uvcButton = root.findViewById(R.id.uvcButton);
        sleepButton = root.findViewById(R.id.sleepButton);

        //favorites buttons
        favoriteSaveButton = root.findViewById(R.id.favoriteSaveButton);
        favoriteApplyButton = root.findViewById(R.id.favoriteApplyButton);
        favoriteSaveButton.setLabel(R.string.favorite_save);
        favoriteApplyButton.setLabel(R.string.favorite_apply);
        //set init status
        infoArea.setStatus(currentStatus);
        infoArea.setListener(reconnectButtonClickListener);
        strengthSlider.setOnCircularSliderChangeListener((slider, value) -> {
            // The slider value is a rate; the info area shows it truncated to a whole percent,
            // e.g. 0.456 becomes 45.
            infoArea.setStrength((int)(value * 100));
            fanPowerButton.setSpeedRate(value);
            listener.onSpeedChanged(value);
        });
        // Every toggle starts off; the direction button is not reset here.
        naturalWindButton.setOn(false);
        ecoWindButton.setOn(false);
        rockButton.setOn(false);
        fanPowerButton.setOn(false);
        uvcButton.setOn(false);
        sleepButton.setOn(false);
        //set button listeners
        naturalWindButton.setOnClickListener(view -> listener.onNaturalWindPowerChange(naturalWindButton.isOn()));
        ecoWindButton.setOnClickListener(view -> listener.onECOWindPowerChange(ecoWindButton.isOn()));
        rockButton.setOnClickListener(view -> listener.onFanRockChange(rockButton.isOn()));
        fanPowerButton.setOnClickListener(view -> listener.onFanPowerChange(fanPowerButton.isOn()));
        clockDirectionButton.setOnClickListener(view -> listener.onClockDirectionChange(clockDirectionButton.isClockwise()));
        uvcButton.setOnClickListener(view -> listener.onUVCPowerChange(uvcButton.isOn()));
        sleepButton.setOnClickListener(view -> listener.onSleepPowerChange(sleepButton.isOn()));
        // Favorite buttons listeners
        favoriteSaveButton.setOnClickListener(v -> listener.onFavoriteSave());
        favoriteApplyButton.setOnClickListener(v -> listener.onFavoriteApply());


        //hidden features by default
        ecoWindButton.setVisibility(View.GONE);
        rockButton.setVisibility(View.GONE);
        sleepButton.setVisibility(View.GONE);

        //fav buttons
        favoriteSaveButton.setVisibility(View.GONE);
        favoriteApplyButton.setVisibility(View.GONE);



        // Replays the enabled flag that setStatus may have stored before the buttons existed.
        setEnable(enabled);
        //if capabilities arrived before init(), apply now
        if (pendingCapabilities != null) {
            applyCapabilities(pendingCapabilities);
        }

    }

    @Override
    public InfoArea getInfoArea() {
        return infoArea;
    }

    @Override
    public void setEnable(boolean status) {
        this.enabled = status;
        // The flag is stored first. A null natural wind button means init has not run yet, and
        // init will replay the flag.
        if(naturalWindButton == null) return;
        naturalWindButton.setEnabled(status);
        ecoWindButton.setEnabled(status);
        rockButton.setEnabled(status);
        fanPowerButton.setEnabled(status);
        clockDirectionButton.setEnabled(status);
        uvcButton.setEnabled(status);
        sleepButton.setEnabled(status);
        favoriteSaveButton.setEnabled(status);
        favoriteApplyButton.setEnabled(status);
        strengthSlider.setEnabled(status);
    }

    /**
     * Stores caps first so init can reapply them, then makes each optional button visible only if
     * its feature is in the set. FAVORITE drives both favorite buttons, and the power button is
     * never hidden. An empty set hides every optional button.
     */
    public void applyCapabilities(Set<FanFeature> caps) {
        pendingCapabilities = caps;
        if (naturalWindButton == null) return; // not inflated yet

        // Show only reported features
        naturalWindButton.setVisibility(caps.contains(FanFeature.WIND) ? View.VISIBLE : View.GONE);
        ecoWindButton.setVisibility(caps.contains(FanFeature.ECO) ? View.VISIBLE : View.GONE);
        rockButton.setVisibility(caps.contains(FanFeature.ROCK) ? View.VISIBLE : View.GONE);
        clockDirectionButton.setVisibility(caps.contains(FanFeature.DIR) ? View.VISIBLE : View.GONE);
        uvcButton.setVisibility(caps.contains(FanFeature.UVC) ? View.VISIBLE : View.GONE);
        sleepButton.setVisibility(caps.contains(FanFeature.SLEEP) ? View.VISIBLE : View.GONE);
        int favVis = caps.contains(FanFeature.FAVORITE) ? View.VISIBLE : View.GONE;
        favoriteSaveButton.setVisibility(favVis);
        favoriteApplyButton.setVisibility(favVis);

    }

    @Override
    public void setStrength(float value) {
        // Uses the same percent conversion as the slider listener, e.g. 0.5 shows 50, and also
        // moves the slider to the value.
        infoArea.setStrength((int)(value * 100));
        fanPowerButton.setSpeedRate(value);
        strengthSlider.setValue(value);
    }

    @Override
    public void setRPM(int value) {
        // RPM goes straight to the info area with no scaling.
        infoArea.setRPM(value);
    }

    @Override
    public void setNaturalWindButtonOn(boolean on) {
        naturalWindButton.setOn(on);
    }

    @Override
    public void setECOWindButtonOn(boolean on) {
        ecoWindButton.setOn(on);
    }

    @Override
    public void setRockButtonOn(boolean on) {
        rockButton.setOn(on);
    }

    @Override
    public void setFanPowerButtonOn(boolean on) {
        fanPowerButton.setOn(on);
        // Power state also enables or disables the natural wind, direction and UVC buttons, apart
        // from the enabled flag set by connection status. The other buttons are left as they were.
        naturalWindButton.setEnabled(on);
        clockDirectionButton.setEnabled(on);
        uvcButton.setEnabled(on);
    }

    @Override
    public void setClockDirectionButtonClockwise(boolean cw) {
        clockDirectionButton.setClockwise(cw);
        // The power button also takes the direction, keeping both in step.
        fanPowerButton.setClockwise(cw);
    }

    @Override
    public void setUvcButtonOn(boolean on) {
        uvcButton.setOn(on);
    }

    @Override
    public void setSleepButtonOn(boolean on) {
        sleepButton.setOn(on);
    }

    @Override
    public boolean getFanPowerButtonIsOn() {
        // Reads the power button's displayed state, not a value read from the device.
        return fanPowerButton.isOn();
    }
}
