/*
 * Forwards all SavedValueRegistry calls to registry while also carrying a removal action.
 */
package unnamed

class RegistryDelegate(
    @JvmField val registry: SavedValueRegistryImpl,
    @JvmField val removeEntryAction: RemoveEntryAction
) : SavedValueRegistry by registry
