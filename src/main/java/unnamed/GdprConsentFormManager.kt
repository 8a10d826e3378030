/*
 * Runs the consent step before the app moves on. ShowConsentFormTask suspends in showConsentForm
 * until the consent manager's callback resumes it, then runs onFinished. ConsentFinishedAction, a
 * fitting onFinished, opens the next screen and finishes the activity. BuildersKt launches such a
 * block, using the default context and start when they are null.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alreno.aruler.start_screen.LoadingActivity
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/** Shows the privacy (GDPR) consent form where the consent service requires one. */
class GdprConsentFormManager @Inject constructor() {
    /**
     * Suspends until the manager's callback resumes it. If the coroutine is cancelled first, it
     * ends with cancellation instead.
     */
    suspend fun showConsentForm(activity: Activity) = suspendCancellableCoroutine { continuation ->
        ConsentManager.getInstance(activity).loadAndShowConsentFormIfRequired(activity) { continuation.resume(Unit) }
    }
}

/** Shows the consent form, then runs [onFinished]. */
class ShowConsentFormTask(
    private val manager: GdprConsentFormManager,
    private val activity: Activity,
    private val onFinished: () -> Unit,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.showConsentForm(activity)
        // Not reached if the coroutine was cancelled while the form step was pending.
        onFinished()
    }
}

/** After the consent step the app goes on to its next screen. */
class ConsentFinishedAction(private val activity: Activity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        LoadingActivity.Navigator.openNextScreen(activity)
        activity.finish()
    }
}

object LifecycleScopes {
    @JvmStatic
    fun getScope(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope
}

object BuildersKt {
    /**
     * The defaults value is ignored. The block receives the launched coroutine's own scope.
     */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: suspend (CoroutineScope) -> Unit, defaults: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT) { block(this) }
}

object BranchErrors {
    @JvmStatic
    fun noBranchMatched(): Nothing = throw NoWhenBranchMatchedException()
}
