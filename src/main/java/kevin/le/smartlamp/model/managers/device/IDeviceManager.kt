/*
 * Common contract that near and remote managers share: connecting, sending data, reporting status,
 * registering callbacks, and holding the Device record until destroy.
 */
package kevin.le.smartlamp.model.managers.device

import kevin.le.smartlamp.model.Device

interface IDeviceManager {
	fun connect()
	fun disconnect()
	fun sendData(data: String)
	fun getCurrentStatus(): DeviceStatus
	fun notifyStatusChange(state: DeviceStatus)
	fun notifyGetResponse(response: String)
	fun addCallback(callback: IDeviceCallback)
	fun removeCallback(callback: IDeviceCallback)
	fun getDeviceData(): Device
	fun updateDeviceData(device: Device)
	fun destroy()

	fun sendData(data: String, bypass: Boolean)
}
