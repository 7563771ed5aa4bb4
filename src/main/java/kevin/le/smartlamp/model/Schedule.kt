/*
 * Holds start and end seconds; default() returns both as -1.
 */
package kevin.le.smartlamp.model

data class Schedule(
    val startSeconds: Int = -1,
    val endSeconds: Int = -1
) {
    companion object {
        fun default(): Schedule = Schedule()
    }
}
