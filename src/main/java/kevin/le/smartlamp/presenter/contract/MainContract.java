/*
 * Pairs a presenter that scans for nearby devices and refreshes data with a view that holds a
 * string-keyed device map and updates nearness and online state by address.
 */
package kevin.le.smartlamp.presenter.contract;

import java.util.Map;

import kevin.le.smartlamp.model.Device;

public interface MainContract {
    interface Presenter extends BaseContract.Presenter {
        void stopScan();

        void findNearDevices();

        void updateData();
    }

    interface View extends BaseContract.View {
        void setDeviceMap(Map<String, Device> deviceMap);

        void updateDeviceIsNear(String address, boolean isNear, String newAddress);

        void updateDeviceIsOnline(String address, boolean isOnline);

    }
}
