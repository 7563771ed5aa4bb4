/*
 * Contract for an MQTT client: connect, subscribe, publish, report connection state and notify
 * registered listeners of changes and messages.
 */
package kevin.le.smartlamp.model.mqtt

interface IMQTTManager {

    fun connect()
    fun disconnect()
    fun subscribe(topic:String)
    fun unsubscribe(topic:String)
    fun publish(message:String, topic: String)
    fun isConnected(): Boolean
    fun addConnectionListener(listener: MQTTConnectionListener)
    fun removeConnectionListener(listener: MQTTConnectionListener)
}
