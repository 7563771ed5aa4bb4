package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kevin.le.smartlamp.model.SupportDevice;

/**
 * Stand-in for fans: the commands and reports of that family on top of SimulatedDevice, as
 * FanDeviceRepository (and FanLampDeviceRepository for the fan part) writes them and
 * FanLampResponseAnalyst parses them.
 * <ul>
 * <li>"fan_on P" (P a percentage, also written "38.0", taken in whole percent) runs the motor at
 * P % of its maximum speed; "fan_off" stops it. "focMotor-r" reads the motor.</li>
 * <li>"naturalWind-e|c", "ECOWind-e|c", "sleepset-s:1|0": the wind modes, one at a time;
 * "rockLR-s:1|0": rocking; "key 30" / "key 38": clockwise / counter-clockwise;
 * "displayOn:N": display brightness 0..8; "favorite-s" / "favorite-a": save / apply a favourite;
 * "key 0E" / "key 1E": UV-C on / off (FanLampPresenter); the timer sheet's commands (DeviceTimer).</li>
 * <li>Reports: "FAN:XX" (hex: 0x10 power, 0x02 rock, 0x01 clockwise), "fan_on P" (speed %),
 * "Motor Max Speed:M", "Target Speed:T", "FAN rpm = R", "WIND:", "ECO:", "SLEEP:",
 * "tm1650 brightness:N", "UVC:", and after the handshake "FAN_CAP:" with the features it has.</li>
 * </ul>
 * Every command that changes the motor or a mode is answered with the motor report.
 */
public class FanDevice extends SimulatedDevice {
    /** What "FAN_CAP:" announces; null for an older fan that announces nothing. */
    public String capabilities = "WIND,ROCK,DIR,ECO,SLEEP,FAVORITE,DISPLAY,RPM";
    public int maxSpeed = 1200;
    public boolean power;
    /** The speed last asked for, in percent of maxSpeed; kept while the fan is off. */
    public int percent = 50;
    public boolean clockwise = true;
    public boolean rock;
    public boolean naturalWind;
    public boolean eco;
    public boolean sleep;
    public int display = 4;
    public boolean uvc;
    public final DeviceTimer timer = new DeviceTimer();
    /** The saved favourite: percent, natural wind, eco, sleep, rock, clockwise; null until saved. */
    private int[] favorite;

    public FanDevice(SupportDevice supportDevice, String mac, String serial) {
        super(supportDevice, mac, serial);
    }

    /** The speed set: a share of the maximum, kept while the fan is off. */
    public int targetSpeed() {
        return percent * maxSpeed / 100;
    }

    /** The speed the motor turns at. */
    public int rpm() {
        return power ? targetSpeed() : 0;
    }

    @Override
    protected List<String> handle(String command) {
        List<String> timed = timer.handle(command);
        if (timed != null) return timed;
        if (command.equals("fan_off")) {
            power = false;
        } else if (command.equals("fan_on")) {
            power = true;
        } else if (command.startsWith("fan_on ")) {
            power = true;
            percent = Math.max(0, Math.min(100, (int) Float.parseFloat(command.substring(7).trim())));
        } else if (command.startsWith("naturalWind-") || command.equals("key 09") || command.equals("key A9")) {
            setMode(0, command.endsWith("-e") || command.equals("key 09"));
        } else if (command.startsWith("ECOWind-")) {
            setMode(1, command.endsWith("-e"));
        } else if (command.startsWith("sleepset-s:")) {
            setMode(2, command.endsWith("1"));
        } else if (command.startsWith("rockLR-s:")) {
            rock = command.endsWith("1");
        } else if (command.equals("key 30") || command.equals("key 0C")) {
            clockwise = true;
        } else if (command.equals("key 38") || command.equals("key 1C")) {
            clockwise = false;
        } else if (command.startsWith("displayOn:")) {
            display = Math.max(0, Math.min(8, Integer.parseInt(command.substring(10).trim())));
        } else if (command.equals("favorite-s")) {
            favorite = new int[]{percent, naturalWind ? 1 : 0, eco ? 1 : 0, sleep ? 1 : 0, rock ? 1 : 0, clockwise ? 1 : 0};
        } else if (command.equals("favorite-a")) {
            if (favorite != null) {
                power = true;
                percent = favorite[0];
                naturalWind = favorite[1] == 1;
                eco = favorite[2] == 1;
                sleep = favorite[3] == 1;
                rock = favorite[4] == 1;
                clockwise = favorite[5] == 1;
            }
        } else if (command.equals("key 0E") || command.equals("key 1E")) {
            uvc = command.equals("key 0E");
        } else if (!command.equals("focMotor-r")) {
            return super.handle(command);
        }
        return motorReport();
    }

    /** Natural wind (0), ECO wind (1) and sleep (2) exclude each other: turning one on ends the others. */
    private void setMode(int mode, boolean on) {
        if (on) {
            naturalWind = eco = sleep = false;
        }
        if (mode == 0) naturalWind = on;
        else if (mode == 1) eco = on;
        else sleep = on;
    }

    protected List<String> motorReport() {
        List<String> lines = new ArrayList<>();
        lines.add(String.format(Locale.ROOT, "FAN:%02X", (power ? 0x10 : 0) | (rock ? 0x02 : 0) | (clockwise ? 0x01 : 0)));
        lines.add("fan_on " + percent);
        lines.add("Motor Max Speed:" + maxSpeed);
        lines.add("Target Speed:" + targetSpeed());
        lines.add("FAN rpm = " + rpm());
        lines.add("WIND:" + (naturalWind ? 1 : 0));
        lines.add("ECO:" + (eco ? 1 : 0));
        lines.add("SLEEP:" + (sleep ? 1 : 0));
        lines.add("tm1650 brightness:" + display);
        lines.add("UVC:" + (uvc ? 1 : 0));
        return lines;
    }

    @Override
    protected List<String> state() {
        List<String> lines = new ArrayList<>();
        if (capabilities != null) lines.add("FAN_CAP:" + capabilities);
        lines.addAll(motorReport());
        lines.addAll(timer.lines());
        return lines;
    }
}
