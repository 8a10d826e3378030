/*
 * Shows a consent form from an archive activity inside suspendCancellableCoroutine, handing the
 * continuation to a DismissCallback that every branch reports to. It reads the consent info and a
 * form loader. Then it shows the loaded form or posts a notice or an error to the main-thread
 * handler. When nothing is ready, it may also launch a background retry of the last consent
 * request.
 */
package unnamed

import android.util.Log
import com.alreno.aruler.archive_custom.activities.ArchiveActivity
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun ArchiveActivity.showConsentForm() {
    // Reading the lateinit manager fails early when it has not been set yet.
    gdprConsentFormManager
    suspendCancellableCoroutine<Unit> { continuation ->
        val listener = DismissCallback(continuation)
        val formLoader = ConsentComponents.of(this).formLoader()
        MainThreadUtil.ensureMainThread()
        val info = ConsentComponents.of(this).consentInfo()
        run request@{
            if (info == null) {
                MainThreadUtil.handler.post(NoConsentInfoError(listener, 0))
            } else if (info.formState.currentForm.get() != null || info.requirementStatus() == 2) {
                // Requirement status 2 wins over a present form: the notice is posted and no form
                // is shown.
                if (info.requirementStatus() == 2) {
                    MainThreadUtil.handler.post(NotRequiredNotice(listener))
                } else {
                    val form = formLoader.loadedForm.get() as PrivacyForm?
                    if (form == null) {
                        MainThreadUtil.handler.post(NoFormError(listener, 0))
                    } else {
                        form.show(this, listener)
                        // The reload is queued on the loader's executor after show() returns, not
                        // run inline.
                        formLoader.executor.execute { formLoader.reloadForm() }
                    }
                }
            } else {
                // This error goes to the listener even when a retry is launched below.
                MainThreadUtil.handler.post(NotReadyError(listener, 0))
                if (info.isUpdateCalled()) {
                    // The retry flag is checked and set under info.lock, and the task reuses the
                    // last request params with listeners bound to info.
                    val retryInProgress = synchronized(info.lock) { info.retryInProgress }
                    if (!retryInProgress) {
                        synchronized(info.lock) { info.retryInProgress = true }
                        val runner = info.requestRunner
                        val params = info.lastRequestParams
                        val successListener = RetrySuccessListener(info)
                        val failureListener = RetryFailureListener(info)
                        val task = RetryRequestTask(runner, this, params, successListener, failureListener)
                        runner.executor.execute(task)
                        // Returning here skips the warning, so it is logged only when no retry was
                        // launched.
                        return@request
                    }
                }
                val updateCalled = info.isUpdateCalled()
                val retryInProgress = synchronized(info.lock) { info.retryInProgress }
                Log.w(
                    "UserMessagingPlatform",
                    "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + updateCalled
                            + ", retryRequestIsInProgress=" + retryInProgress
                )
            }
        }
    }
}
