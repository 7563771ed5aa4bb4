/*
 * Describes each device type the app supports: a control type, a model code, a string resource id
 * for its name, an image asset path and an optional scan keyword. The companion object holds one
 * shared instance per known type plus UNKNOWN, and getDeviceTypeStringRes maps a control type back
 * to its name resource.
 */
package kevin.le.smartlamp.model

import java.io.Serializable
import kevin.le.smartlamp.R

/**
 * Instances are Serializable, so every property type must stay serializable. name is an Android
 * string resource id, not text. Among the companion entries, scanKeyword is null only for UNKNOWN.
 */
class SupportDevice(val controlType: ControlType, val model: String, val name:Int, val image: String, val scanKeyword: String?): Serializable {
    /**
     * Each constant carries a fixed string value separate from its enum name; for example,
     * HUMAN_SENSOR has the value HumanSensor.
     */
    enum class ControlType(val value: String) {
        PANEL("Panel"),
        TRIAC("Triac"),
        GROUP("Group"),
        FAN("Fan"),
        HUMAN_SENSOR("HumanSensor"),
        PLUG("Plug"),
        FAN_LAMP("FanLamp"),
        AIR_CONDITIONER("AirConditioner"),
        AIR_PURIFIER("AirPurifier"),
        DEHUMIDIFIER("Dehumidifier"),
        CURTAIN("Curtain"),
        UNKNOWN("Unknown")
    }


    /**
     * Chooses the name resource from controlType alone, so it agrees with the name field of each
     * companion entry. Every type except UNKNOWN has its own branch, so else is taken only for
     * UNKNOWN; for example, CURTAIN gives support_device_pdlc_curtain.
     */
    fun getDeviceTypeStringRes(): Int {
        return when (this.controlType) {
            ControlType.PANEL -> R.string.support_device_control_panel
            ControlType.FAN -> R.string.support_device_debug_fan
            ControlType.GROUP -> R.string.support_device_debug_group
            ControlType.TRIAC -> R.string.support_device_debug_triac
            ControlType.HUMAN_SENSOR -> R.string.support_device_human_sensor
            ControlType.PLUG -> R.string.support_device_smart_plug
            ControlType.FAN_LAMP -> R.string.support_device_fan_lamp
            ControlType.AIR_CONDITIONER -> R.string.support_device_air_conditioner
            ControlType.AIR_PURIFIER -> R.string.support_device_air_purifier
            ControlType.DEHUMIDIFIER -> R.string.support_device_dehumidifier
            ControlType.CURTAIN -> R.string.support_device_pdlc_curtain
            else -> R.string.unknown
        }
    }

    /**
     * name prints as the numeric resource id, and a null scanKeyword prints as the text null.
     */
    override fun toString(): String {
        return "SupportDevice{" +
                "controlType='" + controlType + '\'' +
                ", model='" + model + '\'' +
                ", name=" + name +
                ", image=" + image +
                ", scanKeyword='" + scanKeyword + '\'' +
                '}'
    }

    /**
     * These are var, so reassigning one changes it for every reader of the companion object.
     */
    companion object {
        var CONTROL_PANEL = SupportDevice(ControlType.PANEL, "CP-001-000", R.string.support_device_control_panel, "devices/panel.png", "WISE-Panel")
        var FAN_DEBUG = SupportDevice(ControlType.FAN, "DFL-001-000", R.string.support_device_debug_fan, "devices/fan.png", "SAMPO|WISE")
        var GROUP_DEBUG = SupportDevice(ControlType.GROUP, "DGL-001-000", R.string.support_device_debug_group, "devices/lamp.png", "SAMPO|WISE")
        var TRIAC_DEBUG = SupportDevice(ControlType.TRIAC, "DTL-001-000", R.string.support_device_debug_triac, "devices/triac2.png", "SAMPO|WISE")
        var HUMAN_SENSOR = SupportDevice(ControlType.HUMAN_SENSOR, "HS-001-000", R.string.support_device_human_sensor, "devices/human_sensor.png", "SAMPO|WISE")
        var PLUG = SupportDevice(ControlType.PLUG, "PL-001-000", R.string.support_device_smart_plug, "devices/plug.png", "SAMPO|WISE")
        var FAN_LAMP = SupportDevice(ControlType.FAN_LAMP, "DFL-002-000", R.string.support_device_fan_lamp, "devices/fan_lamp.png", "SAMPO|WISE")
        var AIR_CONDITIONER = SupportDevice(ControlType.AIR_CONDITIONER, "ACN-001-000", R.string.support_device_air_conditioner, "devices/air_conditioner.png", "SAMPO|WISE")
        var AIR_PURIFIER = SupportDevice(ControlType.AIR_PURIFIER, "APU-001-000", R.string.support_device_air_purifier, "devices/air_purifier.png", "SAMPO|WISE")
        var DEHUMIDIFIER = SupportDevice(ControlType.DEHUMIDIFIER, "DHM-001-000", R.string.support_device_dehumidifier, "devices/dehumidifier.png", "SAMPO|WISE")
        var CURTAIN = SupportDevice(ControlType.CURTAIN, "PDLC-001-000", R.string.support_device_pdlc_curtain, "devices/lamp.png", "^WISE")
        var UNKNOWN = SupportDevice(ControlType.UNKNOWN, "", R.string.unknown, "", null)
    }
}
