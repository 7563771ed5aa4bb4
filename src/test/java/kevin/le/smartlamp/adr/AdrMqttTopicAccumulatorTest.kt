/*
 * Feeds AdrMqttTopicAccumulator reply text in fragments and checks that a Publish or Subscribe
 * topic cut across two appends is still assembled. It also checks that the first value found for
 * each topic is kept, and that a very long buffer keeps only its tail.
 */
package kevin.le.smartlamp.adr

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AdrMqttTopicAccumulatorTest {

    @Test
    fun topicsSplitOverFragmentsAreFoundAndTheFirstOfEachIsKept() {
        val topics = AdrMqttTopicAccumulator()
        topics.append("type:DGL-001-000\r\nPublish:Sampo_Pub0a1b")
        // The Publish value has no line end yet, so it does not count as a found topic.
        assertFalse(topics.hasAnyTopic())
        topics.append("2c3d4e5f\r\nSubscribe:Sampo_Su")
        assertEquals("Sampo_Pub0a1b2c3d4e5f", topics.publishTopic)
        assertFalse(topics.hasBothTopics())
        // A second Publish line arrives, but the topic found first must stand.
        topics.append("bAABBCC000011\r\nPublish:Sampo_Pub999999999999\r\n")
        assertEquals("Sampo_SubAABBCC000011", topics.subscribeTopic)
        assertEquals("Sampo_Pub0a1b2c3d4e5f", topics.publishTopic)
        assertTrue(topics.hasBothTopics())
    }

    @Test
    fun aLongReplyIsCutToItsTailSoATopicSplitThereStillMatches() {
        val topics = AdrMqttTopicAccumulator()
        // 3,000 filler characters push the start of the buffer away, yet the split Subscribe line
        // near its end must still join with the next fragment.
        topics.append("x".repeat(3_000) + "Subscribe:Sampo_Sub0011")
        topics.append("22334455\r\n")
        assertEquals("Sampo_Sub001122334455", topics.subscribeTopic)
        assertEquals(null, topics.publishTopic)
    }
}
