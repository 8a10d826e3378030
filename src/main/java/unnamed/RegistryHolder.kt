/*
 * Its initializer runs the ks7 setup once on first access; reading all before it is assigned
 * throws.
 */
package unnamed

object RegistryHolder {
    init {
        ks7.c.a.c(fz2.a(), ks7.a(sx2()))
    }

    @JvmStatic
    @Volatile
    lateinit var all: ns7
}
