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
    public final String name;
    /** What the "type:" line reports, e.g. a lamp's "Lamp-RGBCW". */
    public String type;
    public int irId = 0x10;
    public String triacLimit = "5F";
    public final String publishTopic;
    public final String subscribeTopic;
    public int privateKey = 0x1A2F;
    /** Seconds of the day the app last set with RTC-s, -1 before that. */
    public int clockSeconds = -1;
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
        }
        return reply;
    }

    /** The state report that follows the handshake; each device family adds its own lines. */
    protected List<String> state() {
        return new ArrayList<>();
    }
}
