/*
 * Shared base for device control fragments that keeps connection status, reconnect listener and
 * enabled flag in fields. Values set before the view is inflated are then applied by the subclass
 * init.
 */
package kevin.le.smartlamp.view.fragment.control;

import kevin.le.smartlamp.model.managers.device.DeviceStatus;
import kevin.le.smartlamp.view.component.device_info_area.InfoArea;
import kevin.le.smartlamp.view.fragment.BaseFragment;

public abstract class BaseControlFragment<P> extends BaseFragment<P> {

    public DeviceStatus currentStatus = DeviceStatus.DISCONNECTED;
    public InfoArea.OnReconnectButtonClickListener reconnectButtonClickListener;
    public boolean enabled = false;

    public void setStatus(DeviceStatus status) {
        this.currentStatus = status;
        InfoArea infoArea = getInfoArea();
        // getInfoArea is null until the subclass has inflated its view, so the stored status is
        // applied later in init.
        if(infoArea != null) infoArea.setStatus(status);
        // Only CONNECTED enables the controls; every other status disables them.
        setEnable(status == DeviceStatus.CONNECTED);
    }

    public void setReconnectButtonListener(InfoArea.OnReconnectButtonClickListener listener) {
        this.reconnectButtonClickListener = listener;
        InfoArea infoArea = getInfoArea();
        if(infoArea != null) infoArea.setListener(listener);
    }

    public abstract InfoArea getInfoArea();
    public abstract void setEnable(boolean status);
}
