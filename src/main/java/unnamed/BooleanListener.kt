/*
 * Single-method interface that is handed a boolean whenever a change is reported.
 */
package unnamed

fun interface BooleanListener {

    fun onChanged(isReadyItem: Boolean)
}
