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
        arCoreInitializer.interstitial = interstitialAd
    }

    companion object {
        /** The archive's filter that shows everything, and the empty search text. */
        const val NO_FILTER = ""
        const val DEFAULT_STR = ""
        /** The text the archive's search opens with. */
        @JvmField var searchQuery = ""

        /** The AR labels' colours: accent (shapes, aim), default (new shapes), highlight (grabbed handles), callout plate. */
        @JvmField var accentColor = 0xFFFFC83D.toInt()
        @JvmField var defaultColor = 0xFF2F80ED.toInt()
        @JvmField var highlightColor = 0xFF2F80ED.toInt()
        @JvmField var calloutColor = 0xFF1E3550.toInt()
        /** The scroll views' fading-edge colour: 0, none, as the platform draws by default. */
        @JvmField var solidColor = 0

        /** The shapes' drawing scale: normal, and large for locked tools. */
        @JvmField var normalScale = 1
        @JvmField var largeScale = 2

        /** The tracking shapes' drawing scale in release and debug builds, and when depth is off. */
        @JvmField var releaseTrackingParams = 1
        @JvmField var debugTrackingParams = 1
        @JvmField var fallbackTrackingParams = 1

        /** What precedes each AR label's value, e.g. "" + "100 cm" for a length. */
        @JvmField var distancePrefix = ""
        @JvmField var lengthPrefix = ""
        @JvmField var dotLabelPrefix = ""
        @JvmField var autoLabelPrefix = ""
        @JvmField var heightLabelPrefix = "H "
        @JvmField var perimeterPrefix = "P "
        @JvmField var perimeterLabel = "P "
        @JvmField var areaPrefix = "S "
        @JvmField var areaLabel = "S "
        @JvmField var volumePrefix = "V "
        @JvmField var radiusLabelPrefix = "R "
    }
}
