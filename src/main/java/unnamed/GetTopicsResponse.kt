/*
 * Holds a topic list and compares responses by content, ignoring order.
 */
package unnamed

import java.util.HashSet
import java.util.Objects

class GetTopicsResponse(
    val topics: List<Topic>,
) {
    val encryptedTopics = listOf<Any>()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetTopicsResponse) return false

        // The size checks matter because a set comparison ignores duplicates. Even so, [a, a, b]
        // and [a, b, b] pass both checks, so they count as equal.
        return (
            topics.size == other.topics.size &&
                encryptedTopics.size == other.encryptedTopics.size &&
                HashSet(topics).equals(HashSet(other.topics)) &&
                HashSet(encryptedTopics).equals(HashSet(other.encryptedTopics))
            )
    }

    override fun hashCode(): Int {
        // The hash is built from sets, so lists in different orders hash alike.
        return Objects.hash(HashSet(topics), HashSet(encryptedTopics))
    }

    override fun toString(): String {
        return "GetTopicsResponse: Topics=" + topics + ", EncryptedTopics=" + encryptedTopics
    }
}
