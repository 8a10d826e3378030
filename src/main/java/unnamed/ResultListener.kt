/*
 * A single-method callback that receives a TaskResult, so a lambda can implement it.
 */
package unnamed

fun interface ResultListener {
    fun onResult(result: TaskResult)
}
