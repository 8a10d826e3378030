package unnamed

import java.util.Locale

/** The app's language: the one chosen in the app, kept by the platform (or AppCompat below API 33). */
interface LanguageSettings {
    fun getCurrentLocale(): Locale

    fun setLocale(language: AppLanguage)

    fun getStoredLocale(): AppLanguage?

    fun getLocaleOrDefault(): AppLanguage
}
