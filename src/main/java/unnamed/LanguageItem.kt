package unnamed

/**
 * Pairs an app language with the system's name for it.
 */
data class LanguageItem(
        val language: AppLanguage,
        val systemLanguageName: String,
)
