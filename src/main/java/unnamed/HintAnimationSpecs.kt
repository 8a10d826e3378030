/*
 * Two composable lambda holders, built once, that wrap the primary and secondary hint content.
 */
package unnamed

object HintAnimationSpecs {
    @JvmField
    val primaryTransition = ComposableLambdaHolder(-1520778130, false, HintPrimaryContent())

    @JvmField
    val secondaryTransition = ComposableLambdaHolder(1124814228, false, HintSecondaryContent())
}
