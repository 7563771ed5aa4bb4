package kevin.le.smartlamp.model.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * A thread-safe cache for storing commands with expiration logic.
 *
 * Each command can be added, retrieved, peeked at, removed, or checked for existence.
 * Expired commands are automatically purged during access.
 *
 * @param K the type of the key associated with each command
 * @property expirationTimeMillis the default time in milliseconds before a command is considered expired
 */
class CommandCache<K>(private val expirationTimeMillis: Long = 500L) {

    /**
     * Data class representing a cache entry with a timestamp.
     */
    data class CacheEntry<V>(
        val value: V,
        val timestamp: Long
    )

    /**
     * Thread-safe map to store key-value pairs with timestamps.
     */
    private val cacheMap = ConcurrentHashMap<K, CacheEntry<String>>()

    /**
     * Adds a command to the cache.
     *
     * @param key the unique identifier for the command
     * @param value the command string
     */
    fun addCommand(key: K, value: String) {
        /**
         * Re-adding a key replaces its entry and restarts its expiry clock.
         */
        cacheMap[key] = CacheEntry(value, System.currentTimeMillis())
    }

    /**
     * Retrieves and removes a command from the cache.
     * Returns `null` if the key is missing or the command has expired.
     *
     * @param key the unique identifier for the command
     * @return the command if valid, `null` otherwise
     */
    fun getCommand(key: K): String? {
        val entry = cacheMap[key] ?: return null
        if (isExpired(entry.timestamp)) {
            // An expired entry is dropped only when its own key is accessed again.
            cacheMap.remove(key)
            return null
        }
        // Removes again instead of returning entry.value, so if two threads race for one key, only
        // the one whose remove succeeds gets the command.
        return cacheMap.remove(key)?.value
    }

    /**
     * Returns a command without removing it from the cache.
     * Returns `null` if the key is missing or the command has expired.
     *
     * @param key the unique identifier for the command
     * @return the command if valid, `null` otherwise
     */
    fun peekCommand(key: K): String? {
        val entry = cacheMap[key] ?: return null
        if (isExpired(entry.timestamp)) {
            cacheMap.remove(key)
            return null
        }
        return entry.value
    }

    /**
     * Removes a command from the cache.
     *
     * @param key the unique identifier for the command
     * @return the removed command if present, `null` otherwise
     */
    fun removeCommand(key: K): String? {
        // Does not check expiry, so this can return an already expired command.
        return cacheMap.remove(key)?.value
    }

    /**
     * Checks whether a valid (non-expired) command exists for the given key.
     *
     * @param key the unique identifier for the command
     * @return `true` if the command exists and is valid, `false` otherwise
     */
    fun containsCommand(key: K): Boolean {
        val entry = cacheMap[key] ?: return false
        if (isExpired(entry.timestamp)) {
            cacheMap.remove(key)
            return false
        }
        return true
    }

    /**
     * Determines whether the given timestamp has expired based on [expirationTimeMillis].
     */
    private fun isExpired(timestamp: Long): Boolean {
        // The comparison is strict. With the 500 ms default, an entry added at 1000 is still valid
        // at 1500 and expired at 1501.
        return System.currentTimeMillis() - timestamp > expirationTimeMillis
    }
}
