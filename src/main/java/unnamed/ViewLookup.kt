/*
 * Finds the view with an id under root, or null.
 */
package unnamed

import android.view.View

object ViewLookup {
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = root.findViewById(id)
}
