/*
 * Type whose name is its component type's name followed by Array.
 */
package unnamed

class kl7(componentType: xp8) : hi5(componentType) {
    @JvmField
    val b: String = componentType.h() + "Array"

    override fun h(): String = b
}
