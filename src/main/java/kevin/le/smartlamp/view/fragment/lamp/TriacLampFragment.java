/*
 * Builds a lamp control screen with an on/off button, a timer button and two child control panels,
 * light and group, switched by a pair of top tabs. User actions on any control go to the
 * presenter, and the presenter sends device state back through the View methods, each of which
 * posts its widget update to the UI thread. init wires the tabs, the timer, the child panels and
 * the on/off button in that order, then applies the device manager's current status. Both child
 * panels stay attached once added, so updates reach them even while hidden.
 */
package kevin.le.smartlamp.view.fragment.lamp;

import android.graphics.Color;
import android.graphics.Point;
import android.view.HapticFeedbackConstants;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.managers.device.DeviceStatus;
import kevin.le.smartlamp.model.managers.device.IDeviceManager;
import kevin.le.smartlamp.presenter.contract.control_fragment.TriacLampContract;
import kevin.le.smartlamp.presenter.control_fragment.TriacLampPresenter;
import kevin.le.smartlamp.view.component.buttons.OnOffButton;
import kevin.le.smartlamp.view.component.buttons.TextButton;
import kevin.le.smartlamp.view.component.buttons.TimerButton;
import kevin.le.smartlamp.view.component.dialog.TimerBottomSheetDialog;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.fragment.control.GroupControlFragment;
import kevin.le.smartlamp.view.fragment.control.MonoLightControlFragment;

public class TriacLampFragment extends BaseLampFragment<TriacLampPresenter> implements TriacLampContract.View {
    /**
     * Picks which child panel switchControlFragment shows; the other one is hidden.
     */
    private enum ControlType {
        LIGHT, GROUP
    }

    private OnOffButton onOffButton;
    private TextButton lightButton;
    private TextButton groupButton;
    private TimerButton timerButton;

    /**
     * Created once in initLightControlFragment and reused on every tab switch, so presenter
     * updates such as brightness and alert state land on the same instance.
     */
    private MonoLightControlFragment lightControlFragment;
    private GroupControlFragment groupControlFragment;

    /**
     * Child fragment manager, assigned only in initFragments; both the tab switching and the timer
     * dialog rely on it.
     */
    private FragmentManager fragmentManager;
    private TimerBottomSheetDialog timerBottomSheetDialog;

    public TriacLampFragment(IDeviceManager deviceManager, LampFragmentCallback callback) {
        super(deviceManager, callback);
    }

    @Override
    public TriacLampPresenter getPresenter() {
        // Creates a new presenter on every call, passing this fragment as its view along with the
        // inherited device manager and callback.
        return new TriacLampPresenter(getContext(), this, this.deviceManager, this.callback);
    }

    @Override
    public void init() {
        initTopTabBar();
        initTimer();
        initFragments();

        // init on/off button
        onOffButton = root.findViewById(R.id.onOffButton);
        // Sends the button's on state as read at click time; the presenter decides what command
        // follows.
        onOffButton.setOnClickListener(v -> presenter.onOnOffButtonClick(onOffButton.isOn()));

        // Applies the manager's current status at once, so buttons start enabled or disabled
        // correctly before any status change arrives.
        this.setInfoStatus(deviceManager.getCurrentStatus());
    }

    @Override
    public void setDeviceStatus(DeviceStatus status) {
        setInfoStatus(status);
    }

    @Override
    public void setEnable(boolean enabled) {
        // Only the on/off and timer buttons are toggled here; the child panels receive their own
        // enabled state through setStatus in setInfoStatus.
        activity.runOnUiThread(() -> {
            onOffButton.setEnabled(enabled);
            timerButton.setEnabled(enabled);
        });
    }

    @Override
    public void setTurnOnSeconds(long seconds) {
        activity.runOnUiThread(() -> timerButton.setStartSeconds(seconds));
    }

    @Override
    public void setTurnOffSeconds(long seconds) {
        activity.runOnUiThread(() -> timerButton.setEndSeconds(seconds));
    }

    @Override
    public void setNightLightPowerButtonStatus(boolean isOn) {
        activity.runOnUiThread(() -> lightControlFragment.setNightLightPowerButtonOn(isOn));
    }

    @Override
    public void setLightPowerButtonStatus(boolean isOn) {
        activity.runOnUiThread(() -> onOffButton.setOn(isOn));
    }

    @Override
    public void setAlertPowerButtonStatus(boolean isOn) {
        activity.runOnUiThread(() -> lightControlFragment.setAlertButtonOn(isOn));
    }

    @Override
    public void setBrightness(float percent) {
        activity.runOnUiThread(() -> lightControlFragment.setBrightness(percent));
    }

    @Override
    public void setColorTemperature(float percent) {
        // triac smart lamp without color temperature
    }

    @Override
    public void setGroup(int group) {
        activity.runOnUiThread(() -> groupControlFragment.setGroup(group));
    }

    // tab select initial
    private void initTopTabBar() {
        // Each tab marks itself selected, unmarks the other and swaps the visible child panel,
        // keeping the tab look and the shown panel in step.
        lightButton = root.findViewById(R.id.lightButton);
        groupButton = root.findViewById(R.id.groupButton);

        lightButton.setOnClickListener(v -> {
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

    // on timer button click or timer changed, start here
    private void initTimer() {
        // The dialog listener updates the presenter and the timer button together, so the button
        // always shows the last values sent.
        timerBottomSheetDialog = new TimerBottomSheetDialog();
        timerBottomSheetDialog.setListener(new TimerBottomSheetDialog.OnTimerChangeListener() {
            @Override
            public void onChange(long remindStartSeconds, long remindEndSeconds) {
                presenter.onTimerSettingChange(remindStartSeconds, remindEndSeconds);
                timerButton.setStartSeconds(remindStartSeconds);
                timerButton.setEndSeconds(remindEndSeconds);
            }

            @Override
            public void onClean() {
                // A cleared timer is sent and shown as -1 for both start and end.
                presenter.onTimerSettingChange(-1, -1);
                timerButton.setStartSeconds(-1);
                timerButton.setEndSeconds(-1);
            }
        });

        // The click listener reads fragmentManager only when clicked, by which time initFragments,
        // run after this method, has assigned it.
        timerButton = root.findViewById(R.id.timerButton);
        timerButton.setOnClickListener(view -> {
            timerBottomSheetDialog.setDefaultValue(timerButton.getStartSeconds(), timerButton.getEndSeconds());
            // The isAdded check keeps a second tap from showing the dialog again while it is
            // already open; the dialog is seeded with the button's current start and end first.
            if (!timerBottomSheetDialog.isAdded()) timerBottomSheetDialog.showNow(fragmentManager, "TimerBottomSheetDialog");
        });
    }

    private void setLightButtonSelect(boolean select) {
        // Selected uses the highlight color for both the shadow and the background; unselected
        // uses a translucent dark shadow over white.
        int shadowColor = select ? Color.parseColor("#F4BF71") : Color.parseColor("#20000000");

        // Normal shadow has radius 36 and a downward offset of 4, pressed shadow radius 15 with no
        // offset; only the normal one is applied to the drawable now, then invalidate redraws it.
        lightButton.shadowAttribute = new ShadowAttribute(shadowColor, 36, new Point(0, 4));
        lightButton.pressedShadowAttribute = new ShadowAttribute(shadowColor, 15, new Point(0, 0));
        lightButton.shadowDrawable.setShadowAttribute(lightButton.shadowAttribute);
        lightButton.shadowDrawable.setBackgroundColor(select ? Color.parseColor("#F4BF71") : Color.WHITE);
        lightButton.invalidate();
    }

    private void setGroupButtonSelect(boolean select) {
        int shadowColor = select ? Color.parseColor("#F4BF71") : Color.parseColor("#20000000");

        groupButton.shadowAttribute = new ShadowAttribute(shadowColor, 36, new Point(0, 4));
        groupButton.pressedShadowAttribute = new ShadowAttribute(shadowColor, 15, new Point(0, 0));
        groupButton.shadowDrawable.setShadowAttribute(groupButton.shadowAttribute);
        groupButton.shadowDrawable.setBackgroundColor(select ? Color.parseColor("#F4BF71") : Color.WHITE);
        groupButton.invalidate();
    }

    private void initFragments() {
        // Both child panels must exist before any transaction, since switchControlFragment reads
        // both fields.
        this.initLightControlFragment();
        this.initFanControlFragment();
        this.fragmentManager = getChildFragmentManager();
        // Switching to GROUP and then LIGHT adds both panels; the second transaction adds the
        // light panel, shows it and hides the group panel, so light ends up visible.
        this.switchControlFragment(ControlType.GROUP);
        this.switchControlFragment(ControlType.LIGHT);
    }

    private void initLightControlFragment() {
        lightControlFragment = new MonoLightControlFragment(new MonoLightControlFragment.MonoLightControlListener() {
            @Override
            public void onBrightnessChange(float percent) {
                presenter.onBrightnessChange(percent);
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

        // The reconnect button gives haptic feedback and then asks the presenter to reconnect; the
        // group panel below is wired the same way.
        lightControlFragment.setReconnectButtonListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            ((TriacLampPresenter) this.presenter).reconnect();
        });
    }

    private void initFanControlFragment() {
        // Builds the group panel, whose group selection is forwarded to the presenter's
        // onGroupChange.
        groupControlFragment = new GroupControlFragment(group -> ((TriacLampPresenter) presenter).onGroupChange(group));
        groupControlFragment.setReconnectButtonListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            ((TriacLampPresenter) this.presenter).reconnect();
        });
    }

    private void switchControlFragment(ControlType nextType) {
        Fragment nextFragment;
        Fragment hideFragment;

        if (nextType == ControlType.LIGHT) {
            nextFragment = lightControlFragment;
        } else {
            nextFragment = groupControlFragment;
        }

        if (nextType == ControlType.LIGHT) {
            hideFragment = groupControlFragment;
        } else {
            hideFragment = lightControlFragment;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment is added only on its first display, tagged with the enum name such as LIGHT;
        // later switches just show and hide, keeping each panel's state.
        if (!nextFragment.isAdded()) {
            transaction.add(R.id.constraintLayout_control_part, nextFragment, nextType.name());
        }

        transaction.show(nextFragment);
        transaction.hide(hideFragment);
        // commit schedules the transaction rather than running it at once.
        transaction.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_lamp;
    }

    /**
     * Uses getActivity and returns early when the fragment is detached, so a status arriving then
     * is dropped.
     */
    private void setInfoStatus(DeviceStatus status) {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            // Buttons are enabled only for CONNECTED; any other status disables them.
            onOffButton.setEnabled(DeviceStatus.CONNECTED == status);
            timerButton.setEnabled(DeviceStatus.CONNECTED == status);

            // Both panels get the status whichever tab is visible.
            lightControlFragment.setStatus(status);
            groupControlFragment.setStatus(status);
        });
    }
}
