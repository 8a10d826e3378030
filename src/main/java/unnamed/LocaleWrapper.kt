package unnamed

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.LocaleManagerCompat

/** Gives a screen the app's language; with no language chosen in the app, the system's applies. */
object LocaleWrapper {
    @JvmStatic
    fun wrap(base: Context): Context {
        // From API 33 the platform keeps the choice; below, AppCompat (restored from its own store).
        val stored = if (Build.VERSION.SDK_INT >= 33) LocaleManagerCompat.getApplicationLocales(base) else AppCompatDelegate.getApplicationLocales()
        val language = AppLocaleManager.findMatchingLocale(stored) ?: return base
        // setLocale also sets the layout direction (right to left for Arabic and Hebrew).
        val configuration = Configuration(base.resources.configuration).apply { setLocale(language.locale) }
        return base.createConfigurationContext(configuration)
    }
}
