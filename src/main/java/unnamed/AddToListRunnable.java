/*
 * When run, appends the item given at construction to the registry's items collection; it holds
 * both references and does nothing else.
 */
package unnamed;

public final class AddToListRunnable implements Runnable {
    public final ItemRegistry target;
    public final RegistryItem item;

    public AddToListRunnable(ItemRegistry registry, RegistryItem registryItem) {
        this.target = registry;
        this.item = registryItem;
    }

    @Override
    public final void run() {
        RegistryItem item = this.item;
        ItemRegistry target = this.target;
        target.items.add(item);
    }
}
