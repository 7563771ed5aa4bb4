package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kevin.le.smartlamp.model.SupportDevice;

/**
 * Stand-in for a real device (lamp, fan, plug, ...): plays the device's side of the text protocol
 * that the app writes (commands ending in CRLF) and parses (ResponseAnalyst, HandleCommand and the
 * per-type analysts). It keeps the state that commands set and reports it; nothing is scripted.
 * Radios (BleRadio here) carry its bytes; it knows nothing about them.
 */
public class SimulatedDevice {
    public final SupportDevice supportDevice;
    public final String mac;
    /** The name it advertises: its factory name, or since a restart the host name it was given. */
    public String name;
    /** What the "type:" line reports, e.g. a lamp's "Lamp-RGBCW". */
    public String type;
    public int irId = 0x10;
    /** Two hex digits between 90 (0%) and E0 (100%), as UpdateTriacDialog offers them. */
    public String triacLimit = "B8";
    public final String publishTopic;
    public final String subscribeTopic;
    public int privateKey = 0x1A2F;
    /** Seconds of the day the app last set with RTC-s, -1 before that. */
    public int clockSeconds = -1;
    /** Wi-Fi as set by "ssid:" and "pass:"; the device joins it when it restarts. */
    public String ssid = "";
    public String password = "";
    public boolean wifiJoined;
    /** The host name set by "host:", advertised after the next restart. */
    public String hostName;
    public final String version = "1.2.0";
    public final String wifiStaMac;
    /** An index into the app's world time-zone list; 2 is Asia/Taipei. */
    public int timeZoneIndex = 2;
    /** Matter commissioning: the 8-digit setup passcode and the fabrics the device has joined. */
    public String setupCode = "20202021";
    public int fabrics = 1;
    public final int discriminator;
    /** Set when a command makes the device restart (or leave Bluetooth); see {@link #takeRestart()}. */
    private volatile boolean restarting;
    public final int[] onTicks = new int[7];
    public final int[] offTicks = new int[7];
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final StringBuilder pending = new StringBuilder();

    public SimulatedDevice(SupportDevice supportDevice, String mac, String serial) {
        this.supportDevice = supportDevice;
        this.mac = mac;
        String prefix = supportDevice.getScanKeyword() != null && supportDevice.getScanKeyword().startsWith("WISE-Panel")
                ? "WISE-Panel-" : "WISE-";
        this.name = prefix + serial;
        this.type = supportDevice.getModel();
        // The devices' own topic names: a fixed prefix and the MAC's twelve hex digits.
        String topicBase = mac.replace(":", "").toLowerCase(Locale.ROOT);
        this.publishTopic = "Sampo_Pub" + topicBase;
        this.subscribeTopic = "Sampo_Sub" + topicBase;
        // An ESP32's Wi-Fi station MAC is its base MAC, two below the Bluetooth one.
        String[] octets = mac.split(":");
        octets[5] = String.format("%02X", (Integer.parseInt(octets[5], 16) + 254) & 0xFF);
        this.wifiStaMac = String.join(":", octets);
        this.discriminator = Integer.parseInt(mac.replace(":", "").substring(9), 16);
        this.hostName = name;
        java.util.Arrays.fill(onTicks, -1);
        java.util.Arrays.fill(offTicks, -1);
    }

    /** A stand-in of the family that the type belongs to. */
    public static SimulatedDevice of(SupportDevice type, String mac, String serial) {
        switch (type.getControlType()) {
            case GROUP:
            case TRIAC:
                return new LampDevice(type, mac, serial);
            case FAN:
                return new FanDevice(type, mac, serial);
            case FAN_LAMP:
                return new FanLampDevice(type, mac, serial);
            case PLUG:
                return new PlugDevice(type, mac, serial);
            case AIR_CONDITIONER:
                return new AirConditionerDevice(type, mac, serial);
            case AIR_PURIFIER:
                return new AirPurifierDevice(type, mac, serial);
            case DEHUMIDIFIER:
                return new DehumidifierDevice(type, mac, serial);
            case CURTAIN:
                return new CurtainDevice(type, mac, serial);
            case HUMAN_SENSOR:
                return new HumanSensorDevice(type, mac, serial);
            case PANEL:
                return new PanelDevice(type, mac, serial);
            default:
                return new SimulatedDevice(type, mac, serial);
        }
    }

    /** Takes bytes as they arrive; returns the reply text for every complete command, or null. */
    public synchronized String receive(String text) {
        pending.append(text);
        List<String> reply = new ArrayList<>();
        int end;
        while ((end = pending.indexOf("\r\n")) >= 0) {
            String command = pending.substring(0, end).trim();
            pending.delete(0, end + 2);
            if (command.isEmpty()) continue;
            received.add(command);
            reply.addAll(handle(command));
        }
        return reply.isEmpty() ? null : String.join("\r\n", reply) + "\r\n";
    }

    /** One command in, the lines the device answers with out. */
    protected List<String> handle(String command) {
        List<String> reply = new ArrayList<>();
        if (command.equals("connected")) {
            reply.add("type:" + type);
            reply.add(String.format("IrID:%02X", irId));
            reply.add("TRIAC Limit : " + triacLimit);
            reply.add("Publish:" + publishTopic);
            reply.add("Subscribe:" + subscribeTopic);
            reply.add("Private_Key:" + privateKey);
            reply.add("ssid:" + ssid);
            reply.add("pass:" + password);
            reply.add("WiFi:" + (wifiJoined ? "OK" : "Disconnected"));
            reply.add("Version:" + version);
            reply.add("WIFI_STA_MAC:" + wifiStaMac);
            reply.add("TimeZone Index:" + timeZoneIndex);
            reply.addAll(state());
        } else if (command.startsWith("RTC-s ")) {
            clockSeconds = Integer.parseInt(command.substring(6).trim(), 16);
        } else if (command.equals("RTC-r")) {
            for (int day = 0; day < 7; day++) {
                reply.add(String.format("on_Tick%d :%05x", day, onTicks[day] & 0xFFFFF));
                reply.add(String.format("off_Tick%d :%05x", day, offTicks[day] & 0xFFFFF));
            }
        } else if (command.startsWith("RTC-on") || command.startsWith("RTC-off")) {
            int[] ticks = command.startsWith("RTC-on") ? onTicks : offTicks;
            String[] values = command.contains(" ") ? command.substring(command.indexOf(' ') + 1).trim().split("\\s+") : new String[0];
            for (int day = 0; day < Math.min(7, values.length); day++) {
                int value = Integer.parseInt(values[day], 16);
                ticks[day] = value == 0xFFFFF ? -1 : value;
            }
        } else if (command.startsWith("ssid:")) {
            ssid = command.substring(5);
            reply.add("ssid:" + ssid);
        } else if (command.startsWith("pass:")) {
            password = command.substring(5);
            reply.add("pass:" + password);
        } else if (command.startsWith("host:")) {
            hostName = command.substring(5);
            reply.add("host-ok");
        } else if (command.startsWith("irID ")) {
            irId = Integer.parseInt(command.substring(5).trim(), 16);
            reply.add(String.format("IrID:%02X", irId));
        } else if (command.startsWith("triac-s ")) {
            triacLimit = String.format("%02X", Integer.parseInt(command.substring(8).trim().split("\\s+")[0], 16));
            reply.add("TRIAC Limit : " + triacLimit);
        } else if (command.startsWith("timezoneInx-s:")) {
            timeZoneIndex = Integer.parseInt(command.substring(14).trim());
            reply.add("TimeZone Index:" + timeZoneIndex);
        } else if (command.startsWith("privateKey:")) {
            privateKey = Integer.parseInt(command.substring(11).trim());
            reply.add("Private_Key:" + privateKey);
        } else if (command.equals("homekit-r")) {
            reply.add("homekit-code:" + setupCode);
            reply.add("homekit-qr:" + setupPayload());
            reply.add("manual-code:" + Matter.manualCode(discriminator, Integer.parseInt(setupCode)));
            reply.add("Number of Fabrics:" + fabrics);
        } else if (command.startsWith("homekit-s ")) {
            setupCode = command.substring(10).trim();
        } else if (command.equals("removeFabrics") || command.equals("homekit-d")) {
            fabrics = 0;
            restart();
        } else if (command.equals("wifi-rst")) {
            // Factory reset: Wi-Fi and fabrics are forgotten.
            ssid = "";
            password = "";
            fabrics = 0;
            restart();
        } else if (command.equals("restart-s") || command.equals("enterpairMode")
                || command.equals("enterotaMode") || command.equals("disconnect")) {
            restart();
        }
        return reply;
    }

    /** The Matter QR payload that the device prints for its setup code. */
    public String setupPayload() {
        return Matter.qrPayload(discriminator, Integer.parseInt(setupCode));
    }

    /** Restarts: joins the Wi-Fi it was given, takes up its host name and leaves Bluetooth for a moment. */
    private void restart() {
        wifiJoined = !ssid.isEmpty();
        name = hostName;
        restarting = true;
    }

    /** True once after a command made the device restart: the radio then drops its link and advertises it anew. */
    public boolean takeRestart() {
        boolean was = restarting;
        restarting = false;
        return was;
    }

    /** The state report that follows the handshake; each device family adds its own lines. */
    protected List<String> state() {
        return new ArrayList<>();
    }
}
