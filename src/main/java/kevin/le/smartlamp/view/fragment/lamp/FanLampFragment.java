/*
 * Fan-lamp screen with a top tab bar that switches between a light panel and a fan panel, plus a
 * master power button and a timer button. init wires the views, and each child panel forwards user
 * changes to the presenter through listener callbacks. The presenter pushes device state back
 * through the contract setters. Each setter posts its update to the UI thread and drops it when
 * the fragment has no activity. The master power button is derived state: it shows on whenever the
 * light or the fan panel reports its power on.
 */
package kevin.le.smartlamp.view.fragment.lamp;

import android.graphics.Color;
import android.graphics.Point;
import android.view.HapticFeedbackConstants;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Set;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.FanFeature;
import kevin.le.smartlamp.model.managers.device.DeviceStatus;
import kevin.le.smartlamp.model.managers.device.IDeviceManager;
import kevin.le.smartlamp.presenter.contract.control_fragment.FanLampContract;
import kevin.le.smartlamp.presenter.control_fragment.FanLampPresenter;
import kevin.le.smartlamp.view.component.buttons.OnOffButton;
import kevin.le.smartlamp.view.component.buttons.TextButton;
import kevin.le.smartlamp.view.component.buttons.TimerButton;
import kevin.le.smartlamp.view.component.dialog.TimerBottomSheetDialog;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.fragment.control.BaseControlFragment;
import kevin.le.smartlamp.view.fragment.control.FanControlFragment;
import kevin.le.smartlamp.view.fragment.control.LightControlFragment;

public class FanLampFragment extends BaseLampFragment<FanLampPresenter> implements FanLampContract.View{
    private OnOffButton onOffButton;
    private TimerButton timerButton;
    private TextButton lightButton;
    private TextButton fanButton;
    /**
     * Set in initFragments, not in initTimer, so the timer button's click handler relies on init
     * having run to completion before the first tap.
     */
    private FragmentManager fragmentManager;
    /**
     * Both panels are created once and then shown or hidden by switchControlFragment rather than
     * replaced, so each keeps its widget state across tab switches.
     */
    private LightControlFragment lightControlFragment;
    private FanControlFragment fanControlFragment;
    private TimerBottomSheetDialog timerBottomSheetDialog;

    /**
     * switchControlFragment checks only for LIGHT, so any other value, AIR_CONDITIONER included,
     * selects the fan panel.
     */
    private enum ControlType {
        LIGHT, FAN, AIR_CONDITIONER
    }

    public FanLampFragment(IDeviceManager deviceManager, LampFragmentCallback callback) {
        super(deviceManager, callback);
    }

    @Override
    public FanLampPresenter getPresenter() {
        // Builds a new presenter on every call, handing it this view, the shared device manager
        // and the callback from the constructor.
        return new FanLampPresenter(getContext(), this, deviceManager, callback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fan_lamp;
    }

    @Override
    public void init() {
        // initTimer attaches the timer button's listener before fragmentManager exists; this works
        // because that field is read only when the button is clicked.
        initTopTabBar();
        initTimer();
        initFragments();

        onOffButton = root.findViewById(R.id.onOffButton);
        onOffButton.setOnClickListener(v -> {
            // Sends the button's current on state, and the presenter decides what to switch; the
            // button's displayed state is later set back through setLightPowerButtonStatus and
            // setFanPowerButtonOn.
            presenter.onOnOffButtonClick(onOffButton.isOn());
        });
    }

    private void setInfoStatus(DeviceStatus status) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, so a status that arrives then is dropped instead of
        // touching views.
        if(activity == null) return;
        activity.runOnUiThread(() -> {
            // Both buttons are usable only while CONNECTED, and each panel gets the raw status so
            // it can show its own connection state.
            onOffButton.setEnabled(status == DeviceStatus.CONNECTED);
            timerButton.setEnabled(status == DeviceStatus.CONNECTED);
            lightControlFragment.setStatus(status);
            fanControlFragment.setStatus(status);
        });
    }

    @Override
    public void setDeviceStatus(DeviceStatus status) {
        setInfoStatus(status);
    }

    @Override
    public void setEnable(boolean isEnable) {

        // Only the master power and timer buttons change here; the panels are updated through
        // setDeviceStatus, which onStatusChange calls just before this.
        activity.runOnUiThread(() -> {
            onOffButton.setEnabled(isEnable);
            timerButton.setEnabled(isEnable);
        });

    }

    @Override
    public void setLightPowerButtonStatus(boolean isOn) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            lightControlFragment.setLightPowerButtonOn(isOn);
            // The master button combines both panels after the light value is stored; for example,
            // light off with fan on still shows on, and it shows off only when both are off.
            onOffButton.setOn(lightControlFragment.getLightPowerButtonIsOn() || fanControlFragment.getFanPowerButtonIsOn());
        });
    }

    @Override
    public void setTurnOnSeconds(long seconds) {
        activity.runOnUiThread(() -> {
            // Values come from the presenter; the dialog's onClean path in initTimer sets -1 for
            // both ends to mark no schedule.
            timerButton.setStartSeconds(seconds);
        });
    }

    @Override
    public void setTurnOffSeconds(long seconds) {
        activity.runOnUiThread(() -> {
            timerButton.setEndSeconds(seconds);
        });
    }

    @Override
    public void setNightLightPowerButtonStatus(boolean isOn) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            lightControlFragment.setNightLightPowerButtonOn(isOn);
        });
    }

    @Override
    public void setAlertPowerButtonStatus(boolean isOn) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            lightControlFragment.setAlertButtonOn(isOn);
        });
    }

    @Override
    public void setBrightness(float valueInPercent) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            lightControlFragment.setBrightness(valueInPercent);
        });
    }

    @Override
    public void setColorTemperature(float valueInPercent) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            lightControlFragment.setColorTemperature(valueInPercent);
        });
    }

    @Override
    public void setFanSpeed(float speedInPercent) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // The panel calls the fan speed value its strength; the percentage passes through
            // unchanged.
            fanControlFragment.setStrength(speedInPercent);
        });
    }

    @Override
    public void setRPM(int rpm) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            fanControlFragment.setRPM(rpm);
        });

    }

    @Override
    public void setFanPowerButtonOn(boolean isOn) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            fanControlFragment.setFanPowerButtonOn(isOn);
            // Same combination as setLightPowerButtonStatus, applied after the fan value is
            // stored, so whichever setter runs last sees both current states.
            onOffButton.setOn(lightControlFragment.getLightPowerButtonIsOn() || fanControlFragment.getFanPowerButtonIsOn());
        });
    }

    @Override
    public void setNaturalWindPowerButtonOn(boolean isNaturalWindPowerButtonOn) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            fanControlFragment.setNaturalWindButtonOn(isNaturalWindPowerButtonOn);
        });
    }

    @Override
    public void setECOWindPowerButtonOn(boolean isECOWindPowerButtonOn) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            fanControlFragment.setECOWindButtonOn(isECOWindPowerButtonOn);
        });
    }

    @Override
    public void setRockButtonOn(boolean isRockButtonOn) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            fanControlFragment.setRockButtonOn(isRockButtonOn);
        });
    }

    @Override
    public void setClockDirectionButtonClockwise(boolean isClockDirectionButtonClockwise) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            fanControlFragment.setClockDirectionButtonClockwise(isClockDirectionButtonClockwise);
        });
    }

    @Override
    public void setUVCPowerButtonOn(boolean isUVCPowerButtonOn) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            fanControlFragment.setUvcButtonOn(isUVCPowerButtonOn);
        });
    }

    @Override
    public void setSleepPowerButtonOn(boolean isSleepPowerButtonOn) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            fanControlFragment.setSleepButtonOn(isSleepPowerButtonOn);
        });
    }

    @Override
    public void setFanCapability(Set<FanFeature> capability) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // The panel adapts its controls to the feature set the presenter reports for this fan.
            fanControlFragment.applyCapabilities(capability);
        });
    }

    private void initTopTabBar() {
        lightButton = root.findViewById(R.id.lightButton);
        fanButton = root.findViewById(R.id.fanButton);

        lightButton.setOnClickListener(v -> {
            // Selection styling is set on both tab buttons before the panel swap, so exactly one
            // tab looks selected after a tap.
            setLightButtonSelect(true);
            setFanButtonSelect(false);
            switchControlFragment(ControlType.LIGHT);
        });

        fanButton.setOnClickListener(v -> {
            setLightButtonSelect(false);
            setFanButtonSelect(true);
            switchControlFragment(ControlType.FAN);
        });
    }

    private void initTimer() {
        timerBottomSheetDialog = new TimerBottomSheetDialog();
        timerBottomSheetDialog.setListener(new TimerBottomSheetDialog.OnTimerChangeListener() {
            @Override
            public void onChange(long startSeconds, long endSecond) {
                // The presenter is told first, then the timer button mirrors the new start and end
                // so it matches the next time the dialog opens.
                presenter.onTimerSettingChange(startSeconds, endSecond);
                timerButton.setStartSeconds(startSeconds);
                timerButton.setEndSeconds(endSecond);
            }

            @Override
            public void onClean() {
                // -1 for both values means the schedule is cleared, and the button is reset to
                // that same marker.
                presenter.onTimerSettingChange(-1, -1);
                timerButton.setStartSeconds(-1);
                timerButton.setEndSeconds(-1);
            }
        });
        timerButton = root.findViewById(R.id.timerButton);

        timerButton.setOnClickListener(v -> {
            // Preloads the dialog with what the timer button currently shows, so reopening it
            // starts from the last setting.
            timerBottomSheetDialog.setDefaultValue(timerButton.getStartSeconds(), timerButton.getEndSeconds());
            // The isAdded check stops a second tap from showing the same dialog instance again
            // while it is still open; showNow commits right away, so isAdded is already true when
            // a quick second tap runs.
            if (!timerBottomSheetDialog.isAdded()) timerBottomSheetDialog.showNow(fragmentManager, "TimerBottomSheetDialog");
        });
    }

    private void setLightButtonSelect(boolean isSelected) {
        // Selected tabs use the light accent color for both the shadow and the background, while
        // unselected tabs get a white background with a neutral shadow.
        int color = isSelected ? Color.parseColor("#F4BF71") : Color.parseColor("#20000000");
        lightButton.shadowAttribute = new ShadowAttribute(color, 36, new Point(0, 4));
        lightButton.pressedShadowAttribute = new ShadowAttribute(color, 15, new Point(0, 0));
        // Only the resting shadow is pushed into the drawable; the pressed attribute is stored on
        // the button for it to use on touch.
        lightButton.shadowDrawable.setShadowAttribute(lightButton.shadowAttribute);
        lightButton.shadowDrawable.setBackgroundColor(isSelected ? Color.parseColor("#F4BF71") : Color.WHITE);
        // Forces a redraw, since the drawable's fields were changed directly.
        lightButton.invalidate();
    }

    private void setFanButtonSelect(boolean isSelected) {
        int color = isSelected ? Color.parseColor("#BBD6FF") : Color.parseColor("#20000000");
        fanButton.shadowAttribute = new ShadowAttribute(color, 36, new Point(0, 4));
        fanButton.pressedShadowAttribute = new ShadowAttribute(color, 15, new Point(0, 0));
        fanButton.shadowDrawable.setShadowAttribute(fanButton.shadowAttribute);
        fanButton.shadowDrawable.setBackgroundColor(isSelected ? Color.parseColor("#BBD6FF") : Color.WHITE);
        fanButton.invalidate();
    }

    private void initFragments() {
        initLightControlFragment();
        initFanControlFragment();
        fragmentManager = getChildFragmentManager();
        switchControlFragment(ControlType.FAN);
        // Switching to FAN and then LIGHT adds both panels to the container, then leaves the light
        // panel visible and the fan panel hidden, which matches the initial tab.
        switchControlFragment(ControlType.LIGHT);
    }

    private void initLightControlFragment() {
        lightControlFragment = new LightControlFragment(new LightControlFragment.LightControlListener() {
            @Override
            public void onBrightnessChange(float value) {
                presenter.onBrightnessChange(value);
            }

            @Override
            public void onColorTemperatureChange(float value) {
                presenter.onColorTemperatureChange(value);
            }

            @Override
            public void onLightPowerChange(boolean isOn) {
                presenter.onLightPowerChange(isOn);
            }

            @Override
            public void onNightLightPowerChange(boolean isOn) {
                presenter.onNightLightPowerChange(isOn);
            }

            @Override
            public void onAlertPowerChange(boolean isOn) {
                presenter.onAlertPowerChange(isOn);
            }
        });
        lightControlFragment.setReconnectButtonListener(v -> {
            // Gives tactile feedback on the reconnect tap before the presenter starts
            // reconnecting.
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            presenter.reconnect();
        });


    }

    private void initFanControlFragment() {
        fanControlFragment = new FanControlFragment(new FanControlFragment.FanControlListener() {
            @Override
            public void onSpeedChanged(float valueInPercent) {
                presenter.onSpeedChanged(valueInPercent);
            }

            @Override
            public void onFanPowerChange(boolean isOn) {
                presenter.onFanPowerChange(isOn);
            }

            @Override
            public void onNaturalWindPowerChange(boolean isOn) {
                presenter.onNaturalWindPowerChange(isOn);
            }

            @Override
            public void onECOWindPowerChange(boolean isOn) {
                presenter.onECOWindPowerChange(isOn);
            }

            @Override
            public void onFanRockChange(boolean isOn) {
                presenter.onFanRockChange(isOn);
            }

            @Override
            public void onClockDirectionChange(boolean isClockwise) {
                presenter.onClockDirectionChange(isClockwise);
            }

            @Override
            public void onUVCPowerChange(boolean isOn) {
                presenter.onUVCPowerChange(isOn);
            }

            @Override
            public void onSleepPowerChange(boolean isOn) {
                presenter.onSleepPowerChange(isOn);
            }

            @Override
            public void onFavoriteSave() {
                presenter.onFavoriteSave();
            }

            @Override
            public void onFavoriteApply() {
                presenter.onFavoriteApply();
            }
        });
        fanControlFragment.setReconnectButtonListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            // Reconnect behaves the same from either panel, so the user can retry from whichever
            // tab is open.
            presenter.reconnect();
        });
    }

    private void switchControlFragment(ControlType type) {
        // Any non-LIGHT type shows the fan panel and hides the light panel, so the two are never
        // visible together.
        BaseControlFragment fragmentToShow = type == ControlType.LIGHT ? lightControlFragment : fanControlFragment;
        BaseControlFragment fragmentToHide = type == ControlType.LIGHT ? fanControlFragment : lightControlFragment;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A panel is added only once, tagged with the enum name such as LIGHT, and after that it
        // is only shown or hidden.
        if (!fragmentToShow.isAdded()) {
            transaction.add(R.id.constraintLayout_control_part, fragmentToShow, type.name());
        }
        transaction.show(fragmentToShow);
        transaction.hide(fragmentToHide);
        // commit is asynchronous, so the show and hide take effect on a later frame, not inside
        // this call.
        transaction.commit();
    }
}
