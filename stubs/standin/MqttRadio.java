package standin;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a device's own link to the MQTT broker: the simulated device connects as the device
 * would, listens on its subscribe topic, answers each message exactly as it answers over Bluetooth,
 * and publishes the answer on its publish topic.
 */
public final class MqttRadio {
    private static final Map<String, MqttClient> links = new ConcurrentHashMap<>();
    // Paho must not block in its own callback, so answers go out from here.
    private static final java.util.concurrent.ExecutorService air = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mqtt-radio");
        thread.setDaemon(true);
        return thread;
    });

    private MqttRadio() {
    }

    /** Online, the device is connected to the broker at brokerUrl; offline, it is not. */
    public static void setOnline(SimulatedDevice device, String brokerUrl, boolean online) {
        try {
            MqttClient link = links.remove(device.mac);
            if (link != null) {
                link.disconnect();
                link.close();
            }
            if (!online) return;
            MqttClient client = new MqttClient(brokerUrl, "device-" + device.mac.replace(":", ""), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            try {
                client.connect(options);
            } catch (MqttException dropped) {
                // A device tries its broker link once more when the broker drops the first attempt.
                client.connect(options);
            }
            client.subscribe(device.subscribeTopic, 1, (topic, message) -> {
                String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                // The app's scanner pings with a bare "connected"; commands end in CRLF.
                String reply = device.receive(text.endsWith("\r\n") ? text : text + "\r\n");
                if (reply == null) return;
                air.execute(() -> {
                    try {
                        client.publish(device.publishTopic, reply.getBytes(StandardCharsets.UTF_8), 1, false);
                    } catch (MqttException ignored) {
                        // Gone offline meanwhile: the answer is lost, as it would be.
                    }
                });
            });
            links.put(device.mac, client);
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes every device off the broker. */
    public static void reset() {
        for (Map.Entry<String, MqttClient> entry : links.entrySet()) {
            try {
                entry.getValue().disconnect();
                entry.getValue().close();
            } catch (MqttException ignored) {
                // Already gone.
            }
        }
        links.clear();
    }
}
