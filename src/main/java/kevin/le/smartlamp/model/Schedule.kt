package kevin.le.smartlamp.model

/**
 * Both bounds are in seconds. Nothing enforces startSeconds before endSeconds.
 */
data class Schedule(
    val startSeconds: Int,
    val endSeconds: Int
)
