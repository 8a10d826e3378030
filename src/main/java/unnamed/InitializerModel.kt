package unnamed

import android.content.Context

/** Start-up state kept in the app's settings. */
class InitializerModel(private val context: Context) {
    /** Records that the first run went through its onboarding. */
    fun setFullInitialisationStatus() {
        context.getSharedPreferences("mysettings aruler", 0).edit().putBoolean("full_initialisation", true).apply()
    }
}
