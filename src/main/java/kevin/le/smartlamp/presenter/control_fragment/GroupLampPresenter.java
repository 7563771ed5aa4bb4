/*
 * Turns user actions on the group-lamp page into text commands for the device manager, and turns
 * decoded device replies into view updates. Level sliders are sent as truncated percentages and
 * toggles as fixed key codes. Timer changes become three messages, ending with the local time of
 * day. The constructor builds a GroupLampResponseAnalyst around an anonymous callback and hands it
 * to the fragment callback. When that analyst invokes the callback, power, levels, timer seconds
 * and group are written into the view.
 */
package kevin.le.smartlamp.presenter.control_fragment;

import android.content.Context;

import java.util.Calendar;

import kevin.le.smartlamp.model.analyst.GroupLampAnalystCallback;
import kevin.le.smartlamp.model.analyst.GroupLampResponseAnalyst;
import kevin.le.smartlamp.model.analyst.ResponseAnalyst;
import kevin.le.smartlamp.model.managers.device.IDeviceManager;
import kevin.le.smartlamp.presenter.BasePresenter;
import kevin.le.smartlamp.presenter.contract.control_fragment.GroupLampContract;
import kevin.le.smartlamp.view.fragment.lamp.BaseLampFragment;

public class GroupLampPresenter extends BasePresenter<GroupLampContract.View> implements GroupLampContract.Presenter {

    /**
     * The sole route for outgoing commands and reconnects, set once in the constructor.
     */
    private final IDeviceManager deviceManager;

    public GroupLampPresenter(Context context, GroupLampContract.View view, IDeviceManager deviceManager, BaseLampFragment.LampFragmentCallback lampFragmentCallback) {
        super(context, view);
        this.deviceManager = deviceManager;
        // Built once per presenter and handed off; no reference to the analyst is kept here.
        lampFragmentCallback.onAnalystCreate(generateLampAnalyst());
    }

    @Override
    public void reconnect() {
        deviceManager.connect();
    }

    @Override
    public void onTimerSettingChange(long timeOn, long timeOff) {
        String timerMessage,timeOffMessage,systemDateMessage;

        // If either time is negative, both on and off are sent as FFFFFFFF.
        if (timeOn > -1 && timeOff > -1) {
            // Produces eight zero-padded upper-case hex digits, so timeOn 86399 gives "RTC-on
            // 0001517F".
            timerMessage = String.format("RTC-on %08X", timeOn);
            timeOffMessage = String.format("RTC-off %08X", timeOff);
            deviceManager.sendData(timerMessage);
            deviceManager.sendData(timeOffMessage,true);
        }else {
            deviceManager.sendData("RTC-on FFFFFFFF");
            deviceManager.sendData("RTC-off FFFFFFFF",true);
        }

        // The clock message follows the on/off pair in both branches.
        systemDateMessage = String.format("RTC-s %08X",getCurrentSecond());
        deviceManager.sendData(systemDateMessage,true);
    }

    @Override
    public void onOnOffButtonClick(boolean wantOn) {
        deviceManager.sendData("key 80");
    }

    @Override
    public void onBrightnessChange(float newBright) {
        // Sends a truncated percentage: newBright 0.8 sends "led 80".
        deviceManager.sendData("led " + (int) (newBright * 100), true);
    }

    @Override
    public void onColorTemperatureChange(float newCT) {
        // Inverted before scaling: newCT 0 sends "ctemp 100" and newCT 0.25 sends "ctemp 75".
        deviceManager.sendData("ctemp " + (int) ((1 - newCT) * 100), true);
    }

    @Override
    public void onNightLightPowerChange(boolean wantOn) {
        deviceManager.sendData("key 06");
    }

    @Override
    public void onAlertPowerChange(boolean wantOn) {
        deviceManager.sendData("key 04");
    }

    @Override
    public void onGroupChange(int group) {
        // Groups 1 and 2 each have their own key. Any other value, including 0, 3 or a negative
        // number, sends key CB.
        if (group == 1) {
            deviceManager.sendData("key 8B");
        } else if (group == 2) {
            deviceManager.sendData("key 4B");
        } else {
            deviceManager.sendData("key CB");
        }
        // The view shows the requested group at once, without waiting for the device. A later
        // report through the analyst callback can set it again.
        view.setGroup(group);
    }

    /**
     * Wraps the reply callback in a GroupLampResponseAnalyst. It is called only from the
     * constructor.
     */
    private ResponseAnalyst generateLampAnalyst() {
        GroupLampAnalystCallback groupLampAnalystCallback = generateLampAnalystCallback();
        return new GroupLampResponseAnalyst(groupLampAnalystCallback);
    }

    private GroupLampAnalystCallback generateLampAnalystCallback() {
        return new GroupLampAnalystCallback() {
            @Override
            public void onPowerChange(boolean isOn) {
                view.setLightPowerButtonStatus(isOn);
            }

            @Override
            public void onNightLightPowerChange(boolean isOn) {
                view.setNightLightPowerButtonStatus(isOn);
            }

            @Override
            public void onSentryModeChange(boolean isOn) {
                view.setAlertPowerButtonStatus(isOn);
            }

            @Override
            public void onBrightnessChange(int brightness) {
                // Dividing by 255 maps 255 to 1.0 and 102 to 0.4.
                view.setBrightness(brightness / 255.0f);
            }

            @Override
            public void onColorTemperatureChange(int ct) {
                view.setColorTemperature(ct / 255.0f);
            }

            @Override
            public void onTurnOnSecondsChange(int seconds) {
                view.setTurnOnSeconds(seconds);
            }

            @Override
            public void onTurnOffSecondsChange(int seconds) {
                view.setTurnOffSeconds(seconds);
            }

            @Override
            public void onGroupChange(int group) {
                // Sends the device-reported group to the same setter that onGroupChange calls.
                view.setGroup(group);
            }
        };
    }

    // Seconds elapsed since local midnight.
    private int getCurrentSecond() {
        // Uses the default time zone, so the result follows local time. The instant is read before
        // this same Calendar is reset to midnight.
        Calendar calendar = Calendar.getInstance();
        long currentMillis = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startOfDayMillis = calendar.getTimeInMillis();
        // The result fits in an int: 12:00:00 gives 43200, which is sent as "RTC-s 0000A8C0".
        return (int) ((currentMillis - startOfDayMillis) / 1000);
    }
}
