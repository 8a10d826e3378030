package unnamed

import android.animation.ValueAnimator
import android.app.Activity
import com.alreno.aruler.AppData

/** Ends the splash early once the interstitial has loaded. */
class AdLoadingUpdateListener(private val activity: Activity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if ((activity.application as AppData).interstitialAd.isLoaded) animation.end()
    }
}
