/*
 * A NodeBehavior that is handed NodeEvent notifications through onEvent.
 */
package unnamed

interface EventListener : NodeBehavior {
	fun onEvent(event: NodeEvent)
}
