package standin;

import java.util.ArrayList;
import java.util.List;

import kevin.le.smartlamp.model.SupportDevice;

/**
 * Stand-in for air conditioners: the commands and reports of that family on top of SimulatedDevice.
 * Commands as AirConditionerRepository writes them ("Turn On", "tempset-s:24", "opmode-s:0", ...);
 * "taiseia-i:" (the repository's poll) answers with the report that AirConditionerResponseAnalyst
 * parses ("PowerOn", "Temperature:24", "OP_mode:0", ...). Setting commands change the state quietly;
 * the next poll reports it.
 */
public class AirConditionerDevice extends SimulatedDevice {
    public volatile boolean power;
    /** Target temperature, °C. */
    public volatile int temperature = 24;
    /** Room and outdoor readings, °C: nothing sets them. */
    public volatile int environment = 27;
    public volatile int outside = 31;
    /** 0 cool, 1 dry, 2 fan, 3 auto, 4 heat. */
    public volatile int opMode;
    /** 0 auto, 1 low, 2 mid, 3 high. */
    public volatile int windLevel;
    public volatile boolean swingLR;
    public volatile boolean swingUD = true;
    public volatile boolean sleep;
    public volatile boolean clean;
    public volatile boolean saving;
    /** Minutes. */
    public volatile int onTimer;
    public volatile int offTimer;
    public volatile String brand = "SAMPO";
    public volatile String model = "AU-A28";

    public AirConditionerDevice(SupportDevice supportDevice, String mac, String serial) {
        super(supportDevice, mac, serial);
    }

    @Override
    protected List<String> handle(String command) {
        if (command.equals("taiseia-i:")) return state();
        if (command.equals("Turn On") || command.equals("Turn Off")) {
            power = command.equals("Turn On");
            return new ArrayList<>();
        }
        int colon = command.indexOf(':');
        if (colon < 0) return super.handle(command);
        String value = command.substring(colon + 1).trim();
        switch (command.substring(0, colon)) {
            case "tempset-s": temperature = Integer.parseInt(value); break;
            case "opmode-s": opMode = Integer.parseInt(value); break;
            case "windLevel-s": windLevel = Integer.parseInt(value); break;
            case "windLR-s": swingLR = value.equals("1"); break;
            case "windUD-s": swingUD = value.equals("1"); break;
            case "sleepset-s": sleep = value.equals("1"); break;
            case "cleanset-s": clean = value.equals("1"); break;
            case "savingset-s": saving = value.equals("1"); break;
            case "timeOn-s": onTimer = Integer.parseInt(value); break;
            case "timeOff-s": offTimer = Integer.parseInt(value); break;
            default: return super.handle(command);
        }
        return new ArrayList<>();
    }

    @Override
    protected List<String> state() {
        List<String> lines = new ArrayList<>();
        lines.add(power ? "PowerOn" : "PowerOff");
        lines.add("Temperature:" + temperature);
        lines.add("Environment:" + environment);
        lines.add("Outside:" + outside);
        lines.add("OP_mode:" + opMode);
        lines.add("Wind_level:" + windLevel);
        lines.add("LR_wind:" + (swingLR ? 1 : 0));
        lines.add("UD_wind:" + (swingUD ? 1 : 0));
        lines.add("Sleep_mode:" + (sleep ? 1 : 0));
        lines.add("Clean_mode:" + (clean ? 1 : 0));
        lines.add("Saving_mode:" + (saving ? 1 : 0));
        lines.add("Turn_On_Timer:" + onTimer);
        lines.add("Turn_Off_Timer:" + offTimer);
        lines.add("Brand:" + brand);
        lines.add("Model:" + model);
        return lines;
    }
}
