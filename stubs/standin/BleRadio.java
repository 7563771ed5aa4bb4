package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import kevin.le.smartlamp.model.ble.GATTHelper;

/**
 * Stand-in for the air between the phone and the devices, over Robolectric's Bluetooth shadows:
 * a powered-on device in range advertises its name to every LE scan, accepts a GATT connection on
 * the service and characteristics that GATTHelper names, takes each write as one protocol command and
 * answers through notifications on the notify characteristic. Replies arrive on a radio thread,
 * as Android's binder threads deliver them.
 */
public final class BleRadio {
    private static final Map<String, Entry> devices = new ConcurrentHashMap<>();
    private static final java.util.concurrent.ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ble-radio");
        thread.setDaemon(true);
        return thread;
    });

    private static final class Entry {
        final SimulatedDevice device;
        final BluetoothDevice bluetoothDevice;
        final ScanResult advertisement;
        final java.util.List<BluetoothGatt> links = new java.util.concurrent.CopyOnWriteArrayList<>();
        volatile boolean inRange;

        Entry(SimulatedDevice device, BluetoothDevice bluetoothDevice, ScanResult advertisement) {
            this.device = device;
            this.bluetoothDevice = bluetoothDevice;
            this.advertisement = advertisement;
        }
    }

    private BleRadio() {
    }

    /** Powers the device on, in range. */
    public static void powerOn(SimulatedDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(device.mac);
        shadowOf(bluetoothDevice).setName(device.name);
        byte[] name = device.name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(name, 0, record, 2, name.length);
        ScanResult advertisement = new ScanResult(bluetoothDevice, ScanRecord.parseFromBytes(record), -50,
                System.nanoTime());
        Entry entry = new Entry(device, bluetoothDevice, advertisement);
        devices.put(device.mac, entry);
        shadowOf(bluetoothDevice).setGattConnectionInterceptor(gatt -> accept(entry, gatt));
        setInRange(device, true);
    }

    /** In range, the device is seen by scans and accepts connections; out of range it is neither. */
    public static void setInRange(SimulatedDevice device, boolean inRange) {
        Entry entry = devices.get(device.mac);
        entry.inRange = inRange;
        Set<ScanResult> results = ReflectionHelpers.getField(
                shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()), "scanResults");
        if (inRange) {
            results.add(entry.advertisement);
            return;
        }
        results.remove(entry.advertisement);
        for (BluetoothGatt gatt : entry.links) {
            entry.links.remove(gatt);
            BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
            air.execute(() -> callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                    BluetoothProfile.STATE_DISCONNECTED));
        }
    }

    /** Forgets every device: each test or start begins with an empty room. */
    public static void reset() {
        devices.clear();
    }

    private static void accept(Entry entry, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback app = shadow.getGattCallback();
        if (!entry.inRange) {
            air.execute(() -> app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        BluetoothGattService service = new BluetoothGattService(GATTHelper.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(GATTHelper.WRITE_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(GATTHelper.NOTIFY_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(GATTHelper.CLIENT_CONFIG_DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        // Writes reach the app's callback through the shadow; the device hears them on the way.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                String text = new String(characteristic.getValue(), StandardCharsets.UTF_8);
                app.onCharacteristicWrite(g, characteristic, status);
                air.execute(() -> {
                    if (!entry.inRange) return;
                    String reply = entry.device.receive(text.endsWith("\r\n") ? text : text + "\r\n");
                    if (reply != null) {
                        app.onCharacteristicChanged(g, notify, reply.getBytes(StandardCharsets.UTF_8));
                    }
                    // A command that restarts the device drops the link; it then advertises again.
                    if (entry.device.takeRestart()) {
                        setInRange(entry.device, false);
                        powerOn(entry.device);
                    }
                });
            }
        });
        entry.links.add(gatt);
        // A link takes a moment to come up, as on a phone.
        air.schedule(() -> shadow.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED), 300, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
