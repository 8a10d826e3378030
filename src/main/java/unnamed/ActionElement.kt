/*
 * Builds and refreshes an ActionNode for a click handler, with enabled and includeSemantics fixed
 * to true. update pushes the current interaction source and callback into an existing node. When
 * the node's enabled state differs, it also resets pointer input and refreshes semantics. equals
 * compares onClick by identity, so a recreated lambda makes the element unequal and leads to an
 * update.
 */
package unnamed

/**
 * Element that creates and updates an [ActionNode] calling [onClick].
 */
private class ActionElement(
    private val interactionSource: EventSource?,
    private val onClick: () -> Unit
) : ModifierNodeElement2<ActionNode>() {
    private val enabled: Boolean = true
    private val includeSemantics: Boolean = true

    override fun create() = ActionNode(
        onClick = onClick,
        enabled = enabled,
        includeSemantics = includeSemantics,
        interactionSource = interactionSource
    )

    override fun update(node: ActionNode) {
        // Read before node.update is called, so it reflects the node's state ahead of this update.
        val enabledChanged = node.enabled != enabled

        node.update(
            interactionSource,
            null,
            false,
            enabled,
            null,
            null,
            onClick
        )

        if (enabledChanged) {
            node.pointerInput?.resetPointerInput()
            node.refreshSemantics(force = false)
            node.refreshSemantics(force = true)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionElement) return false
        if (interactionSource != other.interactionSource) return false
        if (enabled != other.enabled) return false
        // Identity, not structural, comparison: two distinct lambda instances with the same body
        // still count as different.
        if (onClick !== other.onClick) return false
        if (includeSemantics != other.includeSemantics) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with the fixed values passed to the node in update()
        var result = (interactionSource?.hashCode() ?: 0) * 961
        result = (result + false.hashCode()) * 31
        result = (result + enabled.hashCode()) * 29791
        result = (onClick.hashCode() + result) * 923521
        return includeSemantics.hashCode() + result
    }
}
