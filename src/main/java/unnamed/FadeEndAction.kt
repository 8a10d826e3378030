package unnamed

/** Kind 0: the end of an advice fade-in; the optional end action runs. */
class FadeEndAction(private val endAction: EndAction?, private val kind: Int) : Runnable {
    override fun run() {
        endAction?.onEnd()
    }
}
