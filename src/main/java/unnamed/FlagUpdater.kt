package unnamed

/**
 * Forwards each received boolean to target's enabled flag and does nothing while target is null.
 */
internal class FlagUpdater : (Boolean) -> Unit {
    var target: UpdateTarget? = null

    override fun invoke(it: Boolean) {
        target?.enabled = it
    }
}
