/*
 * Base for lamp screens: the constructor keeps the device manager, the device data it returns at
 * construction time, and the callback that subclasses pass to their presenters. onStatusChange
 * splits one status into two abstract hooks, the raw status and an enable flag.
 */
package kevin.le.smartlamp.view.fragment.lamp;

import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.analyst.ResponseAnalyst;
import kevin.le.smartlamp.model.managers.device.DeviceStatus;
import kevin.le.smartlamp.model.managers.device.IDeviceManager;
import kevin.le.smartlamp.view.fragment.BaseFragment;

public abstract class BaseLampFragment<P> extends BaseFragment<P> {
    public final IDeviceManager deviceManager;
    public ResponseAnalyst analyst;
    public LampFragmentCallback callback;
    public Device device;

    public BaseLampFragment(IDeviceManager deviceManager, LampFragmentCallback callback) {
        this.deviceManager = deviceManager;
        this.device = deviceManager.getDeviceData();
        this.callback = callback;
    }



    public void onStatusChange(DeviceStatus status) {
        // Only CONNECTED yields true, so every other status disables the controls through
        // setEnable.
        boolean result = (status == DeviceStatus.CONNECTED);
        setDeviceStatus(status);
        setEnable(result);
    }

    public abstract void setDeviceStatus(DeviceStatus status);

    public abstract void setEnable(boolean isEnable);

    public interface LampFragmentCallback {
        void onAnalystCreate(ResponseAnalyst analyst);
    }


}
