/*
 * Connection and subscription states reported to listeners, each with display text.
 */
package kevin.le.smartlamp.model.mqtt

enum class MQTTState(val description:String) {
    CONNECTED("Connected"),
    DISCONNECTED("Disconnected"),
    CONNECTING("connecting"),
    SUBSCRIBED("Subscribed"),
    UNSUBSCRIBED("Unsubscribed"),
}
