package unnamed

/**
 * A clock that provides frame times as a [CoroutineContext.Element].
 */
interface FrameClock : CoroutineContext.Element {

    /**
     * The key that identifies a [FrameClock] in a [CoroutineContext].
     */
    object Key : CoroutineContext.Key<FrameClock>

    /**
     * Every implementation reports the shared Key, so a context lookup by Key finds any
     * FrameClock.
     */
    override val key: CoroutineContext.Key<*>
        get() = Key

    /**
     * Runs [onFrame] with the time of the next frame and resumes [continuation] with its result.
     */
    fun <R> withFrameNanos(onFrame: Func1<in Long, out R>, continuation: Continuation<in R>): Any?
}
