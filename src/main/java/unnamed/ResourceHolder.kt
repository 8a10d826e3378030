/*
 * Holds a single EntryList created together with the holder.
 */
package unnamed

class ResourceHolder {
    val state = EntryList()
}
