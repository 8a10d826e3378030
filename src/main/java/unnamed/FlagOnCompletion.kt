/*
 * Completion listener that sets the owning TaskState's completed flag when notified.
 */
package unnamed

class FlagOnCompletion(private val owner: TaskState): CompletionListener {
    override fun onCompleted() {
        owner.completed = true
    }
}
