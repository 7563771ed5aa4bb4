/*
 * Callback told the MAC of a device that answered over MQTT.
 */
package kevin.le.smartlamp.model.mqtt

interface OnRemoteDeviceFoundListener {
    fun onRemoteDeviceFound(mac:String)
}
