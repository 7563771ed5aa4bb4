package standin;

import java.util.ArrayList;
import java.util.List;

import kevin.le.smartlamp.model.SupportDevice;

/**
 * Stand-in for dehumidifiers: the commands and reports of that family on top of SimulatedDevice.
 * Commands as DehumidifierRepository writes them ("Turn On", "mode-s:1", "humidity-s:45",
 * "timer-s:120"); "dehumidifier-r" (the repository's poll) and every setting answer with the
 * "Key: value" report that the repository parses.
 */
public class DehumidifierDevice extends SimulatedDevice {
    public volatile boolean power;
    /** 0 smart, 1 normal, 2 powerful. */
    public volatile int mode;
    public volatile int humidityTarget = 50;
    public volatile int timerMinutes;
    /** Readings: nothing sets them. */
    public volatile String environment = "26 C";
    public volatile int humidity = 68;
    public volatile boolean tankFull;
    public volatile boolean defrosting;
    public volatile boolean childLock;

    public DehumidifierDevice(SupportDevice supportDevice, String mac, String serial) {
        super(supportDevice, mac, serial);
    }

    @Override
    protected List<String> handle(String command) {
        if (command.equals("dehumidifier-r")) return state();
        if (command.equals("Turn On") || command.equals("Turn Off")) {
            power = command.equals("Turn On");
            return state();
        }
        int colon = command.indexOf(':');
        if (colon < 0) return super.handle(command);
        String value = command.substring(colon + 1).trim();
        switch (command.substring(0, colon)) {
            case "mode-s": mode = Integer.parseInt(value); break;
            case "humidity-s": humidityTarget = Integer.parseInt(value); break;
            case "timer-s": timerMinutes = Integer.parseInt(value); break;
            default: return super.handle(command);
        }
        return state();
    }

    @Override
    protected List<String> state() {
        List<String> lines = new ArrayList<>();
        // Running while on and the room is damper than the target, otherwise standing by.
        lines.add("Operating_state: " + (power && humidity > humidityTarget ? "running" : "standby"));
        lines.add("Child_lock: " + (childLock ? 1 : 0));
        lines.add("Mode_value: " + mode);
        lines.add("Timer_minutes: " + timerMinutes);
        lines.add("Power: " + (power ? 1 : 0));
        lines.add("Defrosting: " + (defrosting ? 1 : 0));
        lines.add("Humidity: " + humidity + "%");
        lines.add("Humidity_target: " + humidityTarget);
        lines.add("Environment: " + environment);
        lines.add("Tank_full: " + (tankFull ? 1 : 0));
        return lines;
    }
}
