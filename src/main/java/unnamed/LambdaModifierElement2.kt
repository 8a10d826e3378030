/*
 * Wraps a draw lambda as a modifier element. create builds a DrawCallbackModifier2 that holds the
 * lambda, and update puts the current lambda into an existing node.
 */
package unnamed

import androidx.compose.ui.graphics.drawscope.DrawScope

class LambdaModifierElement2(val block: (DrawScope) -> Unit) : ModifierNodeElement2() {
    override fun create(): DrawCallbackModifier2 {
        return DrawCallbackModifier2(0).apply { onDrawCallback = block }
    }

    override fun update(node: DrawCallbackModifier2) {
        node.onDrawCallback = block
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LambdaModifierElement2) return false
        // Compares by reference, so two separately created lambdas with the same body are not
        // equal.
        return block === other.block
    }

    override fun hashCode(): Int {
        return block.hashCode()
    }
}
