/*
 * Keeps at most one preloaded rewarded ad and loads only while adsAllowed returns true,
 * remembering the last requested ad unit. showAd hands the cached ad out once and attaches
 * callbacks that share two one-shot flags. It returns whether showing started. dismissAndNotify
 * runs one outcome callback at most once per flag, then starts loading again for the remembered
 * unit.
 */
package unnamed

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.alreno.aruler.AppData

class RewardedAdManager(
    private val appData: AppData,
    private val adsAllowed: () -> Boolean,
    private val analyticsLogger: AnalyticsLogger,
) {

    private var rewardedAd: RewardedAd? = null
    private var isLoading = false
    private var pendingAdUnitId: String? = null

    fun loadAd(adUnitId: String) {
        if (!adsAllowed()) return
        // Stored before the guard below, so a later reload uses the newest unit even when this
        // call loads nothing.
        pendingAdUnitId = adUnitId
        if (rewardedAd != null || isLoading) return

        isLoading = true
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(appData, adUnitId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                isLoading = false
            }

            override fun onAdFailedToLoad(e: LoadAdError) {
                rewardedAd = null
                isLoading = false
            }
        })
    }

    fun showAd(
        activity: Activity,
        onRewarded: DeferredCleanupTask,
        onClosed: () -> Unit,
    ): Boolean {
        val ad = rewardedAd ?: return false
        // Cleared before showing, so the same ad is handed out only once.
        rewardedAd = null

        val fired = BooleanFlag()
        val showFailed = BooleanFlag()
        ad.fullScreenContentCallback = RewardedAdCallback(
            fired,
            showFailed,
            onRewarded,
            onClosed,
            this,
        )

        return try {
            ad.show(activity, RewardListener(fired))
            true
        } catch (e: Throwable) {
            // When show throws, the closed callback runs rather than the reward, marking the
            // shared failure flag and starting a reload.
            dismissAndNotify(showFailed, onRewarded, onClosed, this, false)
            false
        }
    }

    companion object {
        @JvmStatic
        fun dismissAndNotify(
            flag: BooleanFlag,
            onRewarded: DeferredCleanupTask,
            onClosed: () -> Unit,
            manager: RewardedAdManager,
            rewarded: Boolean,
        ) {
            if (flag.value) return
            flag.value = true
            if (rewarded) onRewarded.invoke() else onClosed()
            val adUnitId = manager.pendingAdUnitId
            if (adUnitId != null) manager.loadAd(adUnitId)
        }
    }
}
