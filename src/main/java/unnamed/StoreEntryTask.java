/*
 * Runnable that stores one entry under its key in the owner's store, calling checkReady on that
 * store before the put.
 */
package unnamed;

public final class StoreEntryTask implements Runnable
{
    public final EntryData entry;
    public final String key;
    public final EntryStoreHost owner;
    
    public StoreEntryTask(final EntryStoreHost owner, final EntryData entry, final String key) {
        this.entry = entry;
        this.key = key;
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.store.checkReady();
        this.owner.store.put(this.key, this.entry);
    }
}
