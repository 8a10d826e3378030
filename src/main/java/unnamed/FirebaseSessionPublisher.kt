/*
 * Publishes each session event by fetching a transport for the app-quality session stream with
 * JSON encoding, then scheduling the event at default priority.
 */
package unnamed

class FirebaseSessionPublisher(
    private val transportFactory: Provider<TransportFactory>,
) : SessionPublisher {
    override fun publish(sessionInfo: SessionEvent) {
        val transport = transportFactory
            .get()
            .send("FIREBASE_APPQUALITY_SESSION", Encoding("json"), PayloadTransformer())
        transport.schedule(EncodedEvent(sessionInfo, Priority.DEFAULT), ResultListener())
    }
}
