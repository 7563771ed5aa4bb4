/*
 * Turns user actions on the fan-lamp page into text commands for the device manager, and turns
 * decoded device replies back into view updates. Most on... methods send either a fixed token or a
 * 0–1 slider value scaled to a truncated percentage. The timer method sends three messages, ending
 * with the local time of day. The constructor builds a FanLampResponseAnalyst around an anonymous
 * callback and passes it to the fragment callback. When that analyst invokes the callback, it
 * writes power states, levels, timer seconds, RPM and capabilities into the view. The presenter
 * holds no device state beyond the manager reference.
 */
package kevin.le.smartlamp.presenter.control_fragment;

import android.content.Context;

import java.util.Calendar;
import java.util.Set;

import kevin.le.smartlamp.model.FanFeature;
import kevin.le.smartlamp.model.analyst.FanLampAnalystCallback;
import kevin.le.smartlamp.model.analyst.FanLampResponseAnalyst;
import kevin.le.smartlamp.model.analyst.ResponseAnalyst;
import kevin.le.smartlamp.model.managers.device.IDeviceManager;
import kevin.le.smartlamp.presenter.BasePresenter;
import kevin.le.smartlamp.presenter.contract.control_fragment.FanLampContract;
import kevin.le.smartlamp.view.fragment.lamp.BaseLampFragment;

public class FanLampPresenter extends BasePresenter<FanLampContract.View> implements FanLampContract.Presenter {

    /**
     * Every outgoing command and every reconnect goes through this manager, which is fixed at
     * construction.
     */
    private final IDeviceManager deviceManager;

    public FanLampPresenter(Context context, FanLampContract.View view, IDeviceManager deviceManager, BaseLampFragment.LampFragmentCallback lampFragmentCallback) {
        super(context, view);
        this.deviceManager = deviceManager;
        // The analyst is built once per presenter and handed to the fragment callback; this
        // presenter keeps no reference to it.
        lampFragmentCallback.onAnalystCreate(generateLampAnalyst());
    }

    @Override
    public void reconnect() {
        deviceManager.connect();
    }

    @Override
    public void onTimerSettingChange(long timeOn, long timeOff) {
        String timerMessage,timeOffMessage,systemDateMessage;

        // Both times must be non-negative to be sent as given. If either is negative, both on and
        // off are sent as FFFFFFFF instead.
        if (timeOn > -1 && timeOff > -1) {
            // %08X gives eight upper-case hex digits, zero-padded, so timeOn 3600 becomes "RTC-on
            // 00000E10". Values above FFFFFFFF produce more digits.
            timerMessage = String.format("RTC-on %08X", timeOn);
            timeOffMessage = String.format("RTC-off %08X", timeOff);
            deviceManager.sendData(timerMessage);
            deviceManager.sendData(timeOffMessage,true);
        }else {
            deviceManager.sendData("RTC-on FFFFFFFF");
            deviceManager.sendData("RTC-off FFFFFFFF",true);
        }

        // This message is sent in both branches and always after the on/off pair, so the clock
        // message is the last of the three.
        systemDateMessage = String.format("RTC-s %08X",getCurrentSecond());
        deviceManager.sendData(systemDateMessage,true);
    }

    @Override
    public void onOnOffButtonClick(boolean wantOn) {
        deviceManager.sendData("key 80\r\n".concat(!wantOn ? "fan_on" : "fan_off"));
    }

    @Override
    public void onBrightnessChange(float newBright) {
        // The 0–1 slider becomes a truncated percentage: 0.25 gives "led 25" and 0.999 gives "led
        // 99".
        deviceManager.sendData("led " + (int) (newBright * 100), true);
    }

    @Override
    public void onColorTemperatureChange(float newCT) {
        // The slider is inverted before scaling: newCT 0.25 gives "ctemp 75" and 1.0 gives "ctemp
        // 0".
        deviceManager.sendData("ctemp " + (int) ((1 - newCT) * 100), true);
    }

    @Override
    public void onLightPowerChange(boolean wantOn) {
        deviceManager.sendData("key 80");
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
    public void onSpeedChanged(float newSpeed) {
        // Truncates rather than rounds, so 0.5 gives "fan_on 50".
        deviceManager.sendData("fan_on " + (int) (newSpeed * 100), true);
    }

    @Override
    public void onFanPowerChange(boolean wantOn) {
        deviceManager.sendData(!wantOn ? "fan_on" : "fan_off");
    }

    @Override
    public void onNaturalWindPowerChange(boolean wantOn) {
        deviceManager.sendData(!wantOn ? "key 09" : "key A9");
    }

    @Override
    public void onECOWindPowerChange(boolean wantOn) {
        deviceManager.sendData(!wantOn ? "ECOWind-e" : "ECOWind-c");
    }

    @Override
    public void onFanRockChange(boolean wantOn) {
        deviceManager.sendData(!wantOn ? "rockLR-s:1" : "rockLR-s:0");
    }

    @Override
    public void onClockDirectionChange(boolean wantClockwise) {
        deviceManager.sendData(!wantClockwise ? "key 0C" : "key 1C");
    }

    @Override
    public void onUVCPowerChange(boolean wantOn) {
        deviceManager.sendData(!wantOn ? "key 0E" : "key 1E");
    }

    @Override
    public void onSleepPowerChange(boolean wantOn) {
        deviceManager.sendData(!wantOn ? "sleepset-s:1" : "sleepset-s:0");
    }

    @Override
    public void onFavoriteSave() {
        deviceManager.sendData("favorite-s");
    }

    @Override
    public void onFavoriteApply() {
        deviceManager.sendData("favorite-a");
    }

    /**
     * Wraps the reply callback in a FanLampResponseAnalyst. It is called once, from the
     * constructor.
     */
    private ResponseAnalyst generateLampAnalyst() {
        FanLampAnalystCallback fanLampAnalystCallback = generateLampAnalystCallback();
        return new FanLampResponseAnalyst(fanLampAnalystCallback);
    }

    /**
     * Each callback method forwards one decoded value to the matching view setter, converting
     * integer levels to the floats the view takes.
     */
    private FanLampAnalystCallback generateLampAnalystCallback() {
        return new FanLampAnalystCallback() {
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
                // Dividing by 255 maps 255 to 1.0 and 51 to 0.2.
                view.setBrightness(brightness / 255.0f);
            }

            @Override
            public void onColorTemperatureChange(int ct) {
                // Uses the same 255 divisor as brightness, so ct 204 becomes 0.8.
                view.setColorTemperature(ct / 255.0f);
            }

            @Override
            public void onTurnOnSecondsChange(int seconds) {
                // Seconds pass through unchanged, widened from int to the view's long.
                view.setTurnOnSeconds(seconds);
            }

            @Override
            public void onTurnOffSecondsChange(int seconds) {
                view.setTurnOffSeconds(seconds);
            }

            @Override
            public void onFanPowerChange(boolean isOn) {
                view.setFanPowerButtonOn(isOn);
            }

            @Override
            public void onFanClockwiseChange(boolean isClockwise) {
                view.setClockDirectionButtonClockwise(isClockwise);
            }

            @Override
            public void onFanRockChange(boolean isRock) {
                view.setRockButtonOn(isRock);
            }

            @Override
            public void onTargetSpeedChange(int targetSpeed) {

            }

            @Override
            public void onMaxSpeedChange(int maxSpeed) {

            }

            @Override
            public void onFanSpeedChange(int speed) {
                // "fan_on" reports the percentage that it sets.
                view.setFanSpeed(speed / 100.0f);
            }

            @Override
            public void onUVCPowerChange(boolean isOn) {
                view.setUVCPowerButtonOn(isOn);
            }

            @Override
            public void onNaturalWindPowerChange(boolean isOn) {
                view.setNaturalWindPowerButtonOn(isOn);
            }

            @Override
            public void onECOWindPowerChange(boolean isOn) {
                view.setECOWindPowerButtonOn(isOn);
            }

            @Override
            public void onFanRPMChange(int rpm) {
                // RPM is passed on as received, with no scaling.
                view.setRPM(rpm);
            }

            @Override
            public void onFanCapabilityChange(String capabilityString) {
                // The raw capability string is parsed into a FanFeature set here, so the view only
                // ever receives the set.
                Set<FanFeature> fanFeatures = FanFeature.parse(capabilityString);
                view.setFanCapability(fanFeatures);
            }

            @Override
            public void onFanSleepModeChange(boolean mode) {
                view.setSleepPowerButtonOn(mode);
            }
        };
    }

    // Seconds elapsed since local midnight.
    private int getCurrentSecond() {
        // Calendar.getInstance uses the default time zone, so the count follows the device's local
        // clock.
        Calendar calendar = Calendar.getInstance();
        // The instant is read before the fields are reset, because this same Calendar is then
        // moved back to the start of today.
        long currentMillis = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startOfDayMillis = calendar.getTimeInMillis();
        // The difference is at most about one day, well within int range. For example, 01:00:30
        // gives 3630, which is sent as "RTC-s 00000E2E".
        return (int) ((currentMillis - startOfDayMillis) / 1000);
    }

}
