/*
 * Supplies a shared EMPTY instance wrapping a fresh object nothing else references.
 */
package unnamed

class EmptyHolder(e: Any): ContextMenuActionItem(e) {
    companion object {
        @JvmField
        val EMPTY = EmptyHolder(Any())
    }
}
