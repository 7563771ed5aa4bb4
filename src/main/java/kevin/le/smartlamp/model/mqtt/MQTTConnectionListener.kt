/*
 * Callback for MQTT connection-state changes and text messages arriving on topics.
 */
package kevin.le.smartlamp.model.mqtt

interface MQTTConnectionListener {
    fun onStateChanged(state:MQTTState)
    fun onMessageReceived(topic:String, text:String)
}
