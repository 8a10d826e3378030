/*
 * Process-wide mutable settings for a cloud bridge: status codes to accept or retry, optional
 * credentials, the events to send and a retry counter.
 */
package unnamed

object CloudBridgeConfig {

    val acceptedStatusCodes = hashSetOf(200, 202)
    val retryStatusCodes = hashSetOf(503, 504, 429)

    data class CloudBridgeCredentials(
        val datasetID: String,
        val cloudBridgeURL: String,
        val accessKey: String,
    )

    var credentials: CloudBridgeCredentials? = null
    /**
     * Must be assigned before it is read, or access throws.
     */
    lateinit var transformedEvents: List<Map<String, Any>>
    public var retryCount: Int = 0
}
