/*
 * Pairs an animation's final state holder with the reason the animation ended, for callers to
 * inspect after it stops.
 */
package unnamed

class AnimationResult<T, V : AnimationVector>(
    @JvmField val endState: AnimationStateHolder<T, V>,
    @JvmField val endReason: EndReason
) {
    override fun toString(): String =
        "AnimationResult(endReason=$endReason, endState=$endState)"
}
