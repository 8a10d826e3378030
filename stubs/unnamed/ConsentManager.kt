// Stand-in for the UMP consent SDK (an ad-consent service, not usable here): no consent is
// required and no form is shown, so ads may be requested and the consent step ends at once.
package unnamed

import android.app.Activity
import android.content.Context

class ConsentManager private constructor() {
    fun canRequestAds(): Boolean = true

    /** No form is required: [onDismissed] runs at once without an error. */
    fun loadAndShowConsentFormIfRequired(activity: Activity, onDismissed: (error: String?) -> Unit) = onDismissed(null)

    companion object {
        private val instance = ConsentManager()

        @JvmStatic
        fun getInstance(context: Context): ConsentManager = instance
    }
}
