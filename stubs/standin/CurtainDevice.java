package standin;

import java.util.List;

import kevin.le.smartlamp.model.SupportDevice;

/** Stand-in for PDLC curtains: the commands and reports of that family on top of SimulatedDevice. */
public class CurtainDevice extends SimulatedDevice {
    public CurtainDevice(SupportDevice supportDevice, String mac, String serial) {
        super(supportDevice, mac, serial);
    }

    @Override
    protected List<String> handle(String command) {
        return super.handle(command);
    }
}
