package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics

object ErrorUtils {
    /** Reports a broken screen without stopping the app. */
    @JvmStatic
    fun fail(message: String) {
        FirebaseCrashlytics.getInstance().recordException(NullPointerException(message))
    }

    @JvmStatic
    fun throwNullPointer(message: String): Nothing = throw NullPointerException(message)
}
