/*
 * Declares both sides of the fan-lamp page. Presenter methods take user input: timer, on/off,
 * light and fan levels and modes, favorites, and reconnect. View setters show device state.
 * FanLampPresenter implements the presenter by sending each input as a command, and it drives the
 * view setters from decoded device replies.
 */
package kevin.le.smartlamp.presenter.contract.control_fragment;

import java.util.Set;

import kevin.le.smartlamp.model.FanFeature;
import kevin.le.smartlamp.presenter.contract.BaseContract;

public interface FanLampContract {
    interface Presenter extends BaseContract.Presenter {
        void reconnect();

        /**
         * FanLampPresenter sends non-negative times as hex. If either value is negative, it sends
         * both as FFFFFFFF.
         */
        void onTimerSettingChange(long timeOn, long timeOff);

        void onOnOffButtonClick(boolean newPowerState);

        /**
         * Takes a 0–1 value, which FanLampPresenter sends as a truncated percentage.
         */
        void onBrightnessChange(float newBright);

        void onColorTemperatureChange(float newCT);

        void onLightPowerChange(boolean wantOn);

        void onNightLightPowerChange(boolean wantOn);

        void onAlertPowerChange(boolean wantOn);

        void onSpeedChanged(float newSpeed);

        void onFanPowerChange(boolean wantOn);

        void onNaturalWindPowerChange(boolean wantOn);

        void onECOWindPowerChange(boolean wantOn);

        void onFanRockChange(boolean wantOn);

        void onClockDirectionChange(boolean wantClockwise);

        void onUVCPowerChange(boolean wantOn);

        void onSleepPowerChange(boolean wantOn);

        void onFavoriteSave();

        void onFavoriteApply();
    }

    interface View extends BaseContract.View {
        void setTurnOnSeconds(long seconds);

        void setTurnOffSeconds(long seconds);

        /**
         * Receives device brightness divided by 255, so 255 arrives as 1.0.
         */
        void setBrightness(float brightness);

        void setColorTemperature(float colorTemperature);

        void setLightPowerButtonStatus(boolean lightIsOn);

        void setNightLightPowerButtonStatus(boolean nightLightIsOn);

        void setAlertPowerButtonStatus(boolean alertIsOn);

        void setFanSpeed(float speed);

        void setFanPowerButtonOn(boolean isOn);

        void setNaturalWindPowerButtonOn(boolean isOn);

        void setECOWindPowerButtonOn(boolean isOn);

        void setRockButtonOn(boolean isOn);

        void setClockDirectionButtonClockwise(boolean isClockwise);

        void setUVCPowerButtonOn(boolean isOn);

        void setSleepPowerButtonOn(boolean isOn);

        void setRPM(int rpm);

        /**
         * Receives the set that FanFeature.parse builds from the device's capability string.
         */
        void setFanCapability(Set<FanFeature> capabilities);
    }
}
