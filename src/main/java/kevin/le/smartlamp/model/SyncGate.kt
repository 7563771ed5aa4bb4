/*
 * Process-wide gate: blockFor pushes a deadline that only ever moves later, and canSync is true
 * once the clock reaches that deadline.
 */
package kevin.le.smartlamp.model

object SyncGate {

    @Volatile
    private var blockedUntil = 0L

    @Synchronized
    fun blockFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        if (end > blockedUntil) {
            blockedUntil = end
        }
    }

    fun canSync(): Boolean {
        return System.currentTimeMillis() >= blockedUntil
    }
}
