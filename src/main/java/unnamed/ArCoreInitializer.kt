package unnamed

import android.view.ViewGroup

/** The app's ad module, held by AppData and handed to every screen. */
class ArCoreInitializer {
    /** Puts the ad module's ad over the layout, leaving out the views with the given ids; no ad fills here. */
    fun attach(root: ViewGroup, excludedIds: List<Int>) = Unit
}
