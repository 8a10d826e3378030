/*
 * Holds shared IntReducer instances built from the min and max functions.
 */
package unnamed

object IntMinMaxHolder {
    val minOperation = IntReducer(min)
    val maxOperation = IntReducer(max)
}
