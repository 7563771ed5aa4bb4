/*
 * Gives one device's state in an event, plus optional latest status.
 */
package kevin.le.smartlamp.adr

data class AdrEventDevice(
    val id: String,
    val name: String,
    val state: String,
    val latestStatus: String?
)
