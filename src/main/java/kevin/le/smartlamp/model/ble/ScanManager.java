/*
 * Runs Bluetooth LE scans and passes their results to registered ScanCallback observers.
 * getInstance hands out one shared instance, a DebugScanManager on an emulator. startScan records
 * the name keyword, tells observers it has started, arms a ten-second timeout that calls stopScan,
 * and starts the platform scanner. Each matching advertisement is stored by address and turned
 * into a Device that is passed to every observer's findDevice. stopScan halts the scanner, reports
 * onStop and disarms the timeout.
 */
package kevin.le.smartlamp.model.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kevin.le.smartlamp.APP;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.DeviceDataManager;
import kevin.le.smartlamp.model.SupportDevice;

public class ScanManager {
    public interface ScanCallback {
        void onStart();

        void onStop();

        void findDevice(Device device);
    }

    private Map<String, BluetoothDevice> bluetoothDeviceMap;
    private final List<ScanCallback> callbackList;
    private final Handler stopScanHandler = new Handler();
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile ScanManager scanManager;
    private boolean isScanning = false;
    private final int SCAN_TIMEOUT = 10 * 1000;
    private BluetoothAdapter bluetoothAdapter;
    private ScanSettings scanSettings;
    private android.bluetooth.le.ScanCallback scanCallback;
    private Runnable stopScanRunnable;
    private String scanKeyword = "";
    private final DeviceDataManager deviceDataManager;

    public ScanManager() {
        deviceDataManager = new DeviceDataManager();
        callbackList = new ArrayList<>();
        initAdapter();
        initScanSettings();
        initScannerCallback();
    }

    public static ScanManager getInstance() {
        if (scanManager == null) {
            synchronized (ScanManager.class) {
                if (scanManager == null) {
                    // The emulator check runs once, at first use, and fixes whether every later
                    // caller gets simulated or real scanning.
                    if (APP.isEmulator()) {
                        scanManager = new DebugScanManager();
                    } else {
                        scanManager = new ScanManager();
                    }
                }
            }
        }
        return scanManager;
    }

    /**
     * Addresses come only from the most recent scan, since startScan replaces the map; before any
     * scan has started this returns null.
     */
    public BluetoothDevice getBluetoothDevice(String mac) {
        if (bluetoothDeviceMap != null && bluetoothDeviceMap.containsKey(mac)) {
            return bluetoothDeviceMap.get(mac);
        } else {
            return null;
        }
    }

    public boolean isBluetoothDisabled() {
        return bluetoothAdapter == null || !bluetoothAdapter.isEnabled();
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void startScan(List<ScanFilter> filterList, String keyword) {
        // A call made while already scanning, or with the adapter missing or off, is ignored, and
        // observers then get no onStart.
        if (!isScanning && !isBluetoothDisabled()) {
            scanKeyword = keyword;
            isScanning = true;
            notifyStartScan();
            stopScanRunnable = () -> {
                if (isScanning) {
                    stopScan();
                }
            };
            // The runnable rechecks isScanning, so it does nothing if the scan has already been
            // stopped.
            stopScanHandler.postDelayed(stopScanRunnable, SCAN_TIMEOUT);
            bluetoothDeviceMap = new HashMap<>();
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            // With no LE scanner available, the state still reads as scanning until the timeout or
            // a stopScan call.
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.startScan(filterList, scanSettings, scanCallback);
            }
        }
    }

    public void stopScan() {
        // Cleared first. The onStop callbacks and timeout removal below run even when no scanner
        // is available.
        isScanning = false;
        BluetoothLeScanner bluetoothLeScanner =
                bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.stopScan(scanCallback);
        }
        // Observers hear onStop on every call, even when no scan was running.
        notifyStopScan();
        if (stopScanRunnable != null) stopScanHandler.removeCallbacks(stopScanRunnable);
    }

    public void addObserver(ScanCallback scanCallback) {
        // Re-adding an observer moves it to the end of the list instead of registering it twice,
        // so each observer is called once per event.
        if (callbackList.contains(scanCallback)) {
            removeObserver(scanCallback);
        }
        callbackList.add(scanCallback);
    }

    public void removeObserver(ScanCallback scanCallback) {
        callbackList.remove(scanCallback);
    }

    private void notifyStartScan() {
        for (int i = 0; i < callbackList.size(); i++) {
            callbackList.get(i).onStart();
        }
    }

    private void notifyStopScan() {
        for (int i = 0; i < callbackList.size(); i++) {
            callbackList.get(i).onStop();
        }
    }

    /**
     * This is public so DebugScanManager can feed its scripted devices through the same path as
     * real results.
     */
    public void notifyUpdateResult(Device result) {
        for (int i = 0; i < callbackList.size(); i++) {
            callbackList.get(i).findDevice(result);
        }
    }

    private void initAdapter() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    private void initScanSettings() {
        // Low-latency mode is fixed for every scan this instance starts.
        scanSettings =
                new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();
    }

    private void initScannerCallback() {
        scanCallback =
                new android.bluetooth.le.ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        super.onScanResult(callbackType, result);
                        // Results that arrive after the adapter has been switched off are ignored.
                        if (!isBluetoothDisabled()) {
                            ScanRecord scanRecord = result.getScanRecord();
                            // The name in the scan record is preferred and the device's own name
                            // is the fallback; results with neither are dropped.
                            String deviceName = scanRecord != null ? scanRecord.getDeviceName() : null;
                            if (deviceName == null)
                                deviceName = result.getDevice().getName();
                            if (deviceName != null) {
                                boolean isTypeMatch;
                                // A keyword starting with ^ is a literal prefix, so "^Lamp"
                                // accepts "Lamp01" but not "MyLamp". Any other keyword is embedded
                                // in a regular expression, so "Lamp" accepts "MyLamp01", regex
                                // characters keep their meaning, and an empty keyword accepts
                                // every name.
                                if (scanKeyword.startsWith("^")) {
                                    isTypeMatch = deviceName.startsWith(scanKeyword.substring(1));
                                } else {
                                    isTypeMatch = deviceName.matches(".*(" + scanKeyword + ").*");
                                }
                                // Names containing Tv500u are accepted whatever the keyword is.
                                boolean extraFlag = deviceName.contains("Tv500u");
                                if (isTypeMatch || extraFlag) {
                                    BluetoothDevice bleDevice = result.getDevice();
                                    // Storing the platform device by address lets
                                    // getBluetoothDevice later return it from the MAC carried in
                                    // the Device.
                                    bluetoothDeviceMap.put(bleDevice.getAddress(), bleDevice);
                                    String serialNumber = deviceDataManager.extractSerialNumber(deviceName);
                                    // The reported Device is named by the serial number extracted
                                    // from the advertised name, not by the raw name.
                                    Device device =
                                            new Device(
                                                    serialNumber,
                                                    SupportDevice.Companion.getUNKNOWN(),
                                                    bleDevice.getAddress(),
                                                    result.getRssi(),
                                                    null,
                                                    true);
                                    notifyUpdateResult(device);
                                }
                            }
                        }
                    }
                };
    }
}
