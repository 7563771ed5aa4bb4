/*
 * Renames the connected lamp and records the new name in saved preferences. A device callback,
 * registered at construction and removed in finish, mirrors the connection state into isConnected
 * and completes hostAck when a reply contains "host-ok". renameDevice runs the rename steps in
 * order on a background coroutine. Its waits depend on hostAck, which that callback completes.
 */
package kevin.le.smartlamp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kevin.le.smartlamp.APP
import kevin.le.smartlamp.model.PreferencesManager
import kevin.le.smartlamp.model.SyncGate
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class RenameViewModel : ViewModel() {

    /**
     * Starts true so renameDevice can run before any status arrives; only an explicit false blocks
     * it.
     */
    private val _isConnected = MutableLiveData<Boolean>(true)
    val isConnected: LiveData<Boolean> = _isConnected

    private val _loading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean> = _loading

    // Set to true once the rename commands have been sent to the device.
    private val _renameFinished = MutableLiveData<Boolean>(false)
    val renameFinished: LiveData<Boolean> = _renameFinished

    private val _newName = MutableLiveData<String>("")
    val newName: LiveData<String> = _newName

    private var deviceManager: IDeviceManager? = APP.getInstance().deviceManager

    // Completed when the device sends "host-ok" in reply to the new name.
    @Volatile
    private var hostAck: CompletableDeferred<Unit>? = null

    private val networkAnalystCallback = object : IDeviceCallback {
        override fun onStatusChange(status: DeviceStatus) {
            // postValue lets this callback update LiveData from any thread.
            _isConnected.postValue(status == DeviceStatus.CONNECTED)
        }

        override fun onDataChange(data: String) {
            // This is a substring match, so "host-ok" inside a longer message also counts. With no
            // rename waiting, hostAck is null and nothing happens.
            if (data.contains(HOST_ACK_RESPONSE)) {
                hostAck?.complete(Unit)
            }
        }
    }

    init {
        deviceManager?.addCallback(networkAnalystCallback)
    }

    fun setDeviceName(deviceName: String) {
        _newName.value = deviceName
    }

    /**
     * Apply a new device name.
     *
     * Steps:
     *  1. send the name and wait briefly for the device's "host-ok",
     *  2. then send "restart-s",
     *  3. disconnect our side.
     */
    fun renameDevice(newName: String) {
        // A null value does not stop the rename; only false does.
        if (isConnected.value == false) return

        _loading.value = true

        SyncGate.blockFor(5_000L)

        CoroutineScope(Dispatchers.IO).launch {
            val mac = deviceManager?.getDeviceData()?.mac
            mac?.let { updateDeviceData(it, newName) }

            delay(HOST_SEND_DELAY_MS)

            val ack = CompletableDeferred<Unit>()
            // The deferred is stored before sendData, so a reply that arrives immediately after
            // sending is not lost.
            hostAck = ack
            deviceManager?.sendData("host:$newName", true)

            // Wait for the device's acknowledgement before restarting,
            // giving up after HOST_ACK_TIMEOUT_MS.
            withTimeoutOrNull(HOST_ACK_TIMEOUT_MS) { ack.await() }
            // The timeout result is ignored, so restart follows either the ack or 1800 ms of
            // waiting. Clearing hostAck makes any later "host-ok" a no-op.
            hostAck = null

            deviceManager?.sendData("restart-s", true)

            // This is posted before the 500 ms delay and disconnect, so observers see it while
            // loading is still true.
            _renameFinished.postValue(true)

            delay(500)
            deviceManager?.disconnect()
            _loading.postValue(false)
        }
    }

    fun finish() {
        deviceManager?.removeCallback(networkAnalystCallback)
    }

    /**
     * Removing the callback here stops replies from reaching this ViewModel once it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        finish()
    }

    private fun updateDeviceData(mac: String, newName: String) {
        val context = APP.getInstance().applicationContext
        val preferences = PreferencesManager.initial(context).read()
        // If the MAC is not among connectedDevices, nothing changes, but the preferences are still
        // saved back.
        preferences.connectedDevices[mac]?.name = newName
        PreferencesManager.initial(context).save(preferences)
    }

    companion object {
        private const val HOST_ACK_RESPONSE = "host-ok"
        private const val HOST_SEND_DELAY_MS = 350L
        private const val HOST_ACK_TIMEOUT_MS = 1_800L
    }
}
