package unnamed

/**
 * Data for the states of automatic data collection.
 *
 * See [CollectionState] for details.
 */
data class DataCollectionStatus(
    val performance: CollectionState = CollectionState.COLLECTION_SDK_NOT_INSTALLED,
    val crashlytics: CollectionState = CollectionState.COLLECTION_SDK_NOT_INSTALLED,
    val sessionSamplingRate: Double = 1.0
)
