/*
 * Holds one shared instance with a p40 item container and a count.
 */
package unnamed

class Registry2 {
    @JvmField
    val items = p40<Any>()

    @JvmField
    var count: Int = 0

    companion object {
        @JvmField
        val instance = Registry2()
    }
}
