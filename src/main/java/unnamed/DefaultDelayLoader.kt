/*
 * Picks a pt2 once, at initialization: br5.a when the kotlinx.coroutines.main.delay property reads
 * "true" in any case and br5.a is a pt2; otherwise ho2.j, also when reading the property is
 * denied.
 */
package unnamed

internal object DefaultDelayLoader {
    @JvmField val mainDispatcher: pt2 = loadMainDispatcher()

    private fun loadMainDispatcher(): pt2 {
        wo9.a
        val property = try {
            System.getProperty("kotlinx.coroutines.main.delay")
        } catch (e: SecurityException) {
            null
        }
        return if (property == null || !property.toBoolean()) {
            ho2.j
        } else {
            yz2.a
            val main = br5.a
            if (main !is pt2) ho2.j else main
        }
    }
}
