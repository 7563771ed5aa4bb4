/*
 * Pairs a presenter that reports connection state, takes a response analyst and can be destroyed
 * with a view that sets up a control fragment for a device manager and shows a title, a subtitle
 * and device status.
 */
package kevin.le.smartlamp.presenter.contract;

import kevin.le.smartlamp.model.analyst.ResponseAnalyst;
import kevin.le.smartlamp.model.managers.device.DeviceStatus;
import kevin.le.smartlamp.model.managers.device.IDeviceManager;

public interface ControlContract {
    interface Presenter extends BaseContract.Presenter {
        void destroy();

        void setAnalyst(ResponseAnalyst responseAnalyst);

        boolean isConnected();
    }

    interface View extends BaseContract.View {
        void setupControlFragment(String mainPageTitle, IDeviceManager deviceType);

        void updateTitle(String title);

        void updateSubtitle(String text);

        void finishPage();

        void updateControlFragmentStatus(DeviceStatus deviceStatus);
    }
}
