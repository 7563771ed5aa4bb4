/*
 * Shared constant key strings naming system setting values, so every caller spells them alike.
 */
package kevin.le.smartlamp.view

object SystemSettingsKeys{
    const val WIFISTAMAC = "WifiStaMac"
    const val DEVICE = "Device"
    const val VERSION = "Version"
    const val TIME_ZONE_INDEX = "TimeZoneIndex"
}
