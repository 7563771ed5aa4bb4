/*
 * Listener that a device manager notifies of status changes and incoming data.
 */
package kevin.le.smartlamp.model.managers.device

interface IDeviceCallback {
	fun onStatusChange(status: DeviceStatus)
	fun onDataChange(data: String)
}
