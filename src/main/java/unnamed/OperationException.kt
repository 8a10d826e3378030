/*
 * Runtime exception for one failed recorded operation, keeping the operation, its source, context,
 * number and cause. message is rebuilt on every read: a header naming opNumber, then the
 * MessageLines lines. Those lines are copied into a list, passed through ListOps.limit with 50,
 * joined by newlines and margin-trimmed.
 */
package unnamed

import java.util.ArrayList

/**
 * Thrown in response to an individual operation failing.
 */
class OperationException(
    val operation: RecordedOp<Any?>,
    val source: OpSource,
    val context: OpContext,
    val opNumber: Int,
    e: Exception?
) : RuntimeException(e) {
    override val message: String?
        get() {
            val builder = StringBuilder("\n            |Failed to execute op number ").append(opNumber)
                .append(":\n            |")
            val lines = LazySequences.iterator(MessageLines(this, null))
            val details: List<Any?>
            // Drains the lazy line iterator once, using the shared empty list, a singleton or an
            // ArrayList depending on how many lines it yields.
            if (!lines.hasNext()) {
                details = EmptyListHolder.EMPTY
            } else {
                val first = lines.next()
                if (!lines.hasNext()) {
                    details = ListFactory.singleton(first)
                } else {
                    val list = ArrayList<Any?>()
                    list.add(first)
                    while (lines.hasNext()) {
                        list.add(lines.next())
                    }
                    details = list
                }
            }
            return Margins.trim(
                builder.append(ListOps.joinToText(ListOps.limit(50, details), "\n", null, null, null, 62))
                    .append("\n            ")
                    .toString()
            )
        }
}
