package kevin.le.smartlamp;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * The MQTT broker on this machine (Moquette, a served package) that the start and the tests point
 * the app at: TLS on localhost:8883, as Preferences demands. The build makes its key and a trust
 * store holding its certificate for "localhost" under target/mqtt with the JDK's keytool, and the
 * test JVM's default trust is that store, so the app's default SSLContext accepts the broker.
 */
public final class LocalBroker {
    /** 8883 as Preferences demands; -Dsmartlamp.mqtt.port moves it when several runs share a machine. */
    public static final int PORT = Integer.getInteger("smartlamp.mqtt.port", 8883);
    public static final String URL = "ssl://localhost:" + PORT;
    private static final String PASSWORD = "smartlamp";

    private LocalBroker() {
    }

    public static synchronized void start() {
        // Each Robolectric sandbox loads this class anew: a system property marks the JVM's broker.
        if (System.getProperty("smartlamp.mqtt.up") != null) return;
        File keyStore = new File("target/mqtt/broker.jks");
        Properties properties = new Properties();
        properties.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        properties.setProperty(BrokerConstants.PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        properties.setProperty(BrokerConstants.SSL_PORT_PROPERTY_NAME, String.valueOf(PORT));
        properties.setProperty(BrokerConstants.JKS_PATH_PROPERTY_NAME, keyStore.getAbsolutePath());
        properties.setProperty(BrokerConstants.KEY_STORE_PASSWORD_PROPERTY_NAME, PASSWORD);
        properties.setProperty(BrokerConstants.KEY_MANAGER_PASSWORD_PROPERTY_NAME, PASSWORD);
        properties.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        properties.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        properties.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
        try {
            new Server().startServer(new MemoryConfig(properties));
            System.setProperty("smartlamp.mqtt.up", "true");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
