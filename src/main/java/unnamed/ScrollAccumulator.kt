package unnamed

/**
 * A class for tracking a scroll delta
 * from tracker.
 */
class ScrollAccumulator(
    @JvmField val index: Int,
    @JvmField val tracker: ScrollTrackerCoroutine) {

    @JvmField
    var total = 0f

    /**
     * Adds what the tracker returns for [delta] to the total.
     */
    suspend fun accumulate(delta: Float) {
        // Adds what the tracker returns, which can differ from [delta].
        total += tracker(delta)
    }
}
