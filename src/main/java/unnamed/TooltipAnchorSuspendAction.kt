/*
 * Suspend function object that, when invoked in a coroutine scope, shows the given tooltip at
 * default mutate priority.
 */
package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.material3.TooltipState
import kotlinx.coroutines.CoroutineScope

class TooltipAnchorSuspendAction(
    private val tooltipState: TooltipState
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        tooltipState.show(MutatePriority.Default)
    }
}
