package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The one turn-on / turn-off time that the view-based control screens' timer sheet sets (the lamp
 * presenters, PlugViewModel): "RTC-on T" and "RTC-off T" with T eight hex digits of seconds since
 * midnight, FFFFFFFF for none (a weekly schedule, SimulatedDevice's, has five-digit values). Reported
 * as LampResponseAnalyst parses it: "on_Tick:T" and "off_Tick:T".
 */
public final class DeviceTimer {
    /** Seconds since midnight, -1 when not set. */
    public int on = -1;
    public int off = -1;

    /** The line that answers a timer command, or null when the command is not one of them. */
    List<String> handle(String command) {
        if (!command.matches("RTC-o(n|ff) [0-9A-Fa-f]{8}")) return null;
        long value = Long.parseLong(command.substring(command.indexOf(' ') + 1), 16);
        int seconds = value == 0xFFFFFFFFL ? -1 : (int) value;
        if (command.startsWith("RTC-on")) {
            on = seconds;
            return new ArrayList<>(List.of(line("on_Tick:", on)));
        }
        off = seconds;
        return new ArrayList<>(List.of(line("off_Tick:", off)));
    }

    List<String> lines() {
        List<String> lines = new ArrayList<>();
        lines.add(line("on_Tick:", on));
        lines.add(line("off_Tick:", off));
        return lines;
    }

    private static String line(String label, int seconds) {
        return label + (seconds < 0 ? "FFFFFFFF" : String.format(Locale.ROOT, "%08X", seconds));
    }
}
