/*
 * Checks how Preferences, under Robolectric with the local application class, hands out MQTT
 * settings. Missing settings give TLS on port 8883 with a generated client id, a plain port with
 * TLS off is forced to 8883 with TLS, and one broker host is swapped for another on read. The last
 * test saves preferences holding a connected device through PreferencesManager and reads them
 * back.
 */
package kevin.le.smartlamp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kevin.le.smartlamp.Start;

/** The stored preferences as APP reads them at start: defaults and normalised MQTT settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class)
public class PreferencesTest {

    @Test
    public void missingSettingsGetTheTlsDefault() {
        MQTTSettings settings = new Preferences().getMqttSettings();
        assertEquals(8883, settings.getPort());
        assertTrue(settings.getUseTLS());
        assertTrue(settings.getClientId().startsWith("clientId-android-"));
    }

    @Test
    public void plainPortAndTlsOffAreForcedToTls() {
        Preferences preferences = new Preferences();
        // 1883 with TLS off becomes 8883 with TLS on, while host, credentials and client id pass
        // through unchanged.
        preferences.setMqttSettings(new MQTTSettings("localhost", 1883, "user", "pass", "id-1", false));
        MQTTSettings settings = preferences.getMqttSettings();
        assertEquals(new MQTTSettings("localhost", 8883, "user", "pass", "id-1", true), settings);
    }

    @Test
    public void theRetiredBrokerHostIsSwappedForTheDefaultHost() {
        Preferences preferences = new Preferences();
        preferences.setMqttSettings(new MQTTSettings("www.broker.lamp-vendor.example", 8883, "u", "p", "id", true));
        // The getter returns the replacement host, not the one stored.
        assertEquals("mqtt.lamp-vendor.example", preferences.getMqttSettings().getBrokerURL());
    }

    @Test
    public void savedPreferencesReadBackWithTheirDevices() {
        // Reads and saves through the Robolectric application context.
        PreferencesManager manager = PreferencesManager.initial(RuntimeEnvironment.getApplication());
        Preferences preferences = manager.read();
        preferences.getConnectedDevices().put("AA:BB:CC:DD:EE:09",
                new Device("WISE-FAN-0009", SupportDevice.Companion.getFAN_DEBUG(), "AA:BB:CC:DD:EE:09"));
        manager.save(preferences);

        Preferences read = manager.read();
        Device device = read.getConnectedDevices().get("AA:BB:CC:DD:EE:09");
        // The support entry survives the save and read, identified by its model string.
        assertEquals("DFL-001-000", device.supportDevice.getModel());
        // Start stored localhost before APP read them; the read normalises nothing away.
        assertEquals("localhost", read.getMqttSettings().getBrokerURL());
    }
}
