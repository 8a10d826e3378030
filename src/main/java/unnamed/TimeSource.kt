package unnamed

/**
 * A source of a time value.
 */
interface TimeSource {
    /**
     * Units and epoch are left to each implementation.
     */
    fun now(): Long
}
