/*
 * Keeps composable content slots in a snapshot-backed list and renders them in insertion order.
 * addContent packs the content, the optional extra content and the action callback into a
 * SlotContent inside a ComposableWrapper. renderContent then invokes every stored slot with the
 * given state, the current composer and 0.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer

class ContentSlotRegistry {

    private val contentSlots = SnapshotList<ComposableFunction4<ComposeState, Composer, Int, Unit>>()

    @Composable
    internal fun renderContent(state: ComposeState){
        for (index in 0 until contentSlots.size) {
            contentSlots[index](state, currentComposer, 0)
        }
    }

    fun addContent(
        content: ComposableFunction,
        extraContent: ComposableWrapper? = null,
        onAction: () -> Unit,
        ) {
        contentSlots.add(
            ComposableWrapper(
                -1789283891,
                true,
                SlotContent(content, this, extraContent, onAction)
            )
        )
    }
}
