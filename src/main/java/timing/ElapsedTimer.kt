package timing

/** Measures the time since startMillis. */
class ElapsedTimer {
    var startMillis = 0L

    fun start() {
        startMillis = System.currentTimeMillis()
    }

    fun elapsedMillis() = System.currentTimeMillis() - startMillis
}
