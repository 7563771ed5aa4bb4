package kevin.le.smartlamp.adr

/**
 * Sampo_Sub/Sampo_Pub topics may arrive split over several fragments. Keep parsed
 * topics as soon as they appear and bound the temporary buffer so an unusual
 * response cannot grow memory without limit.
 */
class AdrMqttTopicAccumulator {

    companion object {
        private const val MAX_BUFFER_LENGTH = 2_048
        private val SUBSCRIBE = Regex("Sampo_Sub[0-9a-fA-F]{12}")
        private val PUBLISH = Regex("Sampo_Pub[0-9a-fA-F]{12}")
    }

    private val buffer = StringBuilder()
    var subscribeTopic: String? = null
        private set
    var publishTopic: String? = null
        private set

    /** Add one fragment and preserve any topic segment split across fragment boundaries. */
    fun append(fragment: String) {
        buffer.append(fragment)
        // The first match wins; later fragments never replace a topic already found.
        subscribeTopic = subscribeTopic ?: SUBSCRIBE.find(buffer)?.value
        publishTopic = publishTopic ?: PUBLISH.find(buffer)?.value

        if (buffer.length > MAX_BUFFER_LENGTH) {
            // Drops the oldest characters and keeps the newest 2,048, e.g. 2,100 buffered drops
            // 52, so a topic split at the tail still matches.
            buffer.delete(0, buffer.length - MAX_BUFFER_LENGTH)
        }
    }

    fun hasAnyTopic(): Boolean = subscribeTopic != null || publishTopic != null

    fun hasBothTopics(): Boolean = subscribeTopic != null && publishTopic != null
}
