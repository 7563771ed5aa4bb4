/*
 * Describes one plan event: start, end, state and its devices.
 */
package kevin.le.smartlamp.adr

data class AdrEvent(
    val id: String,
    val planId: String,
    val startAt: String,
    val endAt: String,
    val state: String,
    val devices: List<AdrEventDevice>
)
