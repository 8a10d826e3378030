/*
 * Lists the languages the app offers, each pairing a language tag with the language's name in that
 * language. locale parses the tag again on every read. getDisplayName names the language in
 * another locale and titlecases the first letter using that locale's rules.
 */
package unnamed

import java.util.Locale

enum class AppLanguage(
    val languageTag: String,
    val nativeName: String,
) {
    ENGLISH("en", "English"),
    FRENCH("fr", "Français"),
    GERMAN("de", "Deutsch"),
    ITALIAN("it", "Italiano"),
    JAPANESE("ja", "日本語"),
    KOREAN("ko", "한국어"),
    PORTUGUESE("pt", "Português"),
    RUSSIAN("ru", "Русский"),
    SPANISH("es", "Español"),

    POLISH("pl", "Polski"),
    TURKISH("tr", "Türkçe"),

    // === Юго-Восточная Азия ===
    VIETNAMESE("vi", "Tiếng Việt"),
    INDONESIAN("id", "Bahasa Indonesia"),
    MALAY("ms", "Bahasa Melayu"),
    FILIPINO("fil", "Filipino"),

    // === Азия (китайский) ===
    CHINESE_SIMPLIFIED("zh-Hans", "简体中文"),
    CHINESE_TRADITIONAL("zh-Hant", "繁體中文"),

    // === Ближний Восток ===
    ARABIC("ar", "العربية"),
    HEBREW("he", "עברית"),

    BELARUSIAN("be", "Беларуская");


    val locale: Locale
        get() = Locale.forLanguageTag(languageTag)

    /**
     * Example: FRENCH with an English display locale yields "French". An empty name from Locale is
     * returned as an empty string.
     */
    fun getDisplayName(displayLocale: Locale): String {
        val name = locale.getDisplayName(displayLocale)
        return if (name.isNotEmpty()) {
            name.replaceFirstChar {
                it.titlecase(displayLocale)
            }
        } else {
            name
        }
    }

    companion object
}
