/*
 * Immutable snapshot of a dehumidifier's settings and status; its timer counts minutes, unlike the
 * purifier's hours, and unset text readings default to "--".
 */
package kevin.le.smartlamp.data.models

enum class DehumidifierMode { SMART, NORMAL, POWERFUL }
