package unnamed

interface ErrorReporter {
    /**
     * Takes the source that is reporting and an index that goes with it.
     */
    fun report(source: ReportSource<*>, index: Int)

    companion object {
        /** Records a non-fatal error. */
        @JvmStatic
        fun report(error: Throwable) = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(error)

        /** The analytics bucket for a duration in seconds. */
        @JvmStatic
        fun getInterval(seconds: Long): String = when {
            seconds < 5 -> "0-5"
            seconds < 15 -> "5-15"
            seconds < 30 -> "15-30"
            else -> "30+"
        }
    }
}
