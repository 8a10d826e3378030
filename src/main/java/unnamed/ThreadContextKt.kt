/*
 * Installs and restores a coroutine context's thread-local elements around a resumption.
 * updateThreadContext enters them and returns the state that restoreThreadContext needs
 * afterwards, with noThreadElements marking that nothing was installed.
 */
package unnamed

val noThreadElements = Symbol("NO_THREAD_ELEMENTS", 0)

val countAll = IntegerIncrementReducer()

fun restoreThreadContext(element: CoroutineContext, oldState: Any?) {
    if (oldState === noThreadElements)
        return
    if (oldState is ProviderValueArray) {
        val aos = oldState
        // Providers are restored from the last index to the first.
        for (i in aos.providers.indices.reversed()) {
            aos.providers[i].restore(aos.values[i])
        }
        return
    } else {
        val state = element.fold(null, updateStateReceiver)
        (state as ThreadState).restore(oldState)
    }
}


fun countThreadElements(element: CoroutineContext): Any = element.fold(0, countAll) as Any

val updateStateReceiver = ArrayElementsUpdater()
val updateThreadContextReceiver = ArrayElementsUpdater2()

/**
 * A non-null state is reused as the count and skips the fold. An Int count builds a
 * ProviderValueArray, and any other value is entered as a single ThreadState.
 */
fun updateThreadContext(element: CoroutineContext, state: Any?): Any? =
    (state ?: countThreadElements(element)).let { count ->
        when {
            count === 0 -> noThreadElements
            count is Int -> element.fold(ProviderValueArray(count, element), updateThreadContextReceiver)
            else -> (count as ThreadState).enter()
        }
    }
