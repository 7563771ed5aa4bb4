/*
 * Models one device: a fixed type and MAC with a changeable name, plus mutable fields for signal
 * strength, last connection, online and triac state, MQTT topics, a private key and its failure
 * count. It implements Serializable, and DeviceDataManager keeps these objects in a preferences
 * map keyed by mac and edits them in place.
 */
package kevin.le.smartlamp.model

import java.io.Serializable
import java.util.Date
import kevin.le.smartlamp.model.mqtt.MQTTSubscriptionSettings

class Device : Serializable {

    @JvmField
    var name: String
    @JvmField
    val supportDevice: SupportDevice
    /**
     * Key of the device in DeviceDataManager's saved map; it is set once by a constructor and
     * cannot change.
     */
    @JvmField
    val mac: String
    @JvmField
    var rssi: Int = 0
    @JvmField
    var lastConnectDate: Date? = null
    @JvmField
    var isNear: Boolean = false

    @JvmField
    var irID: Int = 0
    /**
     * 判斷裝置是否在線上，尚未判斷時為 null
     */
    @JvmField
    var isOnline: Boolean? = null

    /**
     * 裝置的 triac 狀態
     */
    @JvmField
    var triac: String? = null

    @JvmField
    var mQTTSubscriptionSettings: MQTTSubscriptionSettings? = null

    /** 裝置私鑰，持久化；無則 null */
    @JvmField
    var privateKey: Int? = null

    /** 連續私鑰錯誤次數 */
    @JvmField
    var privateKeyFailureCount: Int = 0

    /**
     * Leaves rssi at 0, lastConnectDate null and isNear false; ensureDeviceSaved builds its stored
     * copies this way.
     */
    constructor(name: String, supportDevice: SupportDevice, mac: String) {
        this.name = name
        this.supportDevice = supportDevice
        this.mac = mac
    }

    constructor(name: String, supportDevice: SupportDevice, mac: String, rssi: Int, lastConnectDate: Date?, isNear: Boolean) {
        this.name = name
        this.supportDevice = supportDevice
        this.mac = mac
        this.rssi = rssi
        this.lastConnectDate = lastConnectDate
        this.isNear = isNear
    }

    /**
     * privateKey and privateKeyFailureCount are left out of this text.
     */
    override fun toString(): String {
        return "Device{" +
                "name='" + name + '\'' +
                ", supportDevice=" + supportDevice +
                ", mac='" + mac + '\'' +
                ", rssi=" + rssi +
                ", lastConnectDate=" + lastConnectDate +
                ", isNear=" + isNear +
                ", isOnline=" + isOnline +
                ", irID=" + irID +
                ", triac=" + triac +
                ", mQTTSubscriptionSettings=" + mQTTSubscriptionSettings +
                '}'
    }
}
