/*
 * Holds one shared wm3 over UnitSystem, built from c23(5) as its source and a new bz5 as its
 * onError function.
 */
package unnamed

class CachedSerializerHolder(source: b27, onError: k14<Any?, Any?>) : wm3<UnitSystem>(source, onError) {
    companion object {
        val instance =
            CachedSerializerHolder(
                c23(5), bz5()
            )
    }
}
