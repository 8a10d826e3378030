package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.alreno.aruler.remoteconfig.AdsConfig
import com.android.billingclient.api.Purchase

/** The app's settings and purchase state, kept in the prefs "mysettings aruler". */
object BuildFlags {
    const val UNIT_KEY = "units"
    private const val PRO_KEY = "pro"

    lateinit var preferences: SharedPreferences

    /** True once a purchase was applied; it unlocks the paid tools and removes the ads. */
    @JvmField var isPro = false
    @JvmField var isPremium = false
    @JvmField var isAdFree = false
    /** Set once a recent one-time purchase was consumed. */
    @JvmField var purchaseProcessed = false

    val isUnitsSelected: Boolean get() = preferences.contains(UNIT_KEY)

    /** Start-up: opens the settings and gives the remote configs their store. */
    @JvmStatic
    fun setup(context: Context) {
        preferences = context.getSharedPreferences("mysettings aruler", 0)
        AdsConfig.db = preferences
        apply(context)
    }

    /** Re-reads the purchase state from the settings. */
    @JvmStatic
    fun apply(context: Context) {
        if (!::preferences.isInitialized) preferences = context.getSharedPreferences("mysettings aruler", 0)
        isPro = preferences.getBoolean(PRO_KEY, false)
        isPremium = isPro
        isAdFree = isPro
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
        AnalyticsBus.post(PurchaseEvent(isNew))
    }
}
