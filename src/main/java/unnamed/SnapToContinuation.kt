package unnamed

suspend fun SeekableTransitionState<Any?>.snapToContinuation(
    targetValue: Any?,
    animationData: c6a<Any?>
) {
    Q0()
    val dataReference = c
    n = Long.MIN_VALUE
    W0(0f)
    // Negative values are sentinels that tell the transition how the state was snapped
    val target = if (targetValue == d.value) {
        -4f
    } else if (targetValue == dataReference.value) {
        -5f
    } else {
        -3f
    }

    animationData.p(targetValue)
    animationData.n(0L)

    // Update c only after the comparison above, so the -5f case reflects its previous value.
    dataReference.value = targetValue
    W0(0f)

    y0(targetValue)
    animationData.j(target)
    if (target == -3f) {
        Z0()
    }
    animationData.i()
}
