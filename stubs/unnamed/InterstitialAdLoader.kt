// Stand-in for the interstitial ads of Google Mobile Ads (an ad service, not usable here): a load
// request is taken and never filled.
package unnamed

import android.content.Context
import android.util.Log

class InterstitialAdLoader(context: Context) {
    var isLoaded = false
        private set

    fun load(adUnitId: String) {
        Log.d("InterstitialAdLoader", "no fill for $adUnitId")
    }

    fun show() {
        Log.d("InterstitialAdLoader", "nothing to show")
    }
}
