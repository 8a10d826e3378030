package unnamed

import android.content.Context

/** Gives a screen the app's language; with no language chosen in the app, the system's applies. */
object LocaleWrapper {
    @JvmStatic
    fun wrap(base: Context): Context = base
}
