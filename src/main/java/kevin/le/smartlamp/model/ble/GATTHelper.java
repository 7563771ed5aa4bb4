/*
 * Keeps one BLE link and makes its writes strictly one at a time, because the GATT client accepts
 * a single outstanding operation. setData queues text in pendingWrites. Each completion callback,
 * onDescriptorWrite or onCharacteristicWrite, then calls writeNext to send the following item.
 * pendingWrites also serves as the lock for the writing flag, since the queue is touched both from
 * callers and from the Bluetooth callback thread. Every disconnect path, local or remote, forgets
 * gatt and the write characteristic and empties the queue.
 */
package kevin.le.smartlamp.model.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.UUID;

/**
 * One GATT link to a device's text service: connects, discovers the service, enables notifications
 * on its notify characteristic, then writes each command to the write characteristic. Writes and
 * notifications are reported to the callback as text.
 */
@SuppressLint("MissingPermission")
public class GATTHelper {
    /**
     * If discovery does not find this service, the link is dropped and connected() is never
     * reported.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Writing this descriptor on the notify characteristic switches its notifications on.
     */
    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * These methods run on the thread the platform uses for GATT callbacks, which need not be the
     * main thread.
     */
    public interface Callback {
        void connected();

        void disconnected();

        void onDataChange(String data);

        void onDataWrite(String data);
    }

    private final Context context;
    /**
     * May be null, and every use checks it first, so events that arrive before setCallback are
     * lost.
     */
    private Callback callback;
    /**
     * Null whenever no link is usable. Methods copy it into a local first because a callback may
     * clear it concurrently.
     */
    private BluetoothGatt gatt;
    /**
     * Set only after service discovery. Until then setData drops its data, so commands sent before
     * connected() are lost.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private final ArrayDeque<String> pendingWrites = new ArrayDeque<>();
    /**
     * True while a descriptor or characteristic write is outstanding. New data waits in the queue
     * until the completion callback runs writeNext.
     */
    private boolean writing;

    public GATTHelper(Context context) {
        // Only the application context is kept, so the helper never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void connectDevice(BluetoothDevice device) {
        // autoConnect false makes one direct attempt, and TRANSPORT_LE forces LE on dual-mode
        // devices. The returned gatt is stored so the callbacks can tell this link from older
        // ones.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public void setData(String data) {
        BluetoothGatt currentGatt = gatt;
        BluetoothGattCharacteristic characteristic = writeCharacteristic;
        // This check happens before the lock is taken, so while there is no link the data is
        // logged and dropped rather than queued.
        if (currentGatt == null || characteristic == null) {
            Log.d("GATTHelper", "Not connected, dropped: " + data);
            return;
        }
        synchronized (pendingWrites) {
            pendingWrites.add(data);
            // Writing starts here only when idle; otherwise the pending completion picks the item
            // up. Example: three calls while idle write the first at once and queue two, and each
            // onCharacteristicWrite then sends the next.
            if (!writing) writeNext();
        }
    }

    private void writeNext() {
        synchronized (pendingWrites) {
            BluetoothGatt currentGatt = gatt;
            BluetoothGattCharacteristic characteristic = writeCharacteristic;
            // Cleared first so that an empty queue or a vanished link leaves the helper idle.
            writing = false;
            // When the stack refuses a write, that item is dropped and the loop tries the next
            // one, so a single refusal does not stall the queue.
            while (currentGatt != null && characteristic != null && !pendingWrites.isEmpty()) {
                String next = pendingWrites.poll();
                characteristic.setValue(next.getBytes(StandardCharsets.UTF_8));
                // Set before the call: its completion may arrive within it and start the next write.
                writing = true;
                if (currentGatt.writeCharacteristic(characteristic)) return;
                writing = false;
                Log.d("GATTHelper", "Write failed, dropped: " + next);
            }
        }
    }

    private void clearWrites() {
        // Runs on every disconnect path, so a later connection starts with no stale commands and
        // writing false.
        synchronized (pendingWrites) {
            pendingWrites.clear();
            writing = false;
        }
    }

    public void disconnect() {
        // The fields are cleared before the GATT calls so that callbacks racing with this one
        // already see no link. This method does not report disconnected() itself.
        BluetoothGatt currentGatt = gatt;
        gatt = null;
        writeCharacteristic = null;
        clearWrites();
        if (currentGatt != null) {
            currentGatt.disconnect();
            currentGatt.close();
        }
    }

    private void notifyDisconnected() {
        if (callback != null) callback.disconnected();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Discovery starts only after a successful connect. Any error status counts as a lost
            // link, even if the new state is connected.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                // The identity check ignores late events from an older link that a newer
                // connectDevice has replaced, but the callback is still notified.
                if (gatt == g) {
                    gatt = null;
                    writeCharacteristic = null;
                    g.close();
                    clearWrites();
                }
                notifyDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            // A failed discovery, or a device without the service, ends the link and is reported
            // as a disconnect.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                disconnect();
                notifyDisconnected();
                return;
            }
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);
            // Without the notify characteristic or its descriptor, the link still comes up, but
            // onDataChange never fires.
            if (notify != null) {
                g.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // writing is raised under the lock so that setData calls arriving after
                    // connected() queue behind the descriptor write instead of racing it.
                    // onDescriptorWrite then drains the queue. If the write is refused, the flag
                    // drops back at once.
                    synchronized (pendingWrites) {
                        writing = true;
                        if (!g.writeDescriptor(descriptor)) writing = false;
                    }
                }
            }
            // Set only after the descriptor write has started. If the service lacks this
            // characteristic, the field stays null and every setData is dropped, although
            // connected() is still reported.
            writeCharacteristic = service.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
            if (callback != null) callback.connected();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Finishing the notification setup releases any queued commands, whatever its status.
            writeNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // The characteristic still holds the bytes set in writeNext. The write is reported
            // whatever its status.
            byte[] value = characteristic.getValue();
            if (callback != null) callback.onDataWrite(value == null ? "" : new String(value, StandardCharsets.UTF_8));
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(@NonNull BluetoothGatt g, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value) {
            if (callback != null) callback.onDataChange(new String(value, StandardCharsets.UTF_8));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value != null) onCharacteristicChanged(g, characteristic, value);
        }
    };
}
