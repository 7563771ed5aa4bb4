package kevin.le.smartlamp.model.managers.device

/**
 * The four connection states that a device manager reports to its callbacks.
 */
enum class DeviceStatus {
	CONNECTED, CONNECTING, DISCONNECTED, FAILED
}
