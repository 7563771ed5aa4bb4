package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kevin.le.smartlamp.model.SupportDevice;

/**
 * Stand-in for control panels: the commands and reports of that family on top of SimulatedDevice,
 * as PanelViewModel / CustomizePanelViewModel write them and PanelBlockResponseAnalyst parses them.
 * <ul>
 * <li>Six scene buttons, numbered 1..6 in commands: "btnbg-r" reads "btnbg:n,RRGGBB" and "btnim-r"
 * "btnim:n,icon" for each; "btnbg-n:RRGGBB" and "btnim-n:icon" set one.</li>
 * <li>"btnnum-n" picks the current button and, like "btninf-r", reports it: "Current Button: i"
 * (i counted from 0), "Button Level: l", "Button Color: c" (both 0..100) and "AI enabled" or
 * "AI disabled"; "btnlevel l", "btncolor c", "btnAI-e" / "btnAI-d" set those of the current
 * button.</li>
 * <li>The light pool: "panel.sync.begin:id", "panel.light:i,id,caps,topic,name" lines and
 * "panel.sync.commit:id" replace it (only when the commit's id matches the begin's);
 * "panel.get" reads it back as the same "panel.light:" lines. "panel.scene.update:..." stores a
 * scene's line as sent.</li>
 * </ul>
 */
public class PanelDevice extends SimulatedDevice {
    public final String[] background = {"4040E0", "E04040", "40E040", "E0E040", "40E0E0", "E040E0"};
    public final int[] icon = {1, 2, 3, 4, 5, 6};
    public final int[] level = {50, 50, 50, 50, 50, 50};
    public final int[] colorTemperature = {50, 50, 50, 50, 50, 50};
    public final boolean[] ai = {true, true, true, true, true, true};
    /** 0..5. */
    public int currentButton = 0;
    public final List<String> lights = new ArrayList<>();
    public final String[] scenes = new String[6];
    private String syncId;
    private final List<String> incoming = new ArrayList<>();

    public PanelDevice(SupportDevice supportDevice, String mac, String serial) {
        super(supportDevice, mac, serial);
    }

    @Override
    protected synchronized List<String> handle(String command) {
        List<String> reply = new ArrayList<>();
        if (command.equals("btnbg-r")) {
            for (int i = 0; i < 6; i++) reply.add("btnbg:" + (i + 1) + "," + background[i]);
        } else if (command.equals("btnim-r")) {
            for (int i = 0; i < 6; i++) reply.add("btnim:" + (i + 1) + "," + icon[i]);
        } else if (command.equals("btninf-r")) {
            reply.addAll(buttonInfo());
        } else if (command.matches("btnbg-[1-6]:[0-9A-Fa-f]{6}")) {
            background[button(command)] = command.substring(8).toUpperCase();
        } else if (command.matches("btnim-[1-6]:\\d+")) {
            icon[button(command)] = Integer.parseInt(command.substring(8));
        } else if (command.matches("btnnum-[1-6]")) {
            currentButton = button(command);
            reply.addAll(buttonInfo());
        } else if (command.startsWith("btnlevel ")) {
            level[currentButton] = Integer.parseInt(command.substring(9).trim());
        } else if (command.startsWith("btncolor ")) {
            colorTemperature[currentButton] = Integer.parseInt(command.substring(9).trim());
        } else if (command.equals("btnAI-e") || command.equals("btnAI-d")) {
            ai[currentButton] = command.equals("btnAI-e");
        } else if (command.startsWith("panel.sync.begin:")) {
            syncId = command.substring(17);
            incoming.clear();
        } else if (command.startsWith("panel.light:")) {
            if (syncId != null) incoming.add(command);
        } else if (command.startsWith("panel.sync.commit:")) {
            if (command.substring(18).equals(syncId)) {
                lights.clear();
                lights.addAll(incoming);
            }
            syncId = null;
        } else if (command.equals("panel.get")) {
            reply.addAll(lights);
        } else if (command.startsWith("panel.scene.update:")) {
            String[] fields = command.substring(19).split(",");
            int scene = Integer.parseInt(fields[0]);
            if (scene >= 0 && scene < 6) scenes[scene] = command.substring(19);
        } else {
            return super.handle(command);
        }
        return reply;
    }

    @Override
    protected synchronized List<String> state() {
        return new ArrayList<>(buttonInfo());
    }

    private static int button(String command) {
        return command.charAt(command.indexOf('-') + 1) - '1';
    }

    private List<String> buttonInfo() {
        return Arrays.asList("Current Button: " + currentButton,
                "Button Level: " + level[currentButton],
                "Button Color: " + colorTemperature[currentButton],
                "AI " + (ai[currentButton] ? "enabled" : "disabled"));
    }
}
