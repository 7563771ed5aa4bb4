/*
 * Runs a Bluetooth scan for one supported model and lists the hits, keyed by MAC, in discovery
 * order. setScanTargetInfo must be called before startScan, which reads the target's scan keyword.
 * Choosing a device stops the scan and passes a new near Device for the chosen model to the
 * connect page.
 */
package kevin.le.smartlamp.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.model.ble.ScanManager;
import kevin.le.smartlamp.presenter.contract.ScanContract;

public class ScanPresenter extends BasePresenter<ScanContract.View> implements ScanContract.Presenter{
    private ScanManager scanManager;
    private ScanManager.ScanCallback scanCallback;
    private Map<String, Device> foundDevices;
    private SupportDevice scanTargetInfo;

    public ScanPresenter(Context context, ScanContract.View view) {
        super(context, view);
        this.initScanManager();
    }

    @Override
    public void destroy() {
        this.stopScan();
        // ScanManager is shared, so the callback is removed here; otherwise it would keep
        // reporting to this page after it closes.
        this.scanManager.removeObserver(this.scanCallback);
    }

    @Override
    public void setScanTargetInfo(SupportDevice scanTargetInfo) {
        this.scanTargetInfo = scanTargetInfo;

        String modelName = this.context.getResources().getString(scanTargetInfo.getName());
        String scanTargetFormatText = this.context.getResources().getString(R.string.scan_target_format);
        String scanTargetText = String.format(scanTargetFormatText, modelName);

        view.setScanTargetText(scanTargetText);
    }

    @Override
    public void startScan() {
        // A fresh LinkedHashMap for each scan drops earlier results; a repeated MAC replaces its
        // entry but keeps its first position.
        this.foundDevices = new LinkedHashMap<>();
        this.scanManager.startScan(null, this.scanTargetInfo.getScanKeyword());
    }

    @Override
    public void stopScan() {
        this.scanManager.stopScan();
    }

    @Override
    public void selectConnectDevice(Device device) {
        this.stopScan();
        // The new Device takes the chosen target model rather than the data from the scan result.
        // Setting isNear to true is the flag ControlPresenter checks before building a Bluetooth
        // manager.
        Device connectDevice = new Device(device.name, this.scanTargetInfo, device.mac);
        connectDevice.isNear = true;
        this.view.goToConnectPage(connectDevice);
    }

    private void initScanManager() {
        this.scanManager = ScanManager.getInstance();
        this.scanCallback = new ScanManager.ScanCallback() {
            @Override
            public void findDevice(Device device) {
                foundDevices.put(device.mac, device);
                updateList();
            }

            @Override
            public void onStart() {
                // The rescan button stays disabled while a scan runs.
                view.setRescanButtonEnable(false);
            }

            @Override
            public void onStop() {
                view.setRescanButtonEnable(true);
            }
        };
        this.scanManager.addObserver(this.scanCallback);
    }

    private void updateList() {
        ArrayList<Device> deviceViewData = new ArrayList<>(this.foundDevices.values());
        view.updateFoundDeviceList(deviceViewData);
    }
}
