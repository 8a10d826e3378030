package unnamed

import androidx.lifecycle.LifecycleObserver

/** The screen a BillingManager works for. */
interface BillingHost {
    fun observe(observer: LifecycleObserver)
}
