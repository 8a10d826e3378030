package timing

/** Measures the time since startMillis. */
class ElapsedTimer {
    var startMillis = 0L

    fun elapsedMillis() = System.currentTimeMillis() - startMillis
}
