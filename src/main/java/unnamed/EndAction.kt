package unnamed

/** Run when an advice fade has ended. */
fun interface EndAction {
    fun onEnd()
}
