/*
 * dispose first unregisters the item from the owner's current registry, then removes it from the
 * item collection.
 */
package unnamed

class DisposableRemoval(
    val owner: ItemOwner,
    val item: TrackedItem,
    val items: ItemCollection,
) : DisposeAction {

    override fun dispose() {
        val registry = owner.registry()
        registry.unregister(item)
        items.remove(item)
    }
}
