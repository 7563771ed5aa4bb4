/*
 * Maps a device type name to a new control fragment, giving each one the same device manager and
 * callback. Matching is exact and case-sensitive, and two names share the fan fragment.
 */
package kevin.le.smartlamp.view.factory;

import kevin.le.smartlamp.model.managers.device.IDeviceManager;
import kevin.le.smartlamp.view.fragment.HumanSensorFragment;
import kevin.le.smartlamp.view.fragment.PanelFragment;
import kevin.le.smartlamp.view.fragment.PlugFragment;
import kevin.le.smartlamp.view.fragment.lamp.BaseLampFragment;
import kevin.le.smartlamp.view.fragment.lamp.FanLampFragment;
import kevin.le.smartlamp.view.fragment.lamp.GroupLampFragment;
import kevin.le.smartlamp.view.fragment.lamp.TriacLampFragment;

public class ControlFragmentFactory {
    public static BaseLampFragment crateWithName(String name, IDeviceManager deviceManager, BaseLampFragment.LampFragmentCallback fragmentCallback) {
        // Switching on a null name throws NullPointerException, as Java string switches do.
        // "FanLamp" falls through to the "Fan" case.
        switch (name) {
            case "FanLamp":
            case "Fan":
                return new FanLampFragment(deviceManager, fragmentCallback);
            case "HumanSensor":
                return new HumanSensorFragment(deviceManager, fragmentCallback);
            case "Plug":
                return new PlugFragment(deviceManager, fragmentCallback);
            case "Group":
                return new GroupLampFragment(deviceManager, fragmentCallback);
            case "Panel":
                return new PanelFragment(deviceManager, fragmentCallback);
            case "Triac":
                return new TriacLampFragment(deviceManager, fragmentCallback);
            // Any other name, including a different capitalisation, yields null, so callers must
            // check the result.
            default:
                return null;
        }
    }
}
