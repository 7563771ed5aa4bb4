/*
 * Keeps a six-button panel in step with a connected device. Commands go out as text through an
 * IDeviceManager, and replies come back through onDataChange into a PanelBlockResponseAnalyst,
 * whose callbacks fill the button arrays and post LiveData. setDeviceManager must be called first:
 * it registers this object for callbacks, builds the candidate light list from stored devices, and
 * starts sync if the device is already connected. Changes to brightness, temperature, AI mode or
 * the light pool are kept per scene and sent as one scene update after a 250 ms quiet period.
 */
package kevin.le.smartlamp.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.net.URLEncoder
import kevin.le.smartlamp.APP
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.PreferencesManager
import kevin.le.smartlamp.model.SupportDevice
import kevin.le.smartlamp.model.analyst.PanelBlockAnalystCallback
import kevin.le.smartlamp.model.analyst.PanelBlockResponseAnalyst
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PanelViewModel : ViewModel(), IDeviceCallback {
    private companion object {
        const val TAG = "PanelPool"
    }

    /**
     * Stays null until setDeviceManager is called, and every send uses ?., so any command issued
     * before then is dropped.
     */
    private var deviceManager: IDeviceManager? = null
    /**
     * Set only by the analyst callbacks and never cleared, so once both flags are true, later
     * calls to sync stop re-requesting backgrounds and icons.
     */
    private var isBackgroundReceived = false
    private var isIconReceived = false
    /**
     * Ensures panel.get is sent once per connection; it is reset whenever a CONNECTED status
     * arrives.
     */
    private var poolRequested = false

    /**
     * Holds a timestamp rather than data, and each new value tells observers to re-read
     * blockBackground.
     */
    private val _blockBackgroundState = MutableLiveData<Long>(0)
    val blockBackgroundState: LiveData<Long> = _blockBackgroundState

    private val _blockIconState = MutableLiveData<Long>(0)
    val blockIconState: LiveData<Long> = _blockIconState

    private val _brightness = MutableLiveData(0)
    val brightness: LiveData<Int> = _brightness

    private val _temperature = MutableLiveData(0)
    val temperature: LiveData<Int> = _temperature

    /**
     * Holds a 0-based button index, while commands use 1-based button numbers; -1 means no button
     * is selected. The scene arrays are touched only when the index is in 0..5.
     */
    private val _selectedIndex = MutableLiveData(-1)
    val selectedIndex: LiveData<Int> = _selectedIndex

    private val _aiEnabled = MutableLiveData(true)
    val aiEnabled: LiveData<Boolean> = _aiEnabled

    private var syncJob : Job? = null

    /**
     * Indexed by button number minus one, so an index outside 1..6 in setColor or
     * onBackgroundReceived throws ArrayIndexOutOfBoundsException.
     */
    val blockBackground: Array<String> = arrayOf("", "", "", "", "", "")
    val blockIcon: IntArray = intArrayOf(0, 0, 0, 0, 0, 0)

    private val sceneBrightness = IntArray(6) { 50 }
    private val sceneTemperature = IntArray(6) { 50 }
    private val sceneAiEnabled = BooleanArray(6) { true }
    private val sceneLightIds = Array(6) { linkedSetOf<String>() }
    /**
     * Holds poolKey(topic) values, not MAC ids, so matching ignores surrounding spaces and case.
     */
    private val pooledLightIds = linkedSetOf<String>()
    private var availableLights: List<AvailableLight> = emptyList()
    /**
     * The lights from the last saveLightsToPanel, in the order they were sent. A light's position
     * in this list is its bit in the scene mask.
     */
    private var syncedLights: List<AvailableLight> = emptyList()
    private var sceneUpdateJob: Job? = null

    data class AvailableLight(
        val id: String,
        val name: String,
        val topic: String,
        val capabilities: Int
    )

    private val _deviceStatus = MutableLiveData<DeviceStatus>()
    val deviceStatus: LiveData<DeviceStatus> = _deviceStatus

    private val analyst = PanelBlockResponseAnalyst(object : PanelBlockAnalystCallback {
        // Uses the topic as the pool key, or the id when the topic is null.
        override fun onPanelPooledLightReceived(id: String, topic: String?) {
            if (id.isBlank()) return
            val key = poolKey(topic ?: id)
            pooledLightIds += key
            Log.i(TAG, "panel.get light id=${id.trim().uppercase()} topic=${topic ?: "<legacy>"}; pooled=${pooledLightIds.size}")
        }

        override fun onBackgroundReceived(index: Int, hex: String) {
            isBackgroundReceived = true
            blockBackground[index - 1] = hex
            _blockBackgroundState.postValue(System.currentTimeMillis())
        }

        override fun onIconReceived(index: Int, iconIndex: Int) {
            isIconReceived = true
            blockIcon[index - 1] = iconIndex
            _blockIconState.postValue(System.currentTimeMillis())
        }

        override fun onCurrentSelectedButtonReceived(index: Int) {
            _selectedIndex.postValue(index)
        }

        override fun onCurrentButtonColorReceived(color: Int) {
            _temperature.postValue(color)
            selectedIndex.value?.takeIf { it in 0..5 }?.let { sceneTemperature[it] = color }
        }

        override fun onCurrentButtonLevelReceived(level: Int) {
            _brightness.postValue(level)
            selectedIndex.value?.takeIf { it in 0..5 }?.let { sceneBrightness[it] = level }
        }

        override fun onAIEnabled(enabled: Boolean) {
            _aiEnabled.postValue(enabled)
            selectedIndex.value?.takeIf { it in 0..5 }?.let { sceneAiEnabled[it] = enabled }
        }
    })

    /**
     * A new connection clears poolRequested so the pool is fetched again. Any other status stops
     * the retry loop.
     */
    override fun onStatusChange(status: DeviceStatus) {
        if (status == DeviceStatus.CONNECTED) {
            poolRequested = false
            sync()
        } else {
            syncJob?.cancel()
        }
        _deviceStatus.postValue(status)
    }

    override fun onDataChange(data: String) {
        analyst.analysisResponse(data)
    }

    override fun onCleared() {
        syncJob?.cancel()
        deviceManager?.removeCallback(this)
        super.onCleared()
    }

    fun reconnect() {
        deviceManager?.connect()
    }

    fun setDeviceManager(deviceManager: IDeviceManager) {
        this.deviceManager = deviceManager
        deviceManager.addCallback(this)
        loadAvailableLights()
        if (deviceManager.getCurrentStatus() == DeviceStatus.CONNECTED) {
            poolRequested = false
            _deviceStatus.value = DeviceStatus.CONNECTED
            sync()
        }
    }

    /**
     * Stores the selection as 0-based but sends it 1-based; for example, setSelectButton(3) stores
     * 2 and sends "btnnum-3".
     */
    fun setSelectButton(index: Int) {
        _selectedIndex.value = index -1
        deviceManager?.sendData("btnnum-$index", true)
    }

    fun setColor(index: Int, hex: String) {
        if (_deviceStatus.value != DeviceStatus.CONNECTED) return

        // Updates the local copy at once, then sends the colour without its '#', e.g. "#FF8800"
        // for button 2 becomes "btnbg-2:FF8800".
        blockBackground[index - 1] = hex

        val newHex = hex.replace("#", "")

        deviceManager?.sendData("btnbg-$index:$newHex", true)
    }

    fun setIcon(index: Int, iconIndex: Int) {
        if (_deviceStatus.value != DeviceStatus.CONNECTED) return

        blockIcon[index - 1] = iconIndex

        // Sends after 210 ms, the same spacing sync puts between its requests.
        CoroutineScope(Dispatchers.IO).launch {
            delay(210)
            deviceManager?.sendData("btnim-$index:$iconIndex", true)
        }
    }

    fun setBrightness(value: Int) {
        if (_deviceStatus.value == DeviceStatus.CONNECTED) {
            // Saves the value in the selected scene's slot before sending, so the debounced scene
            // update sends it too.
            selectedIndex.value?.takeIf { it in 0..5 }?.let { sceneBrightness[it] = value }
            deviceManager?.sendData("btnlevel $value", true)
            scheduleSceneUpdate()
        }
    }

    fun setTemperature(value: Int) {
        if (_deviceStatus.value == DeviceStatus.CONNECTED) {
            selectedIndex.value?.takeIf { it in 0..5 }?.let { sceneTemperature[it] = value }
            deviceManager?.sendData("btncolor $value", true)
            scheduleSceneUpdate()
        }
    }

    fun setAiControlEnable(enabled: Boolean) {
        if (_deviceStatus.value == DeviceStatus.CONNECTED) {
            _aiEnabled.postValue(enabled)
            selectedIndex.value?.takeIf { it in 0..5 }?.let { sceneAiEnabled[it] = enabled }
            // Unlike the other commands here, this one is sent without the second true argument.
            deviceManager?.sendData("btnAI-${if (enabled) "e" else "d"}")
            scheduleSceneUpdate()
        }
    }

    fun getAvailableLights(): List<AvailableLight> {
        loadAvailableLights()
        availableLights.forEach { Log.i(TAG, "candidate id=${it.id} topic=${it.topic} selected=${poolKey(it.topic) in pooledLightIds} name=${it.name}") }
        return availableLights
    }

    fun isLightSelected(light: AvailableLight): Boolean = poolKey(light.topic) in pooledLightIds

    /**
     * If add returns false, the key was already pooled, so it is removed instead; each call flips
     * the light's membership.
     */
    fun toggleLight(light: AvailableLight) { val key = poolKey(light.topic); if (!pooledLightIds.add(key)) pooledLightIds.remove(key) }

    fun selectedLightCount(): Int = pooledLightIds.size

    /**
     * Returns an error message for the user, or null once the sync commands are queued.
     */
    fun saveLightsToPanel(): String? {
        if (_deviceStatus.value != DeviceStatus.CONNECTED) {
            return "Connect to the Panel first"
        }
        val selectedLights = availableLights.filter { poolKey(it.topic) in pooledLightIds }
        if (selectedLights.isEmpty()) return "Choose at least one Available Light"
        // The limit of 16 keeps every light's mask bit in 0..15.
        if (selectedLights.size > 16) return "A Panel can use up to 16 lights"

        // The begin and commit commands carry the same id, in seconds since the epoch.
        val syncId = System.currentTimeMillis() / 1000L
        // With two lights this builds begin, panel.light:0,…, panel.light:1,…, commit, and the
        // index sent is each light's mask bit.
        val commands = buildList {
            add("panel.sync.begin:$syncId")
            selectedLights.forEachIndexed { index, light ->
                add("panel.light:$index,${light.id},${light.capabilities},${light.topic},${encode(light.name)}")
            }
            add("panel.sync.commit:$syncId")
        }
        syncedLights = selectedLights
        // The selected scene's membership becomes exactly the saved lights.
        selectedIndex.value?.takeIf { it in 0..5 }?.let { scene ->
            sceneLightIds[scene].clear()
            sceneLightIds[scene].addAll(selectedLights.map { it.id })
        }
        CoroutineScope(Dispatchers.IO).launch {
            // Commands go out 110 ms apart, and the scene update is scheduled after the last one.
            commands.forEach { deviceManager?.sendData(it, true); delay(110) }
            scheduleSceneUpdate()
        }
        return null
    }

    private fun loadAvailableLights() {
        // The panel's own MAC, if known, is left out of the candidates.
        val panelId = deviceManager?.getDeviceData()?.mac
        availableLights = PreferencesManager.initial(APP.getInstance().applicationContext).read().connectedDevices.values
            .mapNotNull { it.toPanelLight(panelId) }
            .sortedBy { it.name.lowercase() }
    }

    /**
     * Returns null for the panel itself, for a device with no subscribe topic, and for any control
     * type other than FAN_LAMP, GROUP or TRIAC.
     */
    private fun Device.toPanelLight(panelId: String?): AvailableLight? {
        if (mac == panelId) return null
        val topic = mQTTSubscriptionSettings?.subscribeTopic?.trim().orEmpty()
        if (topic.isEmpty()) return null
        val capabilities = when (supportDevice.controlType) {
            SupportDevice.ControlType.FAN_LAMP, SupportDevice.ControlType.GROUP -> 0x07
            SupportDevice.ControlType.TRIAC -> 0x03
            else -> return null
        }
        return AvailableLight(mac, name, topic, capabilities)
    }

    /**
     * For example, " home/lamp1 " becomes "HOME/LAMP1".
     */
    private fun poolKey(topic: String): String = topic.trim().uppercase()

    /**
     * Debounces the update: each call cancels the pending job, so only the last call within 250 ms
     * sends anything.
     */
    private fun scheduleSceneUpdate() {
        sceneUpdateJob?.cancel()
        sceneUpdateJob = CoroutineScope(Dispatchers.IO).launch {
            delay(250)
            updateCurrentSceneOnly()
        }
    }

    /**
     * Sends nothing when no scene is selected or no lights have been saved to the panel.
     */
    private fun updateCurrentSceneOnly() {
        val sceneIndex = selectedIndex.value?.takeIf { it in 0..5 } ?: return
        if (syncedLights.isEmpty()) return
        // Bit i is set when the i-th synced light belongs to this scene
        var mask = 0
        // Ids not found in syncedLights are skipped. For example, with synced lights [A, B, C] and
        // scene ids {A, C}, mask = 1 | 4 = 5.
        sceneLightIds[sceneIndex].forEach { id ->
            val bit = syncedLights.indexOfFirst { it.id == id }
            if (bit >= 0) mask = mask or (1 shl bit)
        }
        // Falls back to "4040e0" when the button has no background yet.
        val color = blockBackground[sceneIndex].removePrefix("#").ifEmpty { "4040e0" }
        // Maps 0..100 onto 0..255 with integer division, so 50 becomes 50 * 255 / 100 = 127.
        val level = sceneBrightness[sceneIndex].coerceIn(0, 100) * 255 / 100
        val temperature = sceneTemperature[sceneIndex].coerceIn(0, 100) * 255 / 100
        val ai = if (sceneAiEnabled[sceneIndex]) 1 else 0
        // The icon is clamped to 0..20 before sending.
        deviceManager?.sendData("panel.scene.update:$sceneIndex,${blockIcon[sceneIndex].coerceIn(0,20)},$color,$level,$temperature,$ai,$mask", true)
    }

    /**
     * URLEncoder turns a space into '+', which is replaced here, so "Desk Lamp" becomes
     * "Desk%20Lamp".
     */
    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    /**
     * Called on connection and again by its own retry job. Each call restarts the one-second
     * retry, so requests repeat until both flags are set or the connection drops.
     */
    private fun sync() {
        println("sync")
        if (!poolRequested) {
            pooledLightIds.clear()
            deviceManager?.sendData("panel.get", true)
            poolRequested = true
        }
        // Returning here, before the retry job is rescheduled, is what ends the loop.
        if (isBackgroundReceived && isIconReceived) return
        deviceManager?.sendData("btnbg-r", true)
        // Requests are spaced 210 ms apart after the background request.
        CoroutineScope(Dispatchers.IO).launch {
            delay(210)
            deviceManager?.sendData("btnim-r", true)
            delay(210)
            deviceManager?.sendData("btninf-r", true)
        }
        // Retry until both backgrounds and icons have been received
        syncJob?.cancel()
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            sync()
        }
    }
}
