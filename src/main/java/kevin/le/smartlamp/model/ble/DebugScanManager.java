/*
 * Replaces real scanning with a scripted sequence. After the base class handles the start, four
 * canned devices are reported one per second through the normal findDevice path. There are two
 * entries per address, with the signal rising from -100 to -90 and from -90 to -80.
 */
package kevin.le.smartlamp.model.ble;

import android.bluetooth.le.ScanFilter;
import android.os.Handler;

import java.util.List;

import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.SupportDevice;

public class DebugScanManager extends ScanManager {

    private Runnable debugRunnable;
    private final Device[] debugStep = new Device[]{
            new Device("Debug Device 1", SupportDevice.Companion.getUNKNOWN(), "01:00:00:00:00:FF", -100, null, true),
            new Device("Debug Device 1", SupportDevice.Companion.getUNKNOWN(), "01:00:00:00:00:FF", -90, null, true),
            new Device("Debug Device 2", SupportDevice.Companion.getUNKNOWN(), "02:00:00:00:00:FF", -90, null, true),
            new Device("Debug Device 2", SupportDevice.Companion.getUNKNOWN(), "02:00:00:00:00:FF", -80, null, true)
    };
    private int currentStep = 0;
    private final Handler debugHandler = new Handler();

    @Override
    public void startScan(List<ScanFilter> filterList, String keyword) {
        super.startScan(filterList, keyword);
        // Restarting cancels any pending step and rewinds to the first device, so repeated calls
        // never leave two sequences running.
        debugHandler.removeCallbacks(debugRunnable);
        currentStep = 0;
        debugRunnable = new Runnable() {
            @Override
            public void run() {
                notifyUpdateResult(debugStep[currentStep]);
                // The runnable reposts itself until the last entry has been sent, then stops.
                if (++currentStep < debugStep.length) {
                    debugHandler.postDelayed(this, 1000);
                }
            }
        };
        debugHandler.postDelayed(debugRunnable, 1000);
    }

    @Override
    public void stopScan() {
        debugHandler.removeCallbacks(debugRunnable);
        super.stopScan();
    }
}
