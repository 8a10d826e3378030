package unnamed

import android.content.Context
import android.icu.util.ULocale
import android.os.Build
import java.util.Locale
import java.util.Objects

public class AppLocaleManager(public val context: Context) : LanguageSettings {
    /**
     * Uses the first entry of cl5.a(context), or the default locale when that entry is null.
     */
    override fun getCurrentLocale(): Locale = cl5.a(context).a.a.get(0) ?: Locale.getDefault()

    override fun setLocale(language: AppLanguage) {
        val zk = zk5.a(language.languageTag)
        Objects.requireNonNull(zk)
        // From API 33 the platform locale manager stores the choice. Older versions keep it in
        // bu.c and notify delegates themselves.
        if (Build.VERSION.SDK_INT >= 33) {
            val localeManager = bu.g()
            if (localeManager != null) {
                bu.b.b(localeManager, bu.a.a(zk.a.a.toLanguageTags()))
            }
        } else if (zk != bu.c) {
            // The swap and notifications run under bu.h. Cleared delegate references are skipped.
            synchronized(bu.h) {
                bu.c = zk
                for (delegateRef in bu.g) {
                    val delegate = delegateRef.get()
                    if (delegate != null) {
                        delegate.c()
                    }
                }
            }
        }
    }

    override fun getStoredLocale(): AppLanguage? {
        // Falls back to zk5.b when no locale manager or stored value exists.
        val zk = if (Build.VERSION.SDK_INT >= 33) {
            bu.g()?.let { zk5.b(bu.b.a(it)) } ?: zk5.b
        } else {
            bu.c ?: zk5.b
        }
        return findMatchingLocale(zk)
    }

    /**
     * Fallback order: stored choice, then the context locale, then English.
     */
    override fun getLocaleOrDefault(): AppLanguage = getStoredLocale() ?: findMatchingLocale(cl5.a(context)) ?: AppLanguage.ENGLISH

    public companion object {
        @JvmStatic
        public fun findMatchingLocale(zk: zk5): AppLanguage? {
            // Compares only language and script after likely subtags are added, so "zh-TW" and
            // "zh-Hant" both match a Hant entry. Region is ignored. The earliest listed locale
            // with a match wins.
            return (0 until zk.a.a.size())
                    .mapNotNull { zk.a.a[it]?.let { ULocale.addLikelySubtags(ULocale.forLocale(it)) } }
                    .firstNotNullOfOrNull { locale ->
                        AppLanguage.entries.firstOrNull { language ->
                            val matchLocale = ULocale.addLikelySubtags(ULocale.forLocale(language.locale))
                            matchLocale.language == locale.language && matchLocale.script == locale.script
                        }
                    }
        }
    }
}
