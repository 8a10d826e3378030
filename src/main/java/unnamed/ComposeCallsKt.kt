/*
 * Lets a modifier chain carry deferred wrapper elements whose modifiers are built inside
 * composition. wrapWith appends a wrapper holding a factory, and applyWrappers replaces each
 * wrapper with the factory's output inside a replaceable group.
 */
package unnamed

fun Modifier.wrapWith(block: (Modifier, Composer, Int) -> Modifier): Modifier =
    this.then(WrapperModifier(InspectionDefaults.NO_INFO, block))

// Replaces every wrapper element with the modifier its factory builds, recursively.
fun Composer.applyWrappers(modifier: Modifier): Modifier {
    // When the chain has no wrapper, the same instance comes back and no group is started.
    if (modifier.all(NotWrapperPredicate)) return modifier
    startReplaceableGroup(1219399079)
    // foldIn visits elements from outer to inner, so the rebuilt chain keeps the original order,
    // and each factory's output is expanded again.
    val result = modifier.foldIn(Modifier) { acc, element ->
        acc.then(
            if (element is WrapperModifier)
                applyWrappers((element.factory as (Modifier, Composer, Int) -> Modifier)(Modifier, this, 0))
            else element
        )
    }
    endReplaceableGroup()
    return result
}

fun Composer.applyWrappersGrouped(modifier: Modifier): Modifier {
    startReplaceGroup(439770924)
    val result = applyWrappers(modifier)
    endReplaceGroup()
    return result
}
