package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kevin.le.smartlamp.model.SupportDevice;

/**
 * Stand-in for group and triac lamps: the commands and reports of that family on top of SimulatedDevice.
 * Commands (LightDeviceRepository, the lamp presenters): "key 80" power, "key 06" night light, "key 04"
 * sentry mode (each toggles), "led N" brightness and "ctemp N" colour temperature (N in 0..100),
 * "setHScolor:H S L" colour (hue and saturation 0..254, level 0..100). Reports (LampResponseAnalyst,
 * RGBAnalyst, HSAnalyst): "PowerOn/Off", "NightOn/Off", "Sentry:1/0", "led:XX" (hex 0..255, rounded up
 * so the percent reads back whole), "ctemp:XX" (likewise, counted from the warm end: ctemp 100 reports 00),
 * and for a "Lamp-RGBCW" type "HS_color:H S L"
 * and "All_color:R G B". Each command answers with the line it changed; "connected" reports them all.
 * The view-based lamp screens (GroupLampPresenter, TriacLampPresenter) also send "key 8B|4B|CB", group
 * 1|2|3, reported "GROUP:0N", and the timer sheet's commands (DeviceTimer).
 */
public class LampDevice extends SimulatedDevice {
    public static final String RGB_TYPE = "Lamp-RGBCW";

    public boolean powerOn = true;
    public boolean nightLightOn = false;
    public boolean sentryOn = false;
    /** As the last "led" command set it, 0..100. */
    public int brightness = 60;
    /** As the last "ctemp" command set it, 0..100. */
    public int colorTemperature = 40;
    /** As the last "setHScolor" command set them: hue and saturation 0..254, level 0..100. */
    public int hue = 0;
    public int saturation = 254;
    public int level = 100;
    public int group = 3;
    public final DeviceTimer timer = new DeviceTimer();

    public LampDevice(SupportDevice supportDevice, String mac, String serial) {
        super(supportDevice, mac, serial);
    }

    @Override
    protected List<String> handle(String command) {
        List<String> timed = timer.handle(command);
        if (timed != null) return timed;
        List<String> reply = new ArrayList<>();
        if (command.equals("key 80")) {
            powerOn = !powerOn;
            reply.add(power());
        } else if (command.equals("key 06")) {
            nightLightOn = !nightLightOn;
            reply.add(nightLight());
        } else if (command.equals("key 04")) {
            sentryOn = !sentryOn;
            reply.add(sentry());
        } else if (command.startsWith("led ")) {
            brightness = percent(command.substring(4));
            reply.add(led(brightness));
        } else if (command.startsWith("ctemp ")) {
            colorTemperature = percent(command.substring(6));
            reply.add(ctemp(colorTemperature));
        } else if (command.startsWith("setHScolor:")) {
            String[] values = command.substring(11).trim().split("\\s+");
            hue = Math.max(0, Math.min(254, Integer.parseInt(values[0])));
            saturation = Math.max(0, Math.min(254, Integer.parseInt(values[1])));
            level = values.length > 2 ? percent(values[2]) : 100;
            reply.addAll(color());
        } else if (command.equals("key 8B") || command.equals("key 4B") || command.equals("key CB")) {
            group = command.equals("key 8B") ? 1 : command.equals("key 4B") ? 2 : 3;
            reply.add(group());
        } else {
            return super.handle(command);
        }
        return reply;
    }

    @Override
    protected List<String> state() {
        List<String> lines = new ArrayList<>();
        lines.add(power());
        lines.add(nightLight());
        lines.add(sentry());
        lines.add(led(brightness));
        lines.add(ctemp(colorTemperature));
        if (RGB_TYPE.equals(type)) lines.addAll(color());
        lines.add(group());
        lines.addAll(timer.lines());
        return lines;
    }

    private static int percent(String value) {
        return Math.max(0, Math.min(100, Integer.parseInt(value.trim())));
    }

    private String power() {
        return powerOn ? "PowerOn" : "PowerOff";
    }

    private String nightLight() {
        return nightLightOn ? "NightOn" : "NightOff";
    }

    private String sentry() {
        return "Sentry:" + (sentryOn ? 1 : 0);
    }

    private String group() {
        return "GROUP:0" + group;
    }

    static String led(int brightness) {
        return String.format(Locale.ROOT, "led:%02X", (int) Math.ceil(brightness * 255 / 100f));
    }

    static String ctemp(int colorTemperature) {
        return String.format(Locale.ROOT, "ctemp:%02X", (int) Math.ceil((100 - colorTemperature) * 255 / 100f));
    }

    /** The colour as hue/saturation/level, and the LED colour it gives at full level as RGB. */
    private List<String> color() {
        List<String> lines = new ArrayList<>();
        lines.add(String.format(Locale.ROOT, "HS_color:%d %d %d", hue, saturation, level));
        int rgb = java.awt.Color.HSBtoRGB(hue / 254f, saturation / 254f, 1f);
        lines.add(String.format(Locale.ROOT, "All_color:%d %d %d", (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF));
        return lines;
    }
}
