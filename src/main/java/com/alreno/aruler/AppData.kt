package com.alreno.aruler

import android.app.Application
import com.alreno.aruler.remoteconfig.LimitedMeasurementsConfig
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.HiltAndroidApp
import unnamed.AnalyticsLogger
import unnamed.ArCoreInitializer
import unnamed.DataStore
import unnamed.InterstitialAdLoader

/** The application: holds the ad module, the data store and the interstitial loader that the screens share. */
@HiltAndroidApp(Application::class)
class AppData : Hilt_AppData() {
    lateinit var arCoreInitializer: ArCoreInitializer
    lateinit var dataStore: DataStore
    lateinit var interstitialAd: InterstitialAdLoader

    override fun onCreate() {
        super.onCreate()
        AnalyticsLogger.analytics = FirebaseAnalytics.getInstance(this)
        LimitedMeasurementsConfig.db = getSharedPreferences("limited_measurements_config", MODE_PRIVATE)
        arCoreInitializer = ArCoreInitializer()
        dataStore = DataStore()
        interstitialAd = InterstitialAdLoader(this)
    }

    companion object {
        /** The archive's filter that shows everything, and the empty search text. */
        const val NO_FILTER = ""
        const val DEFAULT_STR = ""
        /** The text the archive's search opens with. */
        @JvmField var searchQuery = ""
    }
}
