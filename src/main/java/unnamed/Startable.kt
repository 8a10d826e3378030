package unnamed

/**
 * Something that can be started and stopped.
 */
interface Startable {
	fun stop()
	fun start()
}
