/*
 * Two modes whose string key equals each constant's name.
 */
package unnamed

enum class KeyedMode(val key: String) {
    A("A"),
    B("B")
}
