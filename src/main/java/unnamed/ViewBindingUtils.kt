package unnamed

import android.view.View

object ViewBindingUtils {
    /** The view with this id under root, or null. */
    @JvmStatic
    fun <T : View> findChildViewById(id: Int, root: View): T? = root.findViewById(id)
}
