package kevin.le.smartlamp.adr

import kevin.le.smartlamp.model.Device

/**
 * A saved device that knows at least one of its MQTT topics, so the cloud can be told how to
 * reach it.
 */
data class AdrLocalDevice(
    val bluetoothAddress: String,
    val name: String,
    val model: String,
    val subscribeTopic: String?,
    val publishTopic: String?
)

/**
 * A saved device that cannot be claimed yet; reason says what is missing.
 */
data class AdrLocalDeviceIssue(
    val bluetoothAddress: String,
    val name: String,
    val reason: String
)

object AdrLocalDevices {

    /** Saved devices with a synced MQTT topic, sorted by name. */
    fun from(devices: Collection<Device>): List<AdrLocalDevice> =
        devices.filter { it.hasTopic() }
            .sortedWith(compareBy({ it.name }, { it.mac }))
            .map {
                val settings = it.mQTTSubscriptionSettings
                AdrLocalDevice(
                    it.mac,
                    it.name,
                    it.supportDevice.model,
                    settings?.subscribeTopic?.takeIf { topic -> topic.isNotBlank() },
                    settings?.publishTopic?.takeIf { topic -> topic.isNotBlank() }
                )
            }

    /** Saved devices without any MQTT topic yet; a Bluetooth topic sync fixes them. */
    fun issues(devices: Collection<Device>): List<AdrLocalDeviceIssue> =
        devices.filterNot { it.hasTopic() }
            .sortedWith(compareBy({ it.name }, { it.mac }))
            .map { AdrLocalDeviceIssue(it.mac, it.name, "MQTT topics not synced yet") }

    private fun Device.hasTopic(): Boolean {
        val settings = mQTTSubscriptionSettings ?: return false
        return !settings.subscribeTopic.isNullOrBlank() || !settings.publishTopic.isNullOrBlank()
    }
}
