/*
 * Wraps a list of context menu action items; EMPTY is a shared instance with none, and toString
 * puts each item on its own line.
 */
package unnamed

/**
 * Holds the information for menu content.
 */
class TextContextMenuData(val components: List<ContextMenuActionItem>) {
    companion object {
        val EMPTY = TextContextMenuData(emptyList())
    }

    override fun toString(): String {
        return components.joinToString(prefix = "TextContextMenuData(components=", separator = "\n\t", postfix = ")")
    }
}
