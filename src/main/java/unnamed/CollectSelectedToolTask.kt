package unnamed

import com.alreno.aruler.ar.ARulerMainUIActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlin.coroutines.Continuation

/**
 * While the AR screen lives, hands each tool chosen in the tool selection model to onTypeLoaded
 * (a cleared choice is skipped).
 */
class CollectSelectedToolTask(
    @JvmField val activity: ARulerMainUIActivity,
    @JvmField val model: ToolSelectionModel,
    @JvmField val onTypeLoaded: (RulerType) -> Unit,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.selectedType.filterNotNull().collect { onTypeLoaded(it) }
    }
}
