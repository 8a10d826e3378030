/*
 * Takes a tap offset and selects the tool of the first pending tool result whose shape contains
 * it; the receiver must be a ManualPlanEditorViewModel.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.FunctionReferenceImpl

class RemoveMatchingFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Offset, Unit> {
    override fun invoke(p1: Offset) {
        val viewModel = receiver as ManualPlanEditorViewModel
        val toolResults = viewModel.pendingResults.mapNotNull { it as? PendingToolResult }
        // With overlapping shapes the earlier pendingResults entry wins; a miss changes nothing.
        val hit = toolResults.firstOrNull { HitTesting.contains(it.shape, p1.x, p1.y) }
        if (hit != null) {
            viewModel.selectTool(hit.toolId)
        }
    }
}
