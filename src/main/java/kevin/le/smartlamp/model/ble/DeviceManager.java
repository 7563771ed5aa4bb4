/*
 * Wraps one Bluetooth device and its app-level Device record: it tracks connection status, opens a
 * GATT link through GATTHelper and writes text commands to it. Link events come back through
 * gattHelperCallback into notifyOnStatusChange or notifyOnDataChange, which record and forward
 * them to the DeviceCallback. setCallback has to be called before connect, because every status
 * change calls the callback directly. Commands from sendData are throttled, queued, and written on
 * the handler's thread one at a time.
 */
package kevin.le.smartlamp.model.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

import kevin.le.smartlamp.model.Device;

public class DeviceManager {
    public enum Status {
        CONNECTED, CONNECTING, DISCONNECTED, FAILED
    }

    private final BluetoothDevice bluetoothDevice;
    private final Device device;
    private Status currentStatus = Status.DISCONNECTED;
    private DeviceCallback callback;
    private GATTHelper gattHelper;
    private GATTHelper.Callback gattHelperCallback;
    private long preSendTime = 0;
    /**
     * Pending commands in arrival order; each is written with CRLF appended.
     */
    private final Queue<String> commandQueue = new LinkedList<>();
    private final Handler sendCommandHandler;
    private final Runnable sendCommandRunnable;

    public DeviceManager(BluetoothDevice bluetoothDevice, Device device) {
        this.bluetoothDevice = bluetoothDevice;
        this.device = device;
        initGattHelperCallback();
        // A no-argument Handler binds to the Looper of the thread that builds this manager, so
        // queued commands are written on that thread.
        sendCommandHandler = new Handler();
        sendCommandRunnable = () -> {
            // One run drains the whole queue, so later posts of the same runnable find it empty
            // and exit at once.
            while(!commandQueue.isEmpty()) {
                try {
                    // A 10 ms pause before each write spaces them out; three queued commands take
                    // at least 30 ms.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String command = commandQueue.poll();
                // Before connect there is no helper, so polled commands are dropped, not kept.
                if(gattHelper != null) {
                    gattHelper.setData(command + "\r\n");
                }
            }
        };
    }

    public Device getDevice() {
        return device;
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public void setCallback(DeviceCallback callback) {
        this.callback = callback;
    }

    public void connect(Context context) {
        // Any status other than DISCONNECTED, FAILED included, returns early, so a second connect
        // while connecting or connected does nothing.
        if(bluetoothDevice == null || device == null || currentStatus != Status.DISCONNECTED) {
            return;
        }
        // CONNECTING is reported before the helper exists; CONNECTED arrives later through
        // gattHelperCallback.
        notifyOnStatusChange(Status.CONNECTING);
        gattHelper = new GATTHelper(context);
        gattHelper.setCallback(gattHelperCallback);
        gattHelper.connectDevice(bluetoothDevice);
    }

    public void disconnect() {
        if(gattHelper != null) {
            gattHelper.disconnect();
        }
        // DISCONNECTED is reported at once, even with no helper.
        notifyOnStatusChange(Status.DISCONNECTED);
    }

    public void sendData(String data) {
        sendData(data, false);
    }

    public void sendData(String data, boolean bypass) {
        long currentTime = System.currentTimeMillis();
        // Example: sends at 0 ms and 150 ms drop the second, one at 250 ms passes; a bypassed send
        // still resets preSendTime.
        if (currentTime - preSendTime < 200 && !bypass) {
            return;
        }
        preSendTime = System.currentTimeMillis();
        commandQueue.offer(data);
        sendCommandHandler.post(sendCommandRunnable);
    }

    public void notifyOnStatusChange(Status status) {
        currentStatus = status;
        callback.onStatusChange(status);
    }

    public void notifyOnDataChange(String data) {
        callback.onDataChange(data);
    }

    private void initGattHelperCallback() {
        gattHelperCallback = new GATTHelper.Callback() {
            @Override
            public void connected() {
                Log.d(getClass().getName(), "connected");
                notifyOnStatusChange(Status.CONNECTED);
            }
            @Override
            public void disconnected() {
                Log.d(getClass().getName(), "disconnected");
                notifyOnStatusChange(Status.DISCONNECTED);
            }
            @Override
            public void onDataChange(String data) {
                notifyOnDataChange(data);
            }
            @Override
            public void onDataWrite(String data) {

            }
        };
    }

    public interface DeviceCallback {
        void onStatusChange(Status status);
        void onDataChange(String data);
    }
}
