package standin;

import java.util.ArrayList;
import java.util.List;

import kevin.le.smartlamp.model.SupportDevice;

/**
 * Stand-in for air purifiers (with a humidifier tank): the commands and reports of that family on
 * top of SimulatedDevice. Commands as AirPurifierRepository writes them ("Turn On", "fanMode-s:2",
 * "timer-s:4", "humidity-s:60", "uv-s:1", "ion-s:0"); "purifier-r" and every setting answer with the
 * "Key: value" report that the repository parses.
 */
public class AirPurifierDevice extends SimulatedDevice {
    public volatile boolean power;
    /** Fan mode, as PurifierMode's order: 0 low .. 3 turbo, 4 auto, 5 sleep. */
    public volatile int windLevel = 4;
    public volatile int timerHours;
    public volatile int humidityTarget = 50;
    public volatile boolean uv;
    public volatile boolean ion;
    public volatile boolean water = true;
    /** Readings: nothing sets them. */
    public volatile String environment = "25 C";
    public volatile String humidity = "58%";
    public volatile String pm25 = "12.5 ug/m3";
    public volatile int airQuality = 2;

    public AirPurifierDevice(SupportDevice supportDevice, String mac, String serial) {
        super(supportDevice, mac, serial);
    }

    @Override
    protected List<String> handle(String command) {
        if (command.equals("purifier-r")) return state();
        if (command.equals("Turn On") || command.equals("Turn Off")) {
            power = command.equals("Turn On");
            return state();
        }
        int colon = command.indexOf(':');
        if (colon < 0) return super.handle(command);
        String value = command.substring(colon + 1).trim();
        switch (command.substring(0, colon)) {
            case "fanMode-s": windLevel = Integer.parseInt(value); break;
            case "timer-s": timerHours = Integer.parseInt(value); break;
            case "humidity-s": humidityTarget = Integer.parseInt(value); break;
            case "uv-s": uv = value.equals("1"); break;
            case "ion-s": ion = value.equals("1"); break;
            default: return super.handle(command);
        }
        return state();
    }

    @Override
    protected List<String> state() {
        List<String> lines = new ArrayList<>();
        lines.add("Power: " + (power ? 1 : 0));
        lines.add("Wind_level: " + windLevel);
        lines.add("UV: " + (uv ? 1 : 0));
        lines.add("ION: " + (ion ? 1 : 0));
        lines.add("Water: " + (water ? 1 : 0));
        lines.add("Environment: " + environment);
        lines.add("Humidity: " + humidity);
        lines.add("PM2.5_input: " + pm25);
        lines.add("Air_quality: " + airQuality);
        lines.add("Timer_hours: " + timerHours);
        lines.add("Humidity_target: " + humidityTarget);
        return lines;
    }
}
