package unnamed

/**
 * Data holder for a source name and two Long durations.
 */
data class RateLogPayload(
    val source: String,
    val sessionDuration: Long,
    val planesDetectionDuration: Long
)
