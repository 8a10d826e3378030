package unnamed

/**
 * Each instance builds its own ConnectionStore from PoolDefaults.shared.
 */
internal class TimedExecutorHolder {
    val executor = ConnectionStore(PoolDefaults.shared)
}
