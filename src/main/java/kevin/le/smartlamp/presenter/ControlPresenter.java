/*
 * Drives the control page for one lamp. It picks a Bluetooth or a remote connection manager for
 * the given device, publishes it app-wide, sets the page title and control fragment, and then
 * connects. When the status callback reports CONNECTED, it sends a startup sequence that includes
 * the seconds since midnight, and it records the device in the stored connected-devices map. Each
 * incoming data string goes to the view's analyst, if one was set, and to an internal analyst that
 * copies the IR id, triac value and MQTT topics into the device record. destroy disconnects and
 * clears the app-wide manager.
 */
package kevin.le.smartlamp.presenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kevin.le.smartlamp.APP;
import kevin.le.smartlamp.model.AppSetting;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.DeviceDataManager;
import kevin.le.smartlamp.model.Preferences;
import kevin.le.smartlamp.model.PreferencesManager;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.model.analyst.ResponseAnalyst;
import kevin.le.smartlamp.model.ble.ScanManager;
import kevin.le.smartlamp.model.managers.device.DeviceStatus;
import kevin.le.smartlamp.model.managers.device.IDeviceCallback;
import kevin.le.smartlamp.model.managers.device.IDeviceManager;
import kevin.le.smartlamp.model.managers.device.NearDeviceManager;
import kevin.le.smartlamp.model.managers.device.RemoteDeviceManager;
import kevin.le.smartlamp.presenter.contract.ControlContract;

public class ControlPresenter extends BasePresenter<ControlContract.View> implements ControlContract.Presenter {
    /**
     * Set by the view through setAnalyst and null until then; onDataChange skips it while it is
     * null.
     */
    private ResponseAnalyst analyst;
    private final DeviceDataManager deviceDataManager;
    private final Device deviceData;
    /**
     * Created in the constructor only when a manager was built; it mirrors parsed values into
     * deviceData and into the stored device data.
     */
    private ResponseAnalyst irIdResponseAnalyst;
    private final IDeviceManager deviceManager;

    public ControlPresenter(Context context, ControlContract.View view, Device device){
        super(context, view);
        Log.d(this.getClass().getName(), device.toString());
        this.deviceData = device;
        this.deviceDataManager = new DeviceDataManager();
        // Built after deviceData is assigned, because generateDeviceManager reads its isNear,
        // isOnline and mac fields.
        this.deviceManager = this.generateDeviceManager();
        // Published before the null check, so when no manager could be built the app-wide manager
        // is set to null as well.
        APP.getInstance().setDeviceManager(this.deviceManager);
        if(this.deviceManager == null){
            view.finishPage();
            return;
        }
        initIrIdResponseAnalyst();

        String modelName = device.supportDevice.getModel();
        SupportDevice supportDevice = AppSetting.initial().getSupportDevice(modelName);

        // The title prefers the name stored for this MAC in preferences over the name carried by
        // the passed device.
        view.updateTitle(new DeviceDataManager().extractSerialNumber(getLatestDeviceName(device)));
        view.updateSubtitle(context.getResources().getString(supportDevice.getName()));
        view.setupControlFragment(supportDevice.getControlType().getValue(), deviceManager);
        // Connecting comes last, so the callback registered in generateDeviceManager, which uses
        // deviceManager and the control fragment, finds both already set up.
        this.deviceManager.connect();
    }

    /**
     * Returns the stored name for device.mac when preferences hold an entry with a non-null name.
     * In every other case, including missing preferences or a missing map, it falls back to
     * device.name.
     */
    private String getLatestDeviceName(Device device) {
        PreferencesManager manager = PreferencesManager.initial(this.context);
        Preferences preferences = manager.read();

        if(preferences == null || preferences.getConnectedDevices() == null){
            return device.name;
        }

        Device connectedDevice = preferences.getConnectedDevices().get(device.mac);
        if(connectedDevice != null && connectedDevice.name != null){
            return connectedDevice.name;
        }

        return device.name;
    }

    @Override
    public void destroy() {
        if(this.deviceManager != null) {
            this.deviceManager.disconnect();
        }
        APP.getInstance().setDeviceManager(null);
    }

    @Override
    public void setAnalyst(ResponseAnalyst analyst) {
        this.analyst = analyst;
    }

    @Override
    public boolean isConnected() {
        // False when no manager was built, and for any status other than CONNECTED.
        return this.deviceManager != null && deviceManager.getCurrentStatus() == DeviceStatus.CONNECTED;
    }

    /**
     * A nearby device needs the BluetoothDevice that the shared ScanManager holds for its MAC;
     * without one, this returns null. Otherwise a device whose isOnline is exactly TRUE gets a
     * remote manager. A null or false isOnline yields null, and the constructor then closes the
     * page.
     */
    private IDeviceManager generateDeviceManager() {
        IDeviceManager manager = null;
        if(this.deviceData.isNear){
            BluetoothDevice device = ScanManager.getInstance().getBluetoothDevice(this.deviceData.mac);
            if(device == null){
                return null;
            }
            manager = new NearDeviceManager(this.context, device, this.deviceData);
        } else if(Boolean.TRUE.equals(this.deviceData.isOnline)){
            manager = new RemoteDeviceManager(this.deviceData);
        }

        if(manager == null){
            return null;
        }

        manager.addCallback(this.generateDeviceCallback());

        return manager;
    }

    private IDeviceCallback generateDeviceCallback() {
        return new IDeviceCallback() {
            @Override
            public void onStatusChange(DeviceStatus status) {
                view.updateControlFragmentStatus(status);
                if(status == DeviceStatus.CONNECTED){
                    // The seconds since local midnight are written as eight upper-case hex digits;
                    // for example, 01:01:01 is 3661 seconds and gives "RTC-s 00000E4D".
                    String timeCommand = String.format("RTC-s %08X", getCurrentSecond());
                    deviceManager.sendData("connected", true);
                    deviceManager.sendData(timeCommand, true);
                    deviceManager.sendData("RTC-r", true);
                    // Runs after the three commands are sent. It saves the device with the
                    // connection time and isNear false, then refreshes the title from the stored
                    // name.
                    updateDevicesData();
                }
            }

            @Override
            public void onDataChange(String data) {
                if(analyst != null){
                    analyst.analysisResponse(data);
                }
                if(irIdResponseAnalyst != null){
                    irIdResponseAnalyst.analysisResponse(data);
                }
            }
        };
    }

    /**
     * Reads preferences, creating empty ones or an empty map when either is absent. An existing
     * entry for this MAC keeps its stored name, which is copied into deviceData; otherwise
     * deviceData itself is stored. Either way, the saved entry gets the current date and isNear
     * false.
     */
    private void updateDevicesData() {
        PreferencesManager manager = PreferencesManager.initial(this.context);
        Preferences preferences = manager.read();
        if(preferences == null) {
            preferences = new Preferences();
        }
        Map<String, Device> connectedDevices = preferences.getConnectedDevices();
        if(connectedDevices == null){
            connectedDevices = new HashMap<>();
        }
        Device connectedDevice = connectedDevices.get(this.deviceData.mac);
        if(connectedDevice != null){
            connectedDevice.lastConnectDate = new Date();
            connectedDevice.isNear = false;
            connectedDevices.put(this.deviceData.mac, connectedDevice);
            deviceData.name = connectedDevice.name;
        } else {
            this.deviceData.lastConnectDate = new Date();
            this.deviceData.isNear = false;
            connectedDevices.put(this.deviceData.mac, this.deviceData);
        }
        preferences.setConnectedDevices(connectedDevices);
        PreferencesManager.initial(this.context).save(preferences);
        view.updateTitle(new DeviceDataManager().extractSerialNumber(this.deviceData.name));
    }

    // Seconds elapsed since local midnight.
    private int getCurrentSecond() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        // At 01:01:01 local time the difference is 3,661,000 ms, which gives 3661.
        return (int) ((now - start) / 1000);
    }

    private void initIrIdResponseAnalyst() {
        this.irIdResponseAnalyst = new ResponseAnalyst(new ResponseAnalyst.ResponseAnalystCallback() {
            @Override
            public void onIrIdChange(int irId) {
                // 16 maps to 1, 17 maps to 2, and any other id maps to 0.
                int id = 0;
                if(irId == 16)
                    id = 1;
                if(irId == 17)
                    id = 2;
                deviceData.irID=id;
            }

            @Override
            public void onTriacChange(String triacValue) {
                deviceData.triac = triacValue;
                // The triac value is kept both in the in-memory device and, through
                // DeviceDataManager, under this MAC.
                deviceDataManager.updateDeviceTriacValue(deviceData.mac, triacValue);
            }

            @Override
            public void onMQTTPublishTopicRetrieved(String publishTopic) {
                // Only the publish topic is passed and the subscribe argument is null; the next
                // callback does the reverse.
                deviceDataManager.updateDeviceMqttSettings(deviceData.mac, null, publishTopic);
            }

            @Override
            public void onMQTTSubscribeTopicRetrieved(String subscribeTopic) {
                deviceDataManager.updateDeviceMqttSettings(deviceData.mac, subscribeTopic, null);
            }

            // Type values are ignored.
            @Override
            public void onTypeChange(String typeValue) {
            }
        });
    }
}
