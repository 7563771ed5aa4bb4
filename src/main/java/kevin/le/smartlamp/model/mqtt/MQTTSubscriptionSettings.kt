/*
 * Serializable holder of one device's MQTT topic pair and quality-of-service level; the scanner
 * only pings a device when both topics are set.
 */
package kevin.le.smartlamp.model.mqtt

import java.io.Serializable

class MQTTSubscriptionSettings : Serializable {
    @JvmField
    var subscribeTopic: String? = null
    @JvmField
    var publishTopic: String? = null
    @JvmField
    var qos = 1

    override fun toString(): String {
        return "MQTTSubscriptionSettings{" + "subscribeTopic='" + subscribeTopic + '\''.toString() + ", publishTopic='" + publishTopic + '\''.toString() + ", qos='" + qos + '\''.toString() + '}'.toString()
    }
}
