/*
 * Creates an ObservableStateHolder node holding the listener and, on update, swaps the new
 * listener onto the existing node. Equality needs the identical listener instance, so a fresh
 * lambda triggers update.
 */
package unnamed

import androidx.compose.ui.node.ModifierNodeElement

internal class LambdaModifierElement(
    val listener: (ObservedState) -> Unit
) : ModifierNodeElement<ObservableStateHolder>() {
    override fun create(): ObservableStateHolder = ObservableStateHolder(0).also { node -> node.onStateChanged = listener }

    override fun update(node: ObservableStateHolder) {
        node.onStateChanged = listener
    }

    override fun equals(other: Any?): Boolean = (this === other) || ((other is LambdaModifierElement) && (listener === other.listener))

    override fun hashCode(): Int = listener.hashCode()
}
