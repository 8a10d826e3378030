/*
 * Pairs an insertion-ordered map and set with a plain lock object.
 */
package unnamed

import java.util.LinkedHashMap
import java.util.LinkedHashSet

class LockedRegistry {
    @JvmField
    val lock = Any()
    @JvmField
    val map = LinkedHashMap<Any?, Any?>()
    @JvmField
    val set = LinkedHashSet<Any?>()
}
