/*
 * Declares the group-lamp page. Presenter methods cover timer, power, brightness, colour
 * temperature, night light, alert, group and reconnect. View setters cover the same state.
 * GroupLampPresenter implements the presenter side.
 */
package kevin.le.smartlamp.presenter.contract.control_fragment;

import kevin.le.smartlamp.presenter.contract.BaseContract;

public interface GroupLampContract {
    interface Presenter extends BaseContract.Presenter {
        void reconnect();

        void onTimerSettingChange(long timeOn, long timeOff);

        void onOnOffButtonClick(boolean newPowerState);

        void onBrightnessChange(float newBright);

        void onColorTemperatureChange(float newCT);

        void onNightLightPowerChange(boolean wantOn);

        void onAlertPowerChange(boolean wantOn);

        /**
         * GroupLampPresenter gives 1 and 2 their own keys and maps every other value to a third
         * key, then calls setGroup.
         */
        void onGroupChange(int group);
    }

    interface View extends BaseContract.View {
        void setTurnOnSeconds(long seconds);

        void setTurnOffSeconds(long seconds);

        void setBrightness(float brightness);

        void setColorTemperature(float colorTemperature);

        void setLightPowerButtonStatus(boolean lightIsOn);

        void setNightLightPowerButtonStatus(boolean nightLightIsOn);

        void setAlertPowerButtonStatus(boolean alertIsOn);

        void setGroup(int group);
    }
}
