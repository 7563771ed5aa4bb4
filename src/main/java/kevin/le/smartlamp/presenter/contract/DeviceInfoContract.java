/*
 * Pairs the device-info presenter's operations with the view calls it drives: the presenter reads
 * and edits one Device, and the view shows its fields as strings and closes once the device is
 * forgotten.
 */
package kevin.le.smartlamp.presenter.contract;

import kevin.le.smartlamp.model.Device;

public interface DeviceInfoContract {
    interface Presenter extends BaseContract.Presenter {
        void setDeviceData(Device device);
        void updateDeviceName(String newName);
        void forgetDevice();
        void updateIrId(int irId);
    }

    interface View extends BaseContract.View {
        void setTitle(String title);
        void setDeviceName(String deviceName);
        void setDeviceType(String typeName);
        void setProductName(String productName);
        void setProductModel(String model);
        void setLastConnectTime(String time);
        /**
         * Receives the IR id already turned into text.
         */
        void setIrID(String irId);
        void finishPage();
    }
}
