package unnamed

import android.content.Context
import android.icu.util.ULocale
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.core.app.LocaleManagerCompat
import java.util.Locale

public class AppLocaleManager(public val context: Context) : LanguageSettings {
    /**
     * Uses the first of the system's locales, or the default locale when there is none.
     */
    override fun getCurrentLocale(): Locale = LocaleManagerCompat.getSystemLocales(context).get(0) ?: Locale.getDefault()

    override fun setLocale(language: AppLanguage) {
        // From API 33 the platform locale manager stores the choice. Older versions keep it in
        // AppCompat, which recreates its running activities in the new language.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language.languageTag))
    }

    override fun getStoredLocale(): AppLanguage? {
        // An empty list when no locale manager or stored value exists.
        return findMatchingLocale(AppCompatDelegate.getApplicationLocales())
    }

    /**
     * Fallback order: stored choice, then the system's locales, then English.
     */
    override fun getLocaleOrDefault(): AppLanguage = getStoredLocale() ?: findMatchingLocale(LocaleManagerCompat.getSystemLocales(context)) ?: AppLanguage.ENGLISH

    public companion object {
        @JvmStatic
        public fun findMatchingLocale(zk: LocaleListCompat): AppLanguage? {
            // Compares only language and script after likely subtags are added, so "zh-TW" and
            // "zh-Hant" both match a Hant entry. Region is ignored. The earliest listed locale
            // with a match wins.
            return (0 until zk.size())
                    .mapNotNull { zk[it]?.let { ULocale.addLikelySubtags(ULocale.forLocale(it)) } }
                    .firstNotNullOfOrNull { locale ->
                        AppLanguage.entries.firstOrNull { language ->
                            val matchLocale = ULocale.addLikelySubtags(ULocale.forLocale(language.locale))
                            matchLocale.language == locale.language && matchLocale.script == locale.script
                        }
                    }
        }
    }
}
