package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.alreno.aruler.remoteconfig.AdsConfig
import com.android.billingclient.api.Purchase

/** The app's settings and purchase state, kept in the prefs "mysettings aruler". */
object BuildFlags {
    const val UNIT_KEY = "units"
    private const val PRO_KEY = "pro"
    private const val SORT_KEY = "sortMode"

    lateinit var preferences: SharedPreferences

    /** True once a purchase was applied; it unlocks the paid tools and removes the ads. */
    @JvmField var isPro = false
    @JvmField var isPremium = false
    @JvmField var isAdFree = false
    /** All AR tools open: only with a purchase. */
    @JvmStatic val allToolsUnlocked: Boolean get() = isPro
    /** Set once a recent one-time purchase was consumed. */
    @JvmField var purchaseProcessed = false
    /** The limited free mode (a remote-config experiment): saved documents can't be opened. Off here. */
    @JvmField var limitedMode = false
    /** The archive's order: 1 newest first, 2 oldest first, 5 by name, 6 by type. */
    @JvmField var sortMode = 1
    /** Sharing captures is for paid users. */
    @JvmField var SHARING_ALLOWED = false
    /** How many photos, videos and plans were saved; a fresh capture's name counts on from them. */
    @JvmField var AMEASUREMENTS_PHOTO_COUNT = 0
    @JvmField var AMEASUREMENTS_VIDEO_COUNT = 0
    @JvmField var AMEASUREMENTS_PLAN_COUNT = 0

    val isUnitsSelected: Boolean get() = preferences.contains(UNIT_KEY)

    /** AR screen settings: first run and first plane detection show their advice once. */
    @JvmField var firstRun = true
    @JvmField var firstPlaneDetection = true
    @JvmField var advancedPlanes = false
    @JvmField var hintsDisabled = false
    @JvmField var snapEnabled = false
    @JvmField var planeFanEnabled = false
    @JvmField var planeStyle = 0
    /** The AR hints' tutorial (ArHintManager): 0 start measuring, 1 tap to finish, 2 take a photo, 3 record a video. */
    @JvmField var tutorialStage = 0
    @JvmField var uiScale = 1f
    @JvmField var density = 1f
    @JvmField var isRelease = true
    @JvmField var debug = false
    @JvmField var active = false
    @JvmField var disabled = false
    /** The rate dialog was shown ("rate app"); it shows only once. */
    @JvmField var rated = false

    /** Start-up: opens the settings and gives the remote configs their store. */
    @JvmStatic
    fun setup(context: Context) {
        preferences = context.getSharedPreferences("mysettings aruler", 0)
        AdsConfig.db = preferences
        apply(context)
    }

    /** Re-reads the purchase state and the chosen unit from the settings. */
    @JvmStatic
    fun apply(context: Context) {
        if (!::preferences.isInitialized) preferences = context.getSharedPreferences("mysettings aruler", 0)
        isPro = preferences.getBoolean(PRO_KEY, false)
        isPremium = isPro
        isAdFree = isPro
        SHARING_ALLOWED = isPro
        sortMode = preferences.getInt(SORT_KEY, 1)
        firstRun = preferences.getBoolean("first run aruler", true)
        firstPlaneDetection = preferences.getBoolean("first plane detection", true)
        tutorialStage = preferences.getInt("tutorial stage", 0)
        AMEASUREMENTS_PHOTO_COUNT = preferences.getInt("number of saved images", 0)
        AMEASUREMENTS_VIDEO_COUNT = preferences.getInt("number of saved video", 0)
        AMEASUREMENTS_PLAN_COUNT = preferences.getInt("nubmer of saved planes", 0)
        rated = preferences.getBoolean("rate app", false)
        UnitFormat.load()
    }

    @JvmStatic
    fun setFlag(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun setTutorialStage(stage: Int) {
        tutorialStage = stage
        putInt(stage, "tutorial stage")
    }

    /** The tool the AR screen opens with next time. */
    @JvmStatic
    fun saveRulerType(type: RulerType) {
        putInt(type.sharedPrefCode, "ARuler type")
    }

    @JvmStatic
    fun setSortMode(mode: Int) {
        sortMode = mode
        putInt(mode, SORT_KEY)
    }

    @JvmStatic
    fun putInt(value: Int, key: String) {
        preferences.edit().putInt(key, value).apply()
    }

    /** Applies the purchases that billing found (isNew: just bought) and tells the resumed screens. */
    @JvmStatic
    fun setNewBillingPurchases(purchases: List<Purchase>, isNew: Boolean) {
        if (purchases.isEmpty()) return
        setPremium(isNew)
    }

    /** Turns premium on (isNew: just bought) and tells the resumed screens. */
    @JvmStatic
    fun setPremium(isNew: Boolean) {
        preferences.edit().putBoolean(PRO_KEY, true).apply()
        isPro = true
        isPremium = true
        isAdFree = true
        SHARING_ALLOWED = true
        AnalyticsBus.post(PurchaseEvent(isNew))
    }
}
