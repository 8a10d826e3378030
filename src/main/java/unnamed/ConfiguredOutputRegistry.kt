/*
 * Keeps a list of stream outputs, each pairing a stream id with a surface and a pa1 object, and
 * guards every read and change of that list with one lock. releaseAll calls S with a null value
 * for each stream id, calls a() on each surface and then empties the list. closeOutput only calls
 * a() on matching surfaces and leaves their entries registered.
 */
package unnamed

public class ConfiguredOutputRegistry : ho4 {
    private val lock = Any()
    private val outputs = mutableListOf<ConfiguredOutput>()

    override fun addOutput(streamId: Int, surface: at2, sharedSurfaceConfig: pa1
        ) {
        synchronized(lock) {
            outputs.add(
                ConfiguredOutput(
                    streamId = streamId,
                    deferrableSurface =  surface,
                    graph = sharedSurfaceConfig,
                )
            )
        }
    }

    override fun releaseAll() {
        synchronized(lock) {
            for (entry in outputs) {
                entry.graph.S(entry.streamId, null)
                entry.deferrableSurface.a()
            }

            outputs.clear()
        }
    }

    override fun closeOutput(surfaceToClose:  at2) {
        synchronized(lock) {
            for (configuredOutput in outputs) {
                // A surface registered more than once gets a() once for each matching entry.
                if (configuredOutput.deferrableSurface == surfaceToClose) {
                    surfaceToClose.a()
                }
            }
        }
    }

    public data class ConfiguredOutput(
        val streamId: Int,
        val deferrableSurface:  at2,
        val graph: pa1
    ) {
        override fun toString(): String =
            "ConfiguredOutput(streamId=" + rg9.a(streamId) + ", deferrableSurface=" + deferrableSurface + ", graph=" + graph + ")"
    }
}
