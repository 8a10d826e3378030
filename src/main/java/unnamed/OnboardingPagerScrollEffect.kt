/*
 * A suspend lambda, written as a resumable state machine, that moves a pager to the page after the
 * given one.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

class OnboardingPagerScrollEffect(
    val pagerState: PagerState,
    val page: Int,
    completion: Continuation<OnboardingPagerScrollEffect?>?
) : SuspendLambda(2, completion) {
    var label = 0
    override fun invokeSuspend(result: Any?): Any? {
        when (this.label) {
            // Label 0 asks for page + 1, so page 2 requests page 3. The label is set to 1 before
            // the call, so if moveToPage suspends, the later resume lands in state 1, which only
            // rethrows a failure. Both paths end by returning Unit.
            0 -> {
                ResultChecks.throwOnFailure(result)
                val nextPage = page + 1
                this.label = 1
                if (PagerState.moveToPage(pagerState, nextPage, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }

            1 -> {
                ResultChecks.throwOnFailure(result)
            }

            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        return Unit
    }

    /**
     * Builds a fresh instance with the same pager and page, so each run starts at label 0.
     */
    override fun create(value: Any?, completion: Continuation<Unit>): Continuation<Unit> {
        return OnboardingPagerScrollEffect(pagerState, page, completion as Continuation<OnboardingPagerScrollEffect?>?) as Continuation<Unit>
    }

    /**
     * Creates that fresh instance and starts it with Unit as the initial result.
     */
    override fun invoke(value: Any?, completion: Any?): Any? {
        return (create(value as CoroutineScope, completion as Continuation<Unit>) as OnboardingPagerScrollEffect).invokeSuspend(Unit)
    }
}
