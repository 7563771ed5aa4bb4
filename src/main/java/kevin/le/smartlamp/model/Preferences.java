/*
 * Serializable settings holder that Gson reads and writes by the serialized field names. Both
 * getters create a default when the field is null, so callers never handle null, even after a
 * setter stores null or the stored JSON lacks a field.
 */
package kevin.le.smartlamp.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Preferences implements Serializable {
  @SerializedName("connectedDevices")
  private Map<String, Device> connectedDevices;
  @SerializedName("mqttSettings")
  private MQTTSettings mqttSettings;

  @NonNull
  public Map<String, Device> getConnectedDevices() {
    // Created on first read, so a null set through the setter becomes an empty map on the next
    // get.
    if (connectedDevices == null) connectedDevices = new HashMap<>();
    return connectedDevices;
  }

  public void setConnectedDevices(@Nullable Map<String, Device> connectedDevices) {
    this.connectedDevices = connectedDevices;
  }

  @NonNull
  public MQTTSettings getMqttSettings() {
    if (mqttSettings == null) {
      mqttSettings =
          new MQTTSettings(
              "mqtt.lamp-vendor.example",
              8883,
              "<MQTT_USERNAME>",
              "<MQTT_PASSWORD>",
              "clientId-android-"
                  + android.os.Process.myPid()
                  + "-"
                  + UUID.randomUUID().toString(),
              true);
    }
    boolean skipAuthentication = "www.broker.lamp-vendor.example".equals(mqttSettings.getBrokerURL());
    // Any stored setting without TLS, on port 1883, or pointing at the alternate broker host is
    // rebuilt with TLS on. For example, port 1883 with TLS off becomes port 8883 with TLS on,
    // while username, password and client ID are carried over.
    if (!mqttSettings.getUseTLS() || mqttSettings.getPort() == 1883 || skipAuthentication)
      mqttSettings =
          new MQTTSettings(
              skipAuthentication ? "mqtt.lamp-vendor.example" : mqttSettings.getBrokerURL(),
              mqttSettings.getPort() == 1883 ? 8883 : mqttSettings.getPort(),
              mqttSettings.getUsername(),
              mqttSettings.getPassword(),
              mqttSettings.getClientId(),
              true
          );

    return mqttSettings;
  }

  public void setMqttSettings(@Nullable MQTTSettings mqttSettings) {
    this.mqttSettings = mqttSettings;
  }

  @Override
  public String toString() {
    return "Preferences{" + "connectedDevices=" + connectedDevices + "mqttSettings=" + mqttSettings + '}';
  }
}
