/*
 * Makes MutableStateFactory instances: a fresh one per create call, and one shared INITIAL built
 * with 0.
 */
package unnamed

object StateFlows {
	fun <V> create(): MutableStateFactory<V> {
		return MutableStateFactory()
	}
	
	val INITIAL = MutableStateFactory<Any?>(0)
}
