/*
 * Wraps one layout node g and forwards its density, font scale, Z() width and layout direction.
 * calculateAlignmentLine climbs from that node through G0() parents until one of them holds a
 * stored value for the line. It then hands that value and both nodes' l() results to ga.a for the
 * final number.
 */
package unnamed

import androidx.compose.ui.node.g

/**
 * Used to provide information to alignment line calculations.
 */
internal class LayoutAlignmentScope(val layoutNode: g) : yb7.a() {
    override val density: Float
        get() = layoutNode.density
    override val fontScale: Float
        get() = layoutNode.fontScale
    override val maxWidth: Int
        get() = layoutNode.Z()
    override val layoutDirection: o65
        get() = layoutNode.layoutDirection

    /**
     * Return the value of [ga], searched on [layoutNode] first and then on its ancestors.
     */
    override fun calculateAlignmentLine(ga: ga8): Float {
        // A set ga.a is called with this scope and NaN, and its result is returned without walking
        // the tree.
        ga.a?.let { return it(this, Float.NaN) }
        if (layoutNode.k) return Float.NaN
        var node: g = layoutNode
        while (true) {
            val measurePassDelegate = node.m
            // A non-negative result from d50.B is used as an index into the delegate's c; a
            // negative result, like a missing delegate, means the node has no stored value.
            val lookaheadLine = if (measurePassDelegate != null) {
                d50.B(measurePassDelegate.b, ga)
            } else {
                -1
            }

            val line = if (measurePassDelegate != null && lookaheadLine >= 0)
                measurePassDelegate.c[lookaheadLine]
            else {
                Float.NaN
            }

            if (!line.isNaN()) {
                // found
                node.w0(layoutNode.x1(), ga)
                return ga.a(line, node.l(), layoutNode.l())
            }

            val parent = node.G0()
            if (parent == null) {
                // not found
                node.w0(layoutNode.x1(), ga)
                return Float.NaN
            }
            node = parent
        }
    }
}
