/*
 * Holds the ordered stream spec maps for use cases and attached surfaces, plus the highest
 * supported frame rate.
 */
package unnamed

import java.util.LinkedHashMap

data class SurfaceStreamSpecQueryResult(
    val useCaseStreamSpecs: LinkedHashMap<*, *>,
    val attachedSurfaceStreamSpecs: LinkedHashMap<*, *>,
    val maxSupportedFrameRate: Int
)
