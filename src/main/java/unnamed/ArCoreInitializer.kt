package unnamed

import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.ads.BaseAdView

/** The app's ad module, held by AppData and handed to every screen. */
class ArCoreInitializer {
    /** What the AR view shows besides the measurements. */
    @JvmField
    val display = DisplayOptions()

    /** Bottom margins of the views the banner pushed up (by view id), restored when it goes. */
    @JvmField
    val savedMargins = HashMap<Int, Int>()

    /** The app's interstitial loader, handed over by AppData. */
    @JvmField
    var interstitial: InterstitialAdLoader? = null

    /** Shows the interstitial when one is loaded. */
    fun showInterstitial() {
        interstitial?.takeIf { it.isLoaded }?.show()
    }

    /** Whether the banner has been shown on the current screen. */
    @JvmField
    var bannerShown = false

    /** Puts the ad module's ad over the layout, leaving out the views with the given ids; no ad fills here. */
    fun attach(root: ViewGroup, excludedIds: List<Int>) = Unit

    /** Pads the screen's children, except excludedIds, by the system bars, so none sits under them. */
    fun applyInsets(root: ViewGroup, excludedIds: List<Int>) {
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i)
                if (child.id !in excludedIds) child.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            }
            insets
        }
    }

    companion object {
        /** The banner ad shown on the AR screen, if any. */
        @JvmField
        var banner: BaseAdView? = null

        /** Starts the ad SDK for a screen that shows ads; the ads stand-in needs no start. */
        @JvmStatic
        fun initialize() {
        }
    }
}
