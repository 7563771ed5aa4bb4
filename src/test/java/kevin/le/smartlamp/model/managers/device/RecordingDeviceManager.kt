/*
 * Acts as an IDeviceManager that always reports CONNECTED. It records every string written through
 * either sendData overload in `sent`, whatever the bypass flag. notifyGetResponse is how a test
 * plays a device reply: it calls onDataChange on each registered callback in turn. connect,
 * disconnect, destroy and updateDeviceData do nothing. Both lists are CopyOnWriteArrayList, so
 * callbacks can be added or removed while a notification loop is running.
 */
package kevin.le.smartlamp.model.managers.device

import java.util.concurrent.CopyOnWriteArrayList
import kevin.le.smartlamp.model.Device

/** A connected device manager for rule tests: it records what is written and hands replies to the callbacks. */
class RecordingDeviceManager : IDeviceManager {
    /**
     * Java tests read this through getSent(), in send order.
     */
    val sent = CopyOnWriteArrayList<String>()
    private val callbacks = CopyOnWriteArrayList<IDeviceCallback>()

    override fun connect() {}
    override fun disconnect() {}
    override fun sendData(data: String) { sent.add(data) }
    override fun sendData(data: String, bypass: Boolean) { sent.add(data) }
    override fun getCurrentStatus() = DeviceStatus.CONNECTED
    override fun notifyStatusChange(state: DeviceStatus) = callbacks.forEach { it.onStatusChange(state) }
    override fun notifyGetResponse(response: String) = callbacks.forEach { it.onDataChange(response) }
    override fun addCallback(callback: IDeviceCallback) { callbacks.add(callback) }
    override fun removeCallback(callback: IDeviceCallback) { callbacks.remove(callback) }
    /**
     * Any code that asks this manager for its Device data gets UnsupportedOperationException.
     */
    override fun getDeviceData(): Device = throw UnsupportedOperationException()
    override fun updateDeviceData(device: Device) {}
    override fun destroy() {}
}
