package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

public suspend fun surfaceCreatedCoroutine(
    scope: CoroutineScope,
    holder: BaseViewfinderExternalSurfaceState,
    surfaceState: tta
) {
    // Stop the previous surface job before handing out the new surface
    holder.c?.apply {
        cancel(sl9("Surface replaced"))
        // Join so the cancelled job fully finishes before the new surface is handed out.
        join()
    }
    if (scope.isActive)
        holder.b?.invoke(surfaceState)
}
