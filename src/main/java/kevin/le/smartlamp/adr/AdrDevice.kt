/*
 * Describes one device by id and name; the model may be null.
 */
package kevin.le.smartlamp.adr

data class AdrDevice(
    val id: String,
    val name: String,
    val model: String?
)
