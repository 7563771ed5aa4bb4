package standin;

import java.util.ArrayList;
import java.util.List;

import kevin.le.smartlamp.model.SupportDevice;

/**
 * Stand-in for fan lamps: a fan (FanDevice) with a lamp, as FanLampDeviceRepository writes its
 * commands and FanLampResponseAnalyst parses the reports.
 * <ul>
 * <li>Lamp: "Turn On" / "Turn Off" (or "key 80", which toggles), "led B" (brightness 0..100 %),
 * "ctemp C" (colour temperature level 0..100); answered with "PowerOn|PowerOff", "led:XX" and
 * "ctemp:XX", both levels scaled up to a hex byte 00..FF, the colour temperature counted from the
 * other end (ctemp 100 reports 00), as LampDevice does.</li>
 * <li>Fan: as FanDevice, with "key 90" / "key 95" turning natural wind on / off.</li>
 * <li>The view-based page (FanLampPresenter) also toggles the night light with "key 06" and sentry
 * mode with "key 04", answered with "NightOn|NightOff" and "Sentry:1|0".</li>
 * </ul>
 */
public class FanLampDevice extends FanDevice {
    public boolean lamp;
    public int brightness = 80;
    public int colorTemperature = 50;
    public boolean nightLight;
    public boolean sentry;

    public FanLampDevice(SupportDevice supportDevice, String mac, String serial) {
        super(supportDevice, mac, serial);
        capabilities = null;
    }

    @Override
    protected List<String> handle(String command) {
        if (command.equals("Turn On")) {
            lamp = true;
        } else if (command.equals("Turn Off")) {
            lamp = false;
        } else if (command.equals("key 80")) {
            lamp = !lamp;
        } else if (command.startsWith("led ")) {
            brightness = level(command.substring(4));
        } else if (command.startsWith("ctemp ")) {
            colorTemperature = level(command.substring(6));
        } else if (command.equals("key 06")) {
            nightLight = !nightLight;
            return new ArrayList<>(List.of(night()));
        } else if (command.equals("key 04")) {
            sentry = !sentry;
            return new ArrayList<>(List.of(sentry()));
        } else if (command.equals("key 90") || command.equals("key 95")) {
            return super.handle(command.equals("key 90") ? "naturalWind-e" : "naturalWind-c");
        } else {
            return super.handle(command);
        }
        return lampReport();
    }

    private static int level(String value) {
        return Math.max(0, Math.min(100, Math.round(Float.parseFloat(value.trim()))));
    }

    private String night() {
        return nightLight ? "NightOn" : "NightOff";
    }

    private String sentry() {
        return "Sentry:" + (sentry ? 1 : 0);
    }

    private List<String> lampReport() {
        List<String> lines = new ArrayList<>();
        lines.add(lamp ? "PowerOn" : "PowerOff");
        lines.add(LampDevice.led(brightness));
        lines.add(LampDevice.ctemp(colorTemperature));
        return lines;
    }

    @Override
    protected List<String> state() {
        List<String> lines = lampReport();
        lines.add(night());
        lines.add(sentry());
        lines.addAll(super.state());
        return lines;
    }
}
