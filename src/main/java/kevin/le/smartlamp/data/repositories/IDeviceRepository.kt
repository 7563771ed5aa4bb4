package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kotlinx.coroutines.flow.StateFlow

/**
 * Repository interface for managing a single device.
 * Provides access to device state, connection management, and device operations.
 */
interface IDeviceRepository {
    fun getDevice(): Device
    fun getDeviceManager(): IDeviceManager
    fun isConnected(): StateFlow<Boolean>
    fun isConnecting(): StateFlow<Boolean>
    fun getDeviceName(): StateFlow<String>
    fun isPrivateKeyRequired(): StateFlow<Boolean>
    /**
     * Remains true until acknowledgeDeviceRemoved resets it.
     */
    fun isDeviceRemoved(): StateFlow<Boolean>
    fun connect()
    fun disconnect()
    /**
     * After destroy the state flows no longer receive device updates.
     */
    fun destroy()
    fun updateDeviceName(name: String)
    /**
     * Clears the key prompt even if the key cannot be sent.
     */
    fun submitPrivateKey(privateKey: Int)
    fun dismissPrivateKeyPrompt()
    fun acknowledgeDeviceRemoved()
}
