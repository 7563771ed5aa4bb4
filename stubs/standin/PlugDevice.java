package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kevin.le.smartlamp.model.SupportDevice;

/**
 * Stand-in for smart plugs, as PlugDeviceRepository writes the commands and PlugResponseAnalyst
 * parses the reports. A load of loadWatts is plugged in; while the plug is on it draws loadWatts
 * (times the output share unless in full power mode) from mains of volts / hertz, and the energy
 * it uses is recorded per half hour of the device's clock (set by "RTC-s", running with real time
 * and with elapse()).
 * <ul>
 * <li>"key 80" toggles the power (and clears a trip); "plug-m:0|1" full power on / off;
 * "led P" the output share in percent; "maxcurrent-s:A.AAA" and "maxduration-s:MS" the current
 * limit and how long it may be exceeded before the plug trips (turns off, "power_error:1");
 * "power-i" starts the "now" usage again; "power-r" reads everything; the timer sheet's commands
 * (DeviceTimer).</li>
 * <li>Reports: "PowerOn|PowerOff", "plug-m:", "led:XX" (output as a hex byte), "AC Freq.:",
 * "Voltage:", "Current:", "Watt:", "Cumulative Energy:", "Active Energy:" (kWh), "Max_current:",
 * "Max_duration:", "power_error:" (hex).</li>
 * <li>"recorded-r" answers "REC_BEGIN,current slot,completed slots", one "REC,slot,kWh" for each
 * of the 48 half-hour slots, and "REC_END".</li>
 * </ul>
 */
public class PlugDevice extends SimulatedDevice {
    public double loadWatts = 60.0;
    public double volts = 110.0;
    public double hertz = 60.0;
    public boolean power = true;
    public boolean fullPower = true;
    public int outputPercent = 100;
    public float maxCurrent = 15f;
    public int maxDurationMs = 1000;
    public int powerError;
    public final DeviceTimer timer = new DeviceTimer();
    /** kWh used in each half hour of the day, slot = seconds of the day / 1800. */
    public final double[] slotKWh = new double[48];
    /** Half hours completed since recording began. */
    public long completedSlots;
    public double cumulativeKWh;
    public double activeKWh;
    /** The device's clock: seconds since midnight (may run past a day; taken modulo 86400). */
    private double seconds;
    private long lastTick = System.currentTimeMillis();
    private double overMillis;

    public PlugDevice(SupportDevice supportDevice, String mac, String serial) {
        super(supportDevice, mac, serial);
    }

    public double watts() {
        return power ? loadWatts * (fullPower ? 100 : outputPercent) / 100.0 : 0;
    }

    public double amps() {
        return watts() / volts;
    }

    public int currentSlot() {
        return (int) ((seconds % 86400) / 1800);
    }

    /** Lets the device's clock run on by that many seconds, using energy as it goes. */
    public synchronized void elapse(double elapsedSeconds) {
        tick();
        run(elapsedSeconds);
    }

    private void tick() {
        long now = System.currentTimeMillis();
        run((now - lastTick) / 1000.0);
        lastTick = now;
    }

    private void run(double elapsed) {
        while (elapsed > 0) {
            double step = Math.min(elapsed, 1800 - seconds % 1800);
            double kWh = watts() * step / 3600 / 1000;
            slotKWh[currentSlot()] += kWh;
            cumulativeKWh += kWh;
            activeKWh += kWh;
            checkCurrent(step * 1000);
            int slot = currentSlot();
            seconds += step;
            elapsed -= step;
            if (currentSlot() != slot) {
                slotKWh[currentSlot()] = 0;
                completedSlots++;
            }
        }
    }

    /** Over the limit for longer than the allowed duration, the plug trips. */
    private void checkCurrent(double millis) {
        if (power && amps() > maxCurrent) {
            overMillis += millis;
            if (overMillis >= maxDurationMs) {
                power = false;
                powerError = 1;
            }
        } else {
            overMillis = 0;
        }
    }

    @Override
    protected List<String> handle(String command) {
        tick();
        List<String> timed = timer.handle(command);
        if (timed != null) return timed;
        if (command.equals("key 80")) {
            power = !power;
            if (power) powerError = 0;
            overMillis = 0;
        } else if (command.startsWith("plug-m:")) {
            fullPower = command.substring(7).trim().equals("0");
        } else if (command.startsWith("led ")) {
            outputPercent = Math.max(0, Math.min(100, Integer.parseInt(command.substring(4).trim())));
        } else if (command.startsWith("maxcurrent-s:")) {
            maxCurrent = Float.parseFloat(command.substring(13).trim());
        } else if (command.startsWith("maxduration-s:")) {
            maxDurationMs = Integer.parseInt(command.substring(14).trim());
        } else if (command.equals("power-i")) {
            activeKWh = 0;
        } else if (command.equals("recorded-r")) {
            return records();
        } else if (!command.equals("power-r")) {
            List<String> reply = super.handle(command);
            if (command.startsWith("RTC-s ")) {
                seconds = clockSeconds;
            }
            return reply;
        }
        checkCurrent(0);
        return report();
    }

    private List<String> report() {
        List<String> lines = new ArrayList<>();
        lines.add(power ? "PowerOn" : "PowerOff");
        lines.add("plug-m:" + (fullPower ? 0 : 1));
        lines.add(String.format(Locale.ROOT, "led:%02X", Math.round(outputPercent * 255 / 100f)));
        lines.add(String.format(Locale.ROOT, "AC Freq.: %.2f", hertz));
        lines.add(String.format(Locale.ROOT, "Voltage: %.2f", volts));
        lines.add(String.format(Locale.ROOT, "Current: %.3f", amps()));
        lines.add(String.format(Locale.ROOT, "Watt: %.2f", watts()));
        lines.add(String.format(Locale.ROOT, "Cumulative Energy: %.4f", cumulativeKWh));
        lines.add(String.format(Locale.ROOT, "Active Energy: %.4f", activeKWh));
        lines.add(String.format(Locale.ROOT, "Max_current: %.3f", maxCurrent));
        lines.add("Max_duration: " + maxDurationMs);
        lines.add(String.format(Locale.ROOT, "power_error: %X", powerError));
        return lines;
    }

    private List<String> records() {
        List<String> lines = new ArrayList<>();
        lines.add("REC_BEGIN," + currentSlot() + "," + completedSlots);
        for (int slot = 0; slot < slotKWh.length; slot++) {
            lines.add(String.format(Locale.ROOT, "REC,%d,%.4f", slot, slotKWh[slot]));
        }
        lines.add("REC_END");
        return lines;
    }

    @Override
    protected List<String> state() {
        List<String> lines = report();
        lines.addAll(timer.lines());
        return lines;
    }
}
