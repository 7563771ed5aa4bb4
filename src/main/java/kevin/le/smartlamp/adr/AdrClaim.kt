/*
 * Records a device claim by UUID, with state and optional confirmation.
 */
package kevin.le.smartlamp.adr

data class AdrClaim(
    val id: String?,
    val deviceUuid: String,
    val state: String,
    val bleConfirmation: String?
)
