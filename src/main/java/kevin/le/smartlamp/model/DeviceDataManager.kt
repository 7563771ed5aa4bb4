/*
 * Reads and changes the devices kept in the app preferences under their MAC address, and splits
 * device names into prefix and serial number. Each update follows the same cycle: read the whole
 * preferences object, look up the Device in connectedDevices, change it in place, then save the
 * whole object back. A MAC with no stored device is skipped without saving, except in
 * deleteDevice.
 */
package kevin.le.smartlamp.model

import java.util.Date
import kevin.le.smartlamp.APP
import kevin.le.smartlamp.model.mqtt.MQTTSubscriptionSettings

class DeviceDataManager {

    /**
     * An existing entry is never replaced. A new one keeps only name, type and mac, so rssi, dates
     * and the other state of the passed device are not stored.
     */
    fun ensureDeviceSaved(device: Device) {
        val preferences = PreferencesManager.initial(APP.getInstance().applicationContext).read()
        val savedDevices = preferences.connectedDevices
        if (savedDevices[device.mac] != null) return

        // 確保裝置被保存
        val deviceToSave = Device(device.name, device.supportDevice, device.mac)
        // The entry goes into the map taken from preferences, which is the object that save then
        // writes out.
        savedDevices[device.mac] = deviceToSave
        PreferencesManager.initial(APP.getInstance().applicationContext).save(preferences)

    }

    /**
     * A null topic keeps the stored value. A non-null one is trimmed, so " a/b " is stored as
     * "a/b".
     */
    fun updateDeviceMqttSettings(mac: String, subscribeTopic: String?, publishTopic: String?) {
        val preferences = PreferencesManager.initial(APP.getInstance().applicationContext).read()
        val device = preferences.connectedDevices[mac]
        device?.run {
            // apply attaches a newly created settings object to the device before the topics are
            // set, so the changes below reach the saved device.
            val mQTTSubscriptionSettings = mQTTSubscriptionSettings ?: MQTTSubscriptionSettings().apply {
                this@run.mQTTSubscriptionSettings = this
            }
            subscribeTopic?.let { mQTTSubscriptionSettings.subscribeTopic = it.trim() }
            publishTopic?.let { mQTTSubscriptionSettings.publishTopic = it.trim() }
            PreferencesManager.initial(APP.getInstance().applicationContext).save(preferences)
        }
    }

    fun updateDeviceIrIDValue(mac: String, irID: Int) {
        val preferences = PreferencesManager.initial(APP.getInstance().applicationContext).read()
        val device = preferences.connectedDevices[mac]
        device?.run {
            this.irID = irID
            PreferencesManager.initial(APP.getInstance().applicationContext).save(preferences)
        }
    }

    fun updateDeviceTriacValue(mac: String, triac: String) {
        val preferences = PreferencesManager.initial(APP.getInstance().applicationContext).read()
        val device = preferences.connectedDevices[mac]
        device?.run {
            this.triac = triac
            PreferencesManager.initial(APP.getInstance().applicationContext).save(preferences)
        }
    }

    fun updateLastConnectTime(mac: String) {
        val preferences = PreferencesManager.initial(APP.getInstance().applicationContext).read()
        val device = preferences.connectedDevices[mac]
        device?.run {
            this.lastConnectDate = Date()
            PreferencesManager.initial(APP.getInstance().applicationContext).save(preferences)
        }
    }

    /** 儲存裝置私鑰 */
    fun updateDevicePrivateKey(mac: String, privateKey: Int) {
        val preferences = PreferencesManager.initial(APP.getInstance().applicationContext).read()
        val device = preferences.connectedDevices[mac]
        device?.run {
            this.privateKey = privateKey
            PreferencesManager.initial(APP.getInstance().applicationContext).save(preferences)
        }
    }

    /** 記錄一次私鑰錯誤，回傳目前累計次數 */
    fun recordPrivateKeyFailure(mac: String): Int {
        val preferences = PreferencesManager.initial(APP.getInstance().applicationContext).read()
        // An unknown MAC returns 0 without saving. Otherwise the count goes up by one and the new
        // value is returned, for example 3 after two earlier failures.
        val device = preferences.connectedDevices[mac] ?: return 0
        device.privateKeyFailureCount = device.privateKeyFailureCount + 1
        PreferencesManager.initial(APP.getInstance().applicationContext).save(preferences)
        return device.privateKeyFailureCount
    }

    /** 重置私鑰錯誤計數 */
    fun resetPrivateKeyFailures(mac: String) {
        val preferences = PreferencesManager.initial(APP.getInstance().applicationContext).read()
        // An unknown MAC returns without saving.
        val device = preferences.connectedDevices[mac] ?: return
        device.privateKeyFailureCount = 0
        PreferencesManager.initial(APP.getInstance().applicationContext).save(preferences)
    }

    /**
     * Saves even when nothing was stored under mac.
     */
    fun deleteDevice(mac: String) {
        val preferences = PreferencesManager.initial(APP.getInstance().applicationContext).read()
        preferences.connectedDevices.remove(mac)
        PreferencesManager.initial(APP.getInstance().applicationContext).save(preferences)
    }

    /**
     * Returns null when no device is stored under mac.
     */
    fun getDeviceData(mac: String): Device? {
        val preferences = PreferencesManager.initial(APP.getInstance().applicationContext).read()
        val savedDevices = preferences.connectedDevices
        mac.run {
            return savedDevices[this]
        }
    }

    /**
     * 從裝置名稱中提取流水號部分，去除前綴
     * 支援：
     * - SAMPO-XXXX
     * - SAMPO2-XXXX
     * - WISE-XXXX
     */
    fun extractSerialNumber(deviceName: String): String {
        // 檢查常見的前綴模式：SAMPO-, SAMPO2-, WISE-
        val prefixPattern = Regex("^(SAMPO|SAMPO2|WISE)-(.+)$")
        // For "SAMPO2-0001" the regex backtracks from SAMPO to SAMPO2, and group 2 is "0001".
        // "LAMP-1" has no match. The match is case-sensitive, so "sampo-1" also has none.
        val match = prefixPattern.find(deviceName)
        
        val serialNumber = match?.groupValues?.get(2)
        // (.+) needs at least one character, so a bare "WISE-" has no match and, like any name
        // without a known prefix, comes back whole.
        return if (!serialNumber.isNullOrEmpty()) serialNumber else deviceName
    }

    /**
     * 提取裝置名稱的前綴部分（如 "SAMPO-"、"SAMPO2-"、"WISE-"）
     */
    fun extractPrefix(deviceName: String): String? {
        // Returns the prefix with its dash, for example "SAMPO2-" for "SAMPO2-0001", or null.
        // Unlike extractSerialNumber, this also matches a bare "WISE-".
        val prefixPattern = Regex("^(SAMPO|SAMPO2|WISE)-")
        val match = prefixPattern.find(deviceName)
        return match?.value
    }
}
