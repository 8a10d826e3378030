/*
 * Shows a loading screen that plays a video and fills a progress bar over a delay chosen from the
 * ad flags, while an interstitial ad loads unless the build is ad-free. Navigator decides whether
 * this screen is opened at all. onCreate sets the delay, starts the ad load and binds three
 * required views. onResume starts a linear animator carrying progress, end and, when ads are on,
 * ad-loading listeners, and onPause cancels it.
 */
package com.alreno.aruler.start_screen

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alreno.aruler.AppData
import com.alreno.aruler.R
import com.alreno.aruler.SelectUnitsActivity
import com.alreno.aruler.archive_custom.activities.ArchiveActivity
import com.alreno.aruler.help_activities.FullScreenActivity
import com.alreno.aruler.remoteconfig.AdsConfig
import com.alreno.aruler.ui.VideoView

import unnamed.ActivityRunnable
import unnamed.AdLoadingUpdateListener
import unnamed.BuildFlags
import unnamed.ConsentManager
import unnamed.ErrorUtils
import unnamed.InterstitialAdLoader
import unnamed.LoadingAnimatorListener
import unnamed.LoadingBinding
import unnamed.NextClickListener
import unnamed.ProgressUpdateListener
import unnamed.ToastHolder
import unnamed.ViewLookup
import unnamed.isNetworkAvailable

class LoadingActivity : FullScreenActivity() {
    object Navigator {
        @JvmStatic
        fun openNextScreen(activity: Activity) {
            val guardConsent = ConsentManager.getInstance(activity.applicationContext).canRequestAds()
            // Opens this screen only when the build is not ad-free, consent allows requesting ads,
            // the interstitial flag is on and a network is available. Otherwise it goes straight
            // to ArchiveActivity if units are already selected, or to SelectUnitsActivity. Reading
            // defaultParams needs AdsConfig.db already assigned.
            val shouldShowLoading = !BuildFlags.isAdFree && guardConsent && AdsConfig.defaultParams.interstitial && activity.applicationContext.isNetworkAvailable
            if (shouldShowLoading) {
                activity.startActivity(Intent(activity, LoadingActivity::class.java))
            } else {
                activity.startActivity(
                    if (BuildFlags.isUnitsSelected) Intent(
                        activity,
                        ArchiveActivity::class.java
                    )
                    else Intent(activity, SelectUnitsActivity::class.java)
                )
            }
        }
    }

    // region ========================== data ==========================
    companion object {
        private const val INITIAL_STATE = 0
    }

    private lateinit var interstitialAd: InterstitialAdLoader
    private lateinit var binding: LoadingBinding

    /**
     * Animation length in ms, which onCreate replaces before onResume reads it.
     */
    private var splashDelayMs = 15_000
    private var animator: ValueAnimator? = null
    // endregion data

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        interstitialAd = (application as AppData).interstitialAd
        BuildFlags.apply(this)
        BuildFlags.putInt(BuildFlags.preferences.getInt("app_starts_counter", 0) + 1, "app_starts_counter")
        if (BuildFlags.isAdFree) {
            splashDelayMs = 2000
        } else {
            val params = AdsConfig.defaultParams
            // The first matching flag wins. With interstitial off and native on, for example, the
            // delay is 6000 ms; with all three off it is 2000 ms, the same as ad-free.
            splashDelayMs = when {
                params.interstitial -> 15000 // 15s
                params.native -> 6000 // 6s
                params.banner -> 6000 // 6s
                else -> 2000 // 2s
            }
            interstitialAd.load(getString(R.string.google_interstitial_ad_unit_id))
        }

        val view = LayoutInflater.from(this).inflate(R.layout.activity_loading, null, false)
        // Look up each child view in turn, remembering the id to report if one is missing
        var missingId = R.id.next
        val next = ViewLookup.findChildViewById(R.id.next, view) as TextView?
        if (next != null) {
            missingId = R.id.progress
            val progress = ViewLookup.findChildViewById(R.id.progress, view) as ProgressBar?
            if (progress != null) {
                missingId = R.id.video
                val video = ViewLookup.findChildViewById(R.id.video, view) as VideoView?
                if (video != null) {
                    binding = LoadingBinding().apply {
                        this.next = next
                        this.progress = progress
                        this.video = video
                    }
                    setContentView(view as ConstraintLayout)
                    (binding.video as VideoView).run {
                        setVideo(R.raw.loading_window)
                        setPlayWhenReady(true)
                    }
                    (binding.next as TextView).setOnClickListener(NextClickListener(this))
                    (binding.progress as ProgressBar).progress = INITIAL_STATE

                    logEvent("StartActivity_onCreate")
                    return
                }
            }
        }
        // Reached only if a lookup returned null. missingId names the first missing view, because
        // each id is set just before its lookup.
        ErrorUtils.throwNullPointer("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent) = when (keyCode) {
        // Back presses are consumed, so the back key never leaves this screen.
        KeyEvent.KEYCODE_BACK -> true
        else -> super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Removing listeners before cancel keeps the cancel from reaching LoadingAnimatorListener.
        // The stopped animator then lets the next onResume build a new one.
        animator?.run {
            removeAllListeners()
            cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // Close the screen when running under a different package name
        if (packageName == null || !packageName.contentEquals("com.alreno.aruler")) {
            ToastHolder.toast.run {
                runOnUiThread(ActivityRunnable(this@LoadingActivity, 0))
                finish()
            }
        }

        BuildFlags.apply(this)

        val duration = splashDelayMs.toLong()
        // A running animator is left alone. Since onPause cancels it, a resume after a pause
        // starts a fresh 0-to-1 run with the full duration, for example 15000 ms with
        // interstitials on.
        val shouldStartNewAnimation = animator?.isRunning != true
        if (!shouldStartNewAnimation) return

        ValueAnimator.ofFloat(0f, 1f)
            .setDuration(duration)
            .apply {
                interpolator = LinearInterpolator()
                addUpdateListener(ProgressUpdateListener(this@LoadingActivity))
                addListener(LoadingAnimatorListener(this@LoadingActivity))
                val animator = this
                // The ad-loading listener is added only when ads are on, matching onCreate, which
                // loads the interstitial only in that case.
                if (!BuildFlags.isAdFree) {
                    addUpdateListener(AdLoadingUpdateListener(this@LoadingActivity))
                }
                animator.start()
            }
            .also { animator = it }
    }
}
