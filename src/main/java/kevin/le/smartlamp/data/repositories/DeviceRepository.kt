/*
 * Keeps the connection state of one device as state flows and stores what the device reports
 * through a DeviceDataManager. The device manager's callback drives the flows, and incoming data
 * goes to a ResponseAnalyst, which writes the IR id, triac and MQTT topics under the device's mac.
 * Construction saves the device and registers the callback. destroy unregisters it and
 * disconnects. When the device connects, it is sent "connected" and the time of day, and the
 * connect time is recorded.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.DeviceDataManager
import kevin.le.smartlamp.model.analyst.ResponseAnalyst
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.model.managers.device.IPrivateKeyCallback
import kevin.le.smartlamp.model.managers.device.IPrivateKeyDeviceManager
import kevin.le.smartlamp.utils.DateUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Repository implementation for managing a single device.
 * Exposes the state reported by its IDeviceManager as state flows.
 */
class DeviceRepository(
    private val deviceManager: IDeviceManager,
    private val device: Device
) : IDeviceRepository {

    private val _isConnected = MutableStateFlow(false)
    private val _isConnecting = MutableStateFlow(false)
    /**
     * Starts from the device's name. updateDeviceName changes only this flow.
     */
    private val _deviceName = MutableStateFlow(getDevice().name)
    private val _isPrivateKeyRequired = MutableStateFlow(false)
    private val _isDeviceRemoved = MutableStateFlow(false)
    private val deviceDataManager = DeviceDataManager()
    private val analyst = getAnalyst()

    private val deviceManagerCallback = object : IDeviceCallback, IPrivateKeyCallback {
        override fun onStatusChange(status: DeviceStatus) {
            // Each status sets both flags, so any status other than CONNECTED or CONNECTING clears
            // both.
            _isConnected.value = status == DeviceStatus.CONNECTED
            _isConnecting.value = status == DeviceStatus.CONNECTING
            if (status == DeviceStatus.CONNECTED) {
                // A completed connection clears any pending private-key prompt.
                _isPrivateKeyRequired.value = false
                onDeviceConnected()
            }
        }

        override fun onDataChange(data: String) {
            analyst.analysisResponse(data)
        }

        override fun onPrivateKeyRequired() {
            _isPrivateKeyRequired.value = true
        }

        override fun onPrivateKeyAttemptsExceeded() {
            // Running out of attempts hides the prompt and raises the removed flag, which stays
            // true until acknowledgeDeviceRemoved.
            _isPrivateKeyRequired.value = false
            _isDeviceRemoved.value = true
        }
    }

    /**
     * Must stay below the property declarations, because initializers run in order; above them,
     * deviceManagerCallback would still be null when it is registered.
     */
    init {
        deviceDataManager.ensureDeviceSaved(getDevice())
        getDeviceManager().addCallback(deviceManagerCallback)
    }

    override fun getDevice(): Device {
        return device
    }

    override fun getDeviceManager(): IDeviceManager {
        return deviceManager
    }

    override fun isConnected(): StateFlow<Boolean> {
        return _isConnected
    }

    override fun isConnecting(): StateFlow<Boolean> {
        return _isConnecting
    }

    override fun getDeviceName(): StateFlow<String> {
        return _deviceName
    }

    override fun isPrivateKeyRequired(): StateFlow<Boolean> {
        return _isPrivateKeyRequired
    }

    override fun isDeviceRemoved(): StateFlow<Boolean> {
        return _isDeviceRemoved
    }

    override fun connect() {
        // Set at once, before the manager reports anything; the next onStatusChange overwrites it.
        _isConnecting.value = true
        getDeviceManager().connect()
    }

    override fun disconnect() {
        getDeviceManager().disconnect()
    }

    override fun destroy() {
        // The callback is removed before disconnecting, so a status reported during this
        // disconnect no longer updates the flows.
        getDeviceManager().removeCallback(deviceManagerCallback)
        getDeviceManager().disconnect()
    }

    override fun updateDeviceName(name: String) {
        _deviceName.value = name
    }

    override fun submitPrivateKey(privateKey: Int) {
        // The prompt is cleared even when the manager is not an IPrivateKeyDeviceManager, in which
        // case the key is silently dropped.
        _isPrivateKeyRequired.value = false
        (getDeviceManager() as? IPrivateKeyDeviceManager)?.submitPrivateKey(privateKey)
    }

    override fun dismissPrivateKeyPrompt() {
        _isPrivateKeyRequired.value = false
    }

    override fun acknowledgeDeviceRemoved() {
        _isDeviceRemoved.value = false
    }

    /**
     * Called when device is successfully connected.
     * Sends the connected marker and the current time of day to the device,
     * then records the connect time.
     */
    private fun onDeviceConnected() {
        getDeviceManager().sendData("connected", true)

        val timestamp = DateUtils.getCurrentSecondsInDay()
        // %08X gives eight zero-padded uppercase hex digits, e.g. 3661 seconds (01:01:01) becomes
        // "RTC-s 00000E4D".
        val timestampHex = String.format("RTC-s %08X", timestamp)
        getDeviceManager().sendData(timestampHex, true)
        deviceDataManager.updateLastConnectTime(getDevice().mac)
    }

    private fun getAnalyst(): ResponseAnalyst {
        return ResponseAnalyst(object : ResponseAnalyst.ResponseAnalystCallback {
            override fun onTypeChange(type: String) {}

            override fun onIrIdChange(value: Int) {
                // Only 16 and 17 map to stored IDs 1 and 2; any other value, e.g. 5, is stored as
                // 0.
                val newIrId = when (value) {
                    16 -> 1
                    17 -> 2
                    else -> 0
                }
                deviceDataManager.updateDeviceIrIDValue(getDevice().mac, newIrId)
            }

            override fun onTriacChange(hex: String) {
                deviceDataManager.updateDeviceTriacValue(getDevice().mac, hex)
            }

            override fun onMQTTPublishTopicRetrieved(topic: String) {
                deviceDataManager.updateDeviceMqttSettings(getDevice().mac, null, topic)
            }

            override fun onMQTTSubscribeTopicRetrieved(topic: String) {
                deviceDataManager.updateDeviceMqttSettings(getDevice().mac, topic, null)
            }
        })
    }
}
