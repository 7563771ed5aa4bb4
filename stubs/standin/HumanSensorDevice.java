package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kevin.le.smartlamp.model.SupportDevice;

/**
 * Stand-in for human sensors: the commands and reports of that family on top of SimulatedDevice,
 * as HumanSensorViewModel writes them and HumanSensorResponseAnalyst parses them.
 * <ul>
 * <li>"sensor-r": "Target: &lt;distance&gt; cm" while someone is there (or the test output is on),
 * "Target: -1" otherwise; "test-on" / "test-off" switch the test output.</li>
 * <li>"sensor-cali" starts a calibration; each "progress-r" then reads "Progress: n%", 25% further
 * each read, until "Progress: 100%".</li>
 * <li>"device-r": the controlled devices, "i. Flag:7, Name: X" when enabled, Flag:3 when not;
 * "device-e i" / "device-d i" enable or disable one.</li>
 * <li>"mdns-s": the devices around it, "i. NAME IP: 192.168.1.n"; "device-a i" puts the i-th of
 * that list under its control, enabled.</li>
 * </ul>
 * The devices around it are the other devices in range of the radio (those that advertise to LE
 * scans), named without their hyphen as network host names are.
 */
public class HumanSensorDevice extends SimulatedDevice {
    /** Someone in front of the sensor, and how far away. */
    public volatile boolean personPresent = false;
    public volatile int distanceCm = 150;
    public boolean testOn = false;
    /** -1 before a calibration, then 0..100. */
    public int calibrationProgress = -1;
    public final List<String> controlledNames = new ArrayList<>();
    public final List<Boolean> controlledEnabled = new ArrayList<>();
    public final List<String> around = new ArrayList<>();

    public HumanSensorDevice(SupportDevice supportDevice, String mac, String serial) {
        super(supportDevice, mac, serial);
    }

    @Override
    protected synchronized List<String> handle(String command) {
        List<String> reply = new ArrayList<>();
        if (command.equals("sensor-r")) {
            reply.add(target());
        } else if (command.equals("test-on") || command.equals("test-off")) {
            testOn = command.equals("test-on");
        } else if (command.equals("sensor-cali")) {
            calibrationProgress = 0;
        } else if (command.equals("progress-r")) {
            if (calibrationProgress >= 0 && calibrationProgress < 100) calibrationProgress += 25;
            reply.add(progress());
        } else if (command.equals("device-r")) {
            reply.addAll(deviceList());
        } else if (command.startsWith("device-e ") || command.startsWith("device-d ")) {
            int index = Integer.parseInt(command.substring(9).trim());
            if (index >= 0 && index < controlledEnabled.size()) {
                controlledEnabled.set(index, command.startsWith("device-e"));
            }
        } else if (command.startsWith("device-a ")) {
            int index = Integer.parseInt(command.substring(9).trim());
            if (index >= 0 && index < around.size() && !controlledNames.contains(around.get(index))) {
                controlledNames.add(around.get(index));
                controlledEnabled.add(true);
            }
        } else if (command.equals("mdns-s")) {
            around.clear();
            around.addAll(devicesInRange());
            for (int i = 0; i < around.size(); i++) {
                reply.add(String.format("%d. %s IP: 192.168.1.%d", i, around.get(i), 100 + i));
            }
        } else {
            return super.handle(command);
        }
        return reply;
    }

    @Override
    protected synchronized List<String> state() {
        List<String> lines = new ArrayList<>();
        lines.add(target());
        lines.add(progress());
        lines.addAll(deviceList());
        return lines;
    }

    private String target() {
        return personPresent || testOn ? "Target: " + distanceCm + " cm" : "Target: -1";
    }

    private String progress() {
        return "Progress: " + (calibrationProgress < 0 ? 100 : calibrationProgress) + "%";
    }

    private List<String> deviceList() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < controlledNames.size(); i++) {
            lines.add(String.format("%d. Flag:%d, Name: %s", i, controlledEnabled.get(i) ? 7 : 3, controlledNames.get(i)));
        }
        return lines;
    }

    private List<String> devicesInRange() {
        Set<ScanResult> results = ReflectionHelpers.getField(
                shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()), "scanResults");
        List<String> names = new ArrayList<>();
        for (ScanResult result : new ArrayList<>(results)) {
            String name = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
            if (name == null || name.equals(this.name)) continue;
            names.add(name.replaceAll("[^A-Za-z0-9]", ""));
        }
        names.sort(null);
        return names;
    }
}
