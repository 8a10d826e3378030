/*
 * Sequence of jla entries; c appends a name and instance pair, and iteration follows insertion
 * order.
 */
package unnamed

class kla : lp8<jla> {
    @JvmField
    val a: ArrayList<jla> = ArrayList()

    fun c(name: String, inst: Any?) {
        val mod = jla(name, inst)
        a.add(mod)
    }

    override fun iterator(): Iterator<jla> {
        return a.iterator()
    }
}
