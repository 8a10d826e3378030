/*
 * Tracker that takes its parent from the owner's state and dispatches reports to the owner as
 * tagged TrackerEvents.
 */
package unnamed

class ScopedTracker(@JvmField val owner: TrackerOwner,
    @JvmField val tag: String,
    @JvmField val config: TrackerConfig) : BaseTracker(2){

    override fun parent(): BaseTracker =
        owner.trackerState.parent

    override fun report(s: String) {
        val event = TrackerEvent(s, false, config)
        owner.dispatch(event, tag)
    }
}
