/*
 * Wraps colors in an n99 and keeps seven shared values taken from other types.
 */
package unnamed

class ComponentHolder(colors: _q) {
    val converter = n99(colors)
    val textStyle = sx6.e_3
    val fontWeight = tx6.e_3
    val lineHeight = ux6.e
    val shape = ox6.f
    val alignment = px6.e
    val direction = qx6.e
    val spacing = rx6.e
}
