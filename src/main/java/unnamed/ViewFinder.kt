package unnamed

import android.view.View

/** Looks a view up by id under root (null when absent), for layouts checked view by view. */
object ViewFinder {
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = root.findViewById(id)
}
