/*
 * Pairs a presenter that starts and stops scanning and takes a scan target and a chosen device
 * with a view that lists found devices, enables its rescan button, shows target text and opens the
 * connect page.
 */
package kevin.le.smartlamp.presenter.contract;

import java.util.List;

import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.SupportDevice;

public interface ScanContract {
    interface Presenter extends BaseContract.Presenter {
        void startScan();

        void stopScan();

        void selectConnectDevice(Device device);

        void destroy();

        void setScanTargetInfo(SupportDevice supportDevice);
    }

    interface View extends BaseContract.View {
        void updateFoundDeviceList(List<Device> deviceList);

        void goToConnectPage(Device device);

        void setRescanButtonEnable(boolean isEnable);

        void setScanTargetText(String text);
    }
}
