/*
 * Maps a View to a ViewHandle, and DEFAULT holds one shared DefaultViewTransformer instance.
 */
package unnamed

import android.view.View

interface ViewTransformer {

    fun transform(view: View): ViewHandle

    companion object {
        val DEFAULT = DefaultViewTransformer()
    }
}
