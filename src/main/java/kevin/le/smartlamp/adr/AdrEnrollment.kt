/*
 * Links an electricity account and solution to a lifecycle state and devices.
 */
package kevin.le.smartlamp.adr

data class AdrEnrollment(
    val id: String,
    val electricityAccount: String,
    val solutionId: String,
    val lifecycleState: String,
    val devices: List<AdrEnrollmentDevice>
)
