package billing

import android.util.Log
import androidx.lifecycle.LifecycleOwner

/** One load of a paywall's offerings; cancelled when the paywall retries or closes. */
class OfferingsRequest {
    var isCancelled = false
        private set

    fun start(owner: LifecycleOwner) {
        Log.d("OfferingsRequest", "loading offerings for $owner")
    }

    fun cancel() {
        isCancelled = true
    }
}
