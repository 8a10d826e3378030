package unnamed

/**
 * Implements a function type, so an instance can be passed where a segment-to-spec lambda is
 * expected.
 */
class EnterExitTransitionListener(val host: EnterExitTransitionHost) :
    (Transition.Segment<EnterExitState>) -> Any {

    // Each state change reads its transition data but always answers with the same default spec.
    override fun invoke(segment: Transition.Segment<EnterExitState>): Any {
        if (with(segment) { EnterExitState.PreEnter isTransitioningTo EnterExitState.Visible }) {
            host.enter.data
            return TransitionDefaults.animationSpec
        }
        if (with(segment) { EnterExitState.Visible isTransitioningTo EnterExitState.PostExit }) {
            host.exit.data
            return TransitionDefaults.animationSpec
        }
        // Any other segment also gets the default spec.
        return TransitionDefaults.animationSpec
    }
}
