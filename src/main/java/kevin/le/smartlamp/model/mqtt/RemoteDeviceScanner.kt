/*
 * Detects which known lamps are reachable over MQTT by pinging them and waiting for any reply.
 * isDeviceOnline records a device and, if the shared manager is connected, subscribes to its
 * publish topic and sends "connected" to its subscribe topic; each later CONNECTED state repeats
 * this for all recorded devices. A message on a recorded publish topic is mapped back to the MAC
 * and passed to onRemoteDeviceFoundListener. start attaches the scanner; stop unsubscribes,
 * forgets all devices and detaches.
 */
package kevin.le.smartlamp.model.mqtt

import java.util.LinkedHashMap

import kevin.le.smartlamp.APP
import kevin.le.smartlamp.model.Device

class RemoteDeviceScanner : MQTTConnectionListener {
    private val observeDeviceList: MutableMap<String, Device> = LinkedHashMap()
    /**
     * Reverse lookup from publish topic to MAC for incoming messages.
     */
    private val topicAndMacMap: MutableMap<String, String> = LinkedHashMap()
    var onRemoteDeviceFoundListener: OnRemoteDeviceFoundListener? = null

    private fun connectServer() {
        if (!APP.getInstance().mqttManager.isConnected()) APP.getInstance().mqttManager.connect()
    }

    fun start() {
        APP.getInstance().mqttManager.addConnectionListener(this)
        connectServer()
    }

    fun stop() {
        for ((_, value) in observeDeviceList) {
            val subscription = value.mQTTSubscriptionSettings
            subscription?.publishTopic?.let {
                APP.getInstance().mqttManager.unsubscribe(it)
            }
        }
        observeDeviceList.clear()
        topicAndMacMap.clear()
        APP.getInstance().mqttManager.removeConnectionListener(this)
    }

    fun isDeviceOnline(device: Device) {
        val subscription = device.mQTTSubscriptionSettings
        val publishTopic = subscription?.publishTopic ?: return

        observeDeviceList[device.mac] = device
        topicAndMacMap[publishTopic] = device.mac
        subscribeTopicAndSendConnectedCommand(device)
    }

    override fun onStateChanged(state: MQTTState) {
        // Also runs on reconnects; with a clean session subscriptions are lost, so every device is
        // resubscribed and pinged again.
        if (state == MQTTState.CONNECTED) {
            broadcastAllDevices()
        }
    }

    override fun onMessageReceived(topic: String, text: String) {
        val deviceMac = topicAndMacMap[topic] ?: return
        onRemoteDeviceFoundListener?.onRemoteDeviceFound(deviceMac)
    }

    private fun broadcastAllDevices() {
        if (!APP.getInstance().mqttManager.isConnected()) return
        for ((_, value) in observeDeviceList) {
            subscribeTopicAndSendConnectedCommand(value)
        }
    }

    // Listens on the device's publish topic and pings it on its subscribe topic
    private fun subscribeTopicAndSendConnectedCommand(device: Device) {
        val subscription = device.mQTTSubscriptionSettings ?: return
        val subscribeTopic = subscription.subscribeTopic ?: return
        val publishTopic = subscription.publishTopic ?: return

        val mqttManager = APP.getInstance().mqttManager
        if (!mqttManager.isConnected()) return

        mqttManager.subscribe(publishTopic)
        mqttManager.publish("connected", subscribeTopic)
    }
}
