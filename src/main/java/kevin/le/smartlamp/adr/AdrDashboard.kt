/*
 * Groups a user's name with their devices, enrollments and events.
 */
package kevin.le.smartlamp.adr

data class AdrDashboard(
    val userName: String,
    val devices: List<AdrDevice>,
    val enrollments: List<AdrEnrollment>,
    val events: List<AdrEvent>
)
