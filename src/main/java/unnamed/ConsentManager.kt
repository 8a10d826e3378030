// Stand-in for the UMP consent SDK (an ad-consent service, not usable here): no consent is
// required and no form is shown, so ads may be requested.
package unnamed

import android.content.Context

class ConsentManager private constructor() {
    fun canRequestAds(): Boolean = true

    companion object {
        private val instance = ConsentManager()

        @JvmStatic
        fun getInstance(context: Context): ConsentManager = instance
    }
}
