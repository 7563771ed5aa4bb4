/*
 * Holds an hour and a minute with an optional format string.
 */
package kevin.le.smartlamp.model

data class Time (val hour: Int, val minute: Int, val format: String? = null)
