/*
 * Scope for content measured under known constraints. It keeps the density and packed constraints
 * of one measure pass and exposes the maximum size converted through the density. It also wraps
 * modifiers in ConstraintsModifier for alignment. Equality and hashing use only the density and
 * the constraints.
 */
package unnamed

internal class BoxWithConstraintsScopeImpl(
    density: MeasureDensity,
    val constraints: Long
) :
    BoxWithConstraintsScope, LayoutScope {
    val density: Density = density

    override val maxWidth: Float
        get() = with(density) {
            // An unbounded dimension reports positive infinity instead of a converted value.
            if (ConstraintsBits.hasBoundedWidth(constraints)) ConstraintsBits.maxWidth(constraints).rawDpToDp()
            else Float.POSITIVE_INFINITY
        }
    override val maxHeight: Float
        get() = with(density) {
            if (ConstraintsBits.hasBoundedHeight(constraints)) ConstraintsBits.maxHeight(constraints).rawDpToDp()
            else Float.POSITIVE_INFINITY
        }

    /**
     * Uses the shared default content alignment and a true flag, unlike chainedModifier, which
     * takes the caller's alignment with false.
     */
    override fun minConstraintsModifier(): Modifier =
        ConstraintsModifier(
            Alignments.shared.defaultContentAlignment,
            true,
            DebugInspection.none
        )

    override fun chainedModifier(
        modifier: Modifier,
        alignment: AlignmentValue,
    ): Modifier {
        return modifier.chain(
            ConstraintsModifier(
                alignment,
                false,
                DebugInspection.none
            )
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoxWithConstraintsScopeImpl) return false
        if (density != other.density) return false
        // Constraints are compared through ConstraintsBits rather than by raw Long equality.
        if (!ConstraintsBits.areEqual(constraints, other.constraints)) return false
        return true
    }

    override fun hashCode(): Int {
        var h = density.hashCode()
        h = 31 * h + constraints.hashCode()
        return h
    }

    override fun toString(): String {
        return "BoxWithConstraintsScopeImpl(density=$density, constraints=${ConstraintsBits.describe(constraints)})"
    }
}
