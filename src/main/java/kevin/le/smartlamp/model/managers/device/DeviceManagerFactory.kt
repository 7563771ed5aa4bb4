/*
 * Picks the manager for a Device: a Bluetooth-backed one when the device is near and the scanner
 * knows its MAC, otherwise a remote one when online.
 */
package kevin.le.smartlamp.model.managers.device

import kevin.le.smartlamp.APP
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.ble.ScanManager

class DeviceManagerFactory {

	fun create(device: Device): IDeviceManager? {
		// Near takes priority, so a near device the scanner has not found returns null rather than
		// a remote manager.
		if (device.isNear) {
			val bluetoothDevice = ScanManager.getInstance().getBluetoothDevice(device.mac)
			return bluetoothDevice?.let {
				NearDeviceManager(APP.getInstance().applicationContext, it, device)
			}
		} else if (device.isOnline == true) {
			return RemoteDeviceManager(device)
		}
		return null
	}

}
