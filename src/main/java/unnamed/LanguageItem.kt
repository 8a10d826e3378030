package unnamed

/**
 * Data class, so equality covers both language and systemLanguageName.
 */
data class LanguageItem(
        val language: Language,
        val systemLanguageName: String,
)
