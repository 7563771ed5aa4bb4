/*
 * Exercises CommandCache with a 200 ms lifetime per entry, using real sleeps. peek leaves an entry
 * in place, get takes it once, and remove returns it even after it has expired. Re-adding a key
 * restarts its clock.
 */
package kevin.le.smartlamp.model.cache

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CommandCacheTest {
    private val cache = CommandCache<String>(200L)

    @Test
    fun peekKeepsACommandGetTakesItOnceAndRemoveTakesItEvenExpired() {
        cache.addCommand("led", "50")
        assertEquals("50", cache.peekCommand("led"))
        assertEquals("50", cache.getCommand("led"))
        assertNull(cache.getCommand("led"))

        cache.addCommand("ctemp", "30")
        // 300 ms is past the 200 ms lifetime, yet removeCommand still returns the value.
        Thread.sleep(300)
        assertEquals("30", cache.removeCommand("ctemp"))
    }

    @Test
    fun aCommandExpiresAfterItsTimeAndAddingItAgainRestartsTheClock() {
        cache.addCommand("led", "50")
        Thread.sleep(120)
        cache.addCommand("led", "60")
        // At 240 ms only 120 ms have passed since the re-add, so "60" is still present.
        Thread.sleep(120)
        assertTrue(cache.containsCommand("led"))
        assertEquals("60", cache.peekCommand("led"))
        // 270 ms after the re-add, past 200 ms, the entry counts as gone for both contains and
        // peek.
        Thread.sleep(150)
        assertFalse(cache.containsCommand("led"))
        assertNull(cache.peekCommand("led"))
    }
}
