package kevin.le.smartlamp.adr

/**
 * One cloud device listed under an enrollment; id is the device UUID used elsewhere in the API.
 */
data class AdrEnrollmentDevice(
    val id: String,
    val name: String
)
