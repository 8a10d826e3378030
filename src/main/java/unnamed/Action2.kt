package unnamed

/** A callback without arguments, run from an activity's resume or destroy lists. */
fun interface Action2 {
    fun run()
}
