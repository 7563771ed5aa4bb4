/*
 * Group-lamp screen with a tab bar that switches between a light panel and a group panel, plus a
 * master power button and a timer button. init wires the views, then shows the manager's current
 * connection status right away. User changes in the panels go to the presenter, and presenter
 * updates come back through the contract setters, each of which runs on the UI thread. The light
 * panel's own power button is hidden here, and light power state is shown only on the master
 * button.
 */
package kevin.le.smartlamp.view.fragment.lamp;

import android.graphics.Color;
import android.graphics.Point;
import android.view.HapticFeedbackConstants;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.managers.device.DeviceStatus;
import kevin.le.smartlamp.model.managers.device.IDeviceManager;
import kevin.le.smartlamp.presenter.contract.control_fragment.GroupLampContract;
import kevin.le.smartlamp.presenter.control_fragment.GroupLampPresenter;
import kevin.le.smartlamp.view.component.buttons.OnOffButton;
import kevin.le.smartlamp.view.component.buttons.TextButton;
import kevin.le.smartlamp.view.component.buttons.TimerButton;
import kevin.le.smartlamp.view.component.dialog.TimerBottomSheetDialog;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.fragment.control.BaseControlFragment;
import kevin.le.smartlamp.view.fragment.control.GroupControlFragment;
import kevin.le.smartlamp.view.fragment.control.LightControlFragment;

public class GroupLampFragment extends BaseLampFragment<GroupLampPresenter> implements GroupLampContract.View {
    private OnOffButton onOffButton;
    private TimerButton timerButton;
    private FragmentManager fragmentManager;
    private TextButton lightButton;
    private TextButton groupButton;

    /**
     * Created in initFanControlFragment, and it takes the place the fan panel has on the fan-lamp
     * screen.
     */
    private GroupControlFragment groupControlFragment;
    private LightControlFragment lightControlFragment;
    private TimerBottomSheetDialog timerBottomSheetDialog;
    /**
     * switchControlFragment checks only for LIGHT, so GROUP is the only other outcome.
     */
    private enum ControlType {
        LIGHT, GROUP
    }

    public GroupLampFragment(IDeviceManager deviceManager, LampFragmentCallback callback) {
        super(deviceManager, callback);
    }


    @Override
    public GroupLampPresenter getPresenter() {
        // Builds a new presenter on every call, sharing this fragment's device manager and
        // callback.
        return new GroupLampPresenter(getContext(), this, deviceManager, callback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_lamp;
    }

    @Override
    public void init() {
        initTopTabBar();
        initTimer();
        initFragments();

        // Looked up after initFragments, because the setInfoStatus call below reads this field
        // along with both panels.
        onOffButton = root.findViewById(R.id.onOffButton);
        onOffButton.setOnClickListener(v -> {
            presenter.onOnOffButtonClick(onOffButton.isOn());
        });

        // Applies the status the manager holds now, since no status change may follow to set the
        // buttons' enabled state; when called on the UI thread, runOnUiThread runs the update
        // immediately.
        setInfoStatus(deviceManager.getCurrentStatus());
    }

    @Override
    public void setDeviceStatus(DeviceStatus status) {
        setInfoStatus(status);
    }

    @Override
    public void setEnable(boolean isEnable) {
        // Only the master and timer buttons change; setDeviceStatus, called just before this by
        // onStatusChange, updates the panels.
        activity.runOnUiThread(() -> {
            onOffButton.setEnabled(isEnable);
            timerButton.setEnabled(isEnable);
        });
    }

    @Override
    public void setTurnOnSeconds(long seconds) {
        // The dialog's onClean path uses -1 here to mean no scheduled start.
        activity.runOnUiThread(() -> {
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
    public void setLightPowerButtonStatus(boolean isOn) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // The master button reflects light power directly, because the panel's light power
            // button is hidden in initLightControlFragment.
            onOffButton.setOn(isOn);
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
    public void setGroup(int group) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // The presenter's group number goes unchanged to the group panel for display.
            groupControlFragment.setGroup(group);
        });

    }

    private void initTopTabBar() {
        lightButton = root.findViewById(R.id.lightButton);
        groupButton = root.findViewById(R.id.groupButton);

        lightButton.setOnClickListener(v -> {
            // Tab styling is updated on both buttons before the panel swap, so exactly one tab
            // looks selected.
            setLightButtonSelect(true);
            setGroupButtonSelect(false);
            switchControlFragment(ControlType.LIGHT);
        });

        groupButton.setOnClickListener(v -> {
            setLightButtonSelect(false);
            setGroupButtonSelect(true);
            switchControlFragment(ControlType.GROUP);
        });
    }

    private void initTimer() {
        timerBottomSheetDialog = new TimerBottomSheetDialog();
        timerBottomSheetDialog.setListener(new TimerBottomSheetDialog.OnTimerChangeListener() {
            @Override
            public void onChange(long startSeconds, long endSecond) {
                // The presenter is told first, then the button mirrors the chosen start and end so
                // the dialog reopens with them.
                presenter.onTimerSettingChange(startSeconds, endSecond);
                timerButton.setStartSeconds(startSeconds);
                timerButton.setEndSeconds(endSecond);
            }

            @Override
            public void onClean() {
                // -1 for both ends marks the timer as cleared on the presenter and on the button
                // alike.
                presenter.onTimerSettingChange(-1, -1);
                timerButton.setStartSeconds(-1);
                timerButton.setEndSeconds(-1);
            }
        });
        timerButton = root.findViewById(R.id.timerButton);

        timerButton.setOnClickListener(v -> {
            timerBottomSheetDialog.setDefaultValue(timerButton.getStartSeconds(), timerButton.getEndSeconds());
            // showNow commits at once, so the isAdded check blocks a second show of the same
            // instance while it is open.
            if (!timerBottomSheetDialog.isAdded()) timerBottomSheetDialog.showNow(fragmentManager, "TimerBottomSheetDialog");
        });
    }

    private void setLightButtonSelect(boolean isSelected) {
        int color = isSelected ? Color.parseColor("#F4BF71") : Color.parseColor("#20000000");
        lightButton.shadowAttribute = new ShadowAttribute(color, 36, new Point(0, 4));
        lightButton.pressedShadowAttribute = new ShadowAttribute(color, 15, new Point(0, 0));
        lightButton.shadowDrawable.setShadowAttribute(lightButton.shadowAttribute);
        lightButton.shadowDrawable.setBackgroundColor(isSelected ? Color.parseColor("#F4BF71") : Color.WHITE);
        lightButton.invalidate();
    }

    private void setGroupButtonSelect(boolean isSelected) {
        // Uses the same accent color as the light tab, so both tabs look alike when selected.
        int color = isSelected ? Color.parseColor("#F4BF71") : Color.parseColor("#20000000");
        groupButton.shadowAttribute = new ShadowAttribute(color, 36, new Point(0, 4));
        groupButton.pressedShadowAttribute = new ShadowAttribute(color, 15, new Point(0, 0));
        groupButton.shadowDrawable.setShadowAttribute(groupButton.shadowAttribute);
        groupButton.shadowDrawable.setBackgroundColor(isSelected ? Color.parseColor("#F4BF71") : Color.WHITE);
        groupButton.invalidate();
    }

    private void initFragments() {
        initLightControlFragment();
        initFanControlFragment();
        fragmentManager = getChildFragmentManager();
        switchControlFragment(ControlType.GROUP);
        // GROUP then LIGHT adds both panels, leaving the light panel shown and the group panel
        // hidden to match the initial tab.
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
        // Hides the panel's own light power button, leaving the master button as the only light
        // power control on this screen.
        lightControlFragment.setHideLightPowerButton(true);
        lightControlFragment.setReconnectButtonListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            presenter.reconnect();
        });
    }

    private void initFanControlFragment() {
        // The lambda receives the group the user picked and passes it straight to the presenter.
        groupControlFragment = new GroupControlFragment((group) -> {
            presenter.onGroupChange(group);
        });
        groupControlFragment.setReconnectButtonListener(v -> {
            // Haptic tap first, then the presenter handles reconnecting, the same as from the
            // light panel.
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            presenter.reconnect();
        });
    }

    private void switchControlFragment(ControlType type) {
        BaseControlFragment fragmentToShow = type == ControlType.LIGHT ? lightControlFragment : groupControlFragment;
        // Show and hide always target opposite panels, so only one is visible after the
        // transaction runs.
        BaseControlFragment fragmentToHide = type == ControlType.LIGHT ? groupControlFragment : lightControlFragment;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragmentToShow.isAdded()) {
            // A panel is added once, tagged with the enum name, and later calls only toggle its
            // visibility.
            transaction.add(R.id.constraintLayout_control_part, fragmentToShow, type.name());
        }
        transaction.show(fragmentToShow);
        transaction.hide(fragmentToHide);
        transaction.commit();
    }

    private void setInfoStatus(DeviceStatus status) {
        FragmentActivity activity = getActivity();
        // Returns without change when the fragment has no activity, such as before attach or after
        // detach.
        if(activity == null) return;

        activity.runOnUiThread(() -> {
            // Buttons are enabled only for CONNECTED, while both panels receive the raw status to
            // show connection state.
            onOffButton.setEnabled(status == DeviceStatus.CONNECTED);
            timerButton.setEnabled(status == DeviceStatus.CONNECTED);
            lightControlFragment.setStatus(status);
            groupControlFragment.setStatus(status);
        });
    }

}
