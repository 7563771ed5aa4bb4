/*
 * Turns the triac lamp screen's actions into text commands for the device manager, and turns
 * parsed device reports back into view updates. The constructor builds a GroupLampResponseAnalyst
 * whose callback forwards each reported change to the view, then hands that analyst out through
 * the fragment callback; this presenter never feeds it data itself. Outgoing values go from the
 * view's 0–1 floats to whole percentages, while incoming values are read on a 0–255 scale.
 */
package kevin.le.smartlamp.presenter.control_fragment;

import android.content.Context;

import java.util.Calendar;

import kevin.le.smartlamp.model.analyst.GroupLampAnalystCallback;
import kevin.le.smartlamp.model.analyst.GroupLampResponseAnalyst;
import kevin.le.smartlamp.model.analyst.ResponseAnalyst;
import kevin.le.smartlamp.model.managers.device.IDeviceManager;
import kevin.le.smartlamp.presenter.BasePresenter;
import kevin.le.smartlamp.presenter.contract.control_fragment.TriacLampContract;
import kevin.le.smartlamp.view.fragment.lamp.BaseLampFragment;

public class TriacLampPresenter extends BasePresenter<TriacLampContract.View> implements TriacLampContract.Presenter {
    private final IDeviceManager deviceManager;

    public TriacLampPresenter(Context context, TriacLampContract.View view, IDeviceManager deviceManager, BaseLampFragment.LampFragmentCallback analystCallback) {
        super(context, view);

        this.deviceManager = deviceManager;
        ResponseAnalyst lampAnalyst = generateLampAnalyst();
        analystCallback.onAnalystCreate(lampAnalyst);
    }

    @Override
    public void reconnect() {
        deviceManager.connect();
    }

    @Override
    public void onTimerSettingChange(long time, long time2) {
        // Both times must be non-negative to set a schedule; if either is negative, both timers
        // get the all-F value. Values are written as at least eight uppercase hex digits, so 3600
        // becomes RTC-on 00000E10.
        if (time > -1 && time2 > -1) {
            String turnOnSecondsString = String.format("RTC-on %08X",time);
            String turnOffSecondsString = String.format("RTC-off %08X",time2);
            deviceManager.sendData(turnOnSecondsString);
            deviceManager.sendData(turnOffSecondsString,true);
        } else {
            deviceManager.sendData("RTC-on FFFFFFFF");
            deviceManager.sendData("RTC-off FFFFFFFF",true);
        }

        // The clock value is sent after the timer commands on both paths, as seconds since local
        // midnight.
        int currentYear = getCurrentSecond();
        String yearSecondsString = String.format("RTC-s %08X", currentYear);
        deviceManager.sendData(yearSecondsString,true);
    }

    @Override
    public void onOnOffButtonClick(boolean isOn) {
        // The same command goes out whatever isOn is; in this presenter the button state is set
        // only from the analyst's onPowerChange.
        deviceManager.sendData("key 80");
    }

    @Override
    public void onBrightnessChange(float brightness) {
        // Truncates to a whole percentage: 0.5 sends led 50, and 0.499 sends led 49.
        int brightInt = (int) (brightness * 100.0F);
        deviceManager.sendData("led " + brightInt, true);
    }

    @Override
    public void onColorTemperatureChange(float temp) {
        // The scale is inverted before sending: temp 0.25 gives (1 - 0.25) * 100 = 75, so temp 0
        // sends 100 and temp 1 sends 0.
        int currentTempInt = (int) ((1.0F - temp) * 100.0F);
        deviceManager.sendData("ctemp " + currentTempInt, true);
    }

    @Override
    public void onNightLightPowerChange(boolean isOn) {
        deviceManager.sendData("key 06");
    }

    @Override
    public void onAlertPowerChange(boolean isOn) {
        deviceManager.sendData("key 04");
    }

    @Override
    public void onGroupChange(int group) {
        // Groups 1 and 2 have their own commands, and any other number, including 0 or a negative,
        // takes the third. The view is set at once, not only when the device reports
        // onGroupChange.
        if (group == 1) {
            deviceManager.sendData("key 8B");
        } else if (group == 2) {
            deviceManager.sendData("key 4B");
        } else {
            deviceManager.sendData("key CB");
        }
        view.setGroup(group);
    }

    private ResponseAnalyst generateLampAnalyst() {
        GroupLampAnalystCallback callback = generateLampAnalystCallback();
        return new GroupLampResponseAnalyst(callback);
    }

    private GroupLampAnalystCallback generateLampAnalystCallback() {
        return new GroupLampAnalystCallback() {
            @Override
            public void onGroupChange(int group) {
                view.setGroup(group);
            }

            @Override
            public void onPowerChange(final boolean isOn) {
                view.setLightPowerButtonStatus(isOn);
            }

            @Override
            public void onNightLightPowerChange(final boolean isOn) {
                view.setNightLightPowerButtonStatus(isOn);
            }

            @Override
            public void onSentryModeChange(final boolean isOn) {
                view.setAlertPowerButtonStatus(isOn);
            }

            @Override
            public void onBrightnessChange(final int value) {
                // A value of 255 gives 1.0 and 51 gives 0.2.
                float brightness = (float) value / 255.0F;
                view.setBrightness(brightness);
            }

            @Override
            public void onColorTemperatureChange(final int value) {
                // Uses the same 0–255 scale as brightness, without the inversion applied when
                // sending.
                float brightness = (float) value / 255.0F;
                view.setColorTemperature(brightness);
            }

            @Override
            public void onTurnOnSecondsChange(int turnOnSeconds) {
                view.setTurnOnSeconds(turnOnSeconds);
            }

            @Override
            public void onTurnOffSecondsChange(int turnOffSeconds) {
                view.setTurnOffSeconds(turnOffSeconds);
            }
        };
    }

    /**
     * Reads the time first, then resets the same Calendar's hour of day, minute, second and
     * millisecond fields (11 to 14) to zero. The difference is taken in whole seconds, so
     * 01:30:15.500 gives 5415.
     */
    private int getCurrentSecond() {
        Calendar calendar = Calendar.getInstance();
        long timeInMillis = calendar.getTimeInMillis();
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return (int) ((timeInMillis - calendar.getTimeInMillis()) / 1000L);
    }
}
