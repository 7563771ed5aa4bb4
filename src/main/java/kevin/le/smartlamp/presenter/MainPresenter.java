/*
 * Lists the stored connected devices and marks which ones are nearby over Bluetooth or reachable
 * remotely. updateData reloads preferences, clears each device's near and online flags and shows
 * the map. It then starts a Bluetooth scan filtered to the stored MACs, plus a remote check of
 * each device. A scan hit for a stored MAC marks the device near and saves a changed name; a
 * remote hit marks it online. stopScan halts both scanners and detaches the observer from the
 * shared ScanManager.
 */
package kevin.le.smartlamp.presenter;

import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.Preferences;
import kevin.le.smartlamp.model.PreferencesManager;
import kevin.le.smartlamp.model.ble.ScanManager;
import kevin.le.smartlamp.model.mqtt.OnRemoteDeviceFoundListener;
import kevin.le.smartlamp.model.mqtt.RemoteDeviceScanner;
import kevin.le.smartlamp.presenter.contract.MainContract;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {
    private Map<String, Device> connectedDevices;
    private ScanManager scanManager;
    private RemoteDeviceScanner remoteDeviceScanner;
    private ScanManager.ScanCallback scanObserver;
    /**
     * Field initializers run after super(context, view) returns and before the constructor body;
     * updateData replaces this value with a fresh read.
     */
    private Preferences preferences = PreferencesManager.initial(this.context).read();

    public MainPresenter(Context context, MainContract.View view) {
        super(context, view);
        this.initScanManager();
        this.initRemoteDeviceScanner();
        // The list starts empty until updateData loads the stored devices.
        view.setDeviceMap(null);
    }

    @Override
    public void stopScan() {
        this.scanManager.stopScan();
        this.remoteDeviceScanner.stop();
        // ScanManager is shared, so the observer is removed while this page does not scan, or it
        // keeps this page alive after it closes; findNearDevices adds it again.
        this.scanManager.removeObserver(this.scanObserver);
    }

    @Override
    public void updateData() {
        PreferencesManager manager = PreferencesManager.initial(this.context);
        this.preferences = manager.read();
        if(this.preferences == null){
            ((MainContract.View)this.view).setDeviceMap(null);
            return;
        }
        this.connectedDevices = this.preferences.getConnectedDevices();
        if(this.connectedDevices == null || this.connectedDevices.isEmpty()){
            ((MainContract.View)this.view).setDeviceMap(null);
            return;
        }
        // The flags are cleared first, so a device shows as near or online only when the scans
        // started below report it again.
        for (Device device : this.connectedDevices.values()) {
            device.isNear = false;
            device.isOnline = false;
        }
        ((MainContract.View)this.view).setDeviceMap(this.connectedDevices);
        this.findNearDevices();
    }

    @Override
    public void findNearDevices() {
        // Re-added on every call because stopScan removes it. It is added even when a scan is
        // already running, so results still reach this page.
        this.scanManager.addObserver(this.scanObserver);
        if(this.scanManager.isScanning()){
            // A scan that is already running is reused, and in that case the remote scanner is not
            // started here either.
            return;
        }
        List<ScanFilter> filters = new ArrayList<>();
        for (Map.Entry<String, Device> entry : this.connectedDevices.entrySet()) {
            String mac = entry.getKey();
            try {
                // One filter per stored MAC limits the scan to known devices. If the builder
                // rejects a MAC, the catch skips both its filter and its remote check.
                filters.add(new ScanFilter.Builder().setDeviceAddress(mac).build());
                this.remoteDeviceScanner.isDeviceOnline(entry.getValue());
            } catch (Exception e){
                Log.d("Main", Objects.requireNonNull(e.getMessage()));
            }
        }
        this.scanManager.startScan(filters, "");
        this.remoteDeviceScanner.start();
    }

    private void initScanManager() {
        this.scanManager = ScanManager.getInstance();
        this.scanObserver = new ScanManager.ScanCallback() {
            @Override
            public void findDevice(Device device) {
                // Devices missing from the stored map are ignored; connectedDevices stays null
                // until updateData loads a non-empty map.
                if(connectedDevices != null && connectedDevices.containsKey(device.mac)){
                    view.updateDeviceIsNear(device.mac, true, device.name);
                    Device connectedDevice = connectedDevices.get(device.mac);
                    // Only a changed name triggers a save, so repeated hits for the same device do
                    // not rewrite preferences.
                    if(connectedDevice != null && !connectedDevice.name.equals(device.name)){
                        connectedDevice.name = device.name;
                        connectedDevices.put(device.mac, connectedDevice);
                        preferences.setConnectedDevices(connectedDevices);
                        PreferencesManager.initial(context).save(preferences);
                    }
                }
            }

            @Override
            public void onStart() {}
            @Override
            public void onStop() {}
        };
        this.scanManager.addObserver(this.scanObserver);
    }

    private void initRemoteDeviceScanner() {
        this.remoteDeviceScanner = new RemoteDeviceScanner();
        this.remoteDeviceScanner.setOnRemoteDeviceFoundListener(this.onRemoteDeviceFoundListener);
    }

    /**
     * A remote hit only marks the MAC online; nothing is saved.
     */
    private final OnRemoteDeviceFoundListener onRemoteDeviceFoundListener = (String mac) -> view.updateDeviceIsOnline(mac, true);
}
