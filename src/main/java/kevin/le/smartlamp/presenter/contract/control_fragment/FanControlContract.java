/*
 * Only the view side has members: a float strength, an int RPM, an on or off setter for each mode
 * button, a clockwise flag, and one getter for fan power. The presenter role is empty.
 */
package kevin.le.smartlamp.presenter.contract.control_fragment;

import kevin.le.smartlamp.presenter.contract.BaseContract;

/**
 * Fan control contract: the fan controls that the fan-lamp page sets and reads.
 */
public interface FanControlContract {
    interface Presenter extends BaseContract.Presenter {
    }

    interface View extends BaseContract.View {
        void setStrength(float value);

        void setRPM(int value);

        void setNaturalWindButtonOn(boolean on);

        void setECOWindButtonOn(boolean on);

        void setRockButtonOn(boolean on);

        void setFanPowerButtonOn(boolean on);

        void setClockDirectionButtonClockwise(boolean cw);

        void setUvcButtonOn(boolean on);

        void setSleepButtonOn(boolean on);

        boolean getFanPowerButtonIsOn();
    }
}
