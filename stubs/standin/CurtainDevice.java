package standin;

import java.util.ArrayList;
import java.util.List;

import kevin.le.smartlamp.model.SupportDevice;

/**
 * Stand-in for PDLC curtains: the commands and reports of that family on top of SimulatedDevice.
 * Commands as PdlcRepository writes them: "glass:75" sets the transparency, "espnow:pair" and
 * "espnow:pair-close" open and close the ESP-NOW pairing window; "pdlc:status" and "espnow:status"
 * (the repository's polls) answer with one "pdlc:status:" or "espnow:status:" line of comma-separated
 * pairs. The code holds no separator between a pair's key and value (it splits on none, so it applies
 * no pair); "=" here is this stand-in's own. The power command the code sends is empty, so nothing
 * here turns the film off.
 */
public class CurtainDevice extends SimulatedDevice {
    /** Percent, 0 opaque .. 100 clear. */
    public volatile int transparency = 100;
    public volatile boolean enabled = true;
    public volatile boolean pairingOpen;
    public volatile int channel = 6;

    public CurtainDevice(SupportDevice supportDevice, String mac, String serial) {
        super(supportDevice, mac, serial);
    }

    @Override
    protected List<String> handle(String command) {
        List<String> reply = new ArrayList<>();
        if (command.equals("pdlc:status")) {
            reply.add(pdlcStatus());
        } else if (command.equals("espnow:status")) {
            reply.add(espnowStatus());
        } else if (command.startsWith("glass:")) {
            transparency = Math.max(0, Math.min(100, Integer.parseInt(command.substring(6).trim())));
        } else if (command.equals("espnow:pair")) {
            pairingOpen = true;
        } else if (command.equals("espnow:pair-close")) {
            pairingOpen = false;
        } else {
            return super.handle(command);
        }
        return reply;
    }

    @Override
    protected List<String> state() {
        List<String> lines = new ArrayList<>();
        lines.add(pdlcStatus());
        lines.add(espnowStatus());
        return lines;
    }

    private String pdlcStatus() {
        return "pdlc:status:requested=" + transparency + ",enabled=" + (enabled ? 1 : 0);
    }

    private String espnowStatus() {
        return "espnow:status:pair-open=" + (pairingOpen ? 1 : 0) + ",channel=" + channel;
    }
}
