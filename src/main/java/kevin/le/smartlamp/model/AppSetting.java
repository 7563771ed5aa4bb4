/*
 * Holds app-wide constants and a lookup from device handle codes to SupportDevice descriptors,
 * reached through a lazily created single instance. getSupportDevice is the read path and falls
 * back to an unknown descriptor for codes the table does not list.
 */
package kevin.le.smartlamp.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Centralised application settings.  Contains static constants such as permission request
 * codes and the map of supported devices.
 */
public class AppSetting {
    /**
     * Request code used when asking the user for location permission.
     */
    public static final int PERMISSIONS_REQUEST_LOCATION = 1779;
    /**
     * Request code used when asking the user for Bluetooth permission.
     */
    public static final int PERMISSIONS_REQUEST_BLUETOOTH = 1780;
    /**
     * Volatile so that the double-checked locking in initial publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AppSetting appSetting = null;
    /**
     * Filled once when the class loads, through an instance initializer of an anonymous HashMap
     * subclass; each key is a handle code string.
     */
    public static final Map<String, SupportDevice> supportDeviceMap = new HashMap<String, SupportDevice>() {
        {
            put("CP-001-000", SupportDevice.Companion.getCONTROL_PANEL());
            put("DFL-001-000", SupportDevice.Companion.getFAN_DEBUG());
            put("DGL-001-000", SupportDevice.Companion.getGROUP_DEBUG());
            put("DTL-001-000", SupportDevice.Companion.getTRIAC_DEBUG());
            put("HS-001-000", SupportDevice.Companion.getHUMAN_SENSOR());
            put("PL-001-000", SupportDevice.Companion.getPLUG());
            put("DFL-002-000", SupportDevice.Companion.getFAN_LAMP());
            put("ACN-001-000", SupportDevice.Companion.getAIR_CONDITIONER());
            put("APU-001-000", SupportDevice.Companion.getAIR_PURIFIER());
            put("DHM-001-000", SupportDevice.Companion.getDEHUMIDIFIER());
            put("PDLC-001-000", SupportDevice.Companion.getCURTAIN());
        }
    };

    private AppSetting() {}

    public static AppSetting initial() {
        if (appSetting == null) {
            synchronized (AppSetting.class) {
                if (appSetting == null) appSetting = new AppSetting();
            }
        }
        return appSetting;
    }

    public SupportDevice getSupportDevice(String handleCode) {
        // Codes absent from the table, including null, get the UNKNOWN descriptor, so callers
        // receive a descriptor rather than a missing entry.
        if (!supportDeviceMap.containsKey(handleCode)) return SupportDevice.Companion.getUNKNOWN();
        return supportDeviceMap.get(handleCode);
    }
}
