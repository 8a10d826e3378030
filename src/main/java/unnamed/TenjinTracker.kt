package unnamed

import android.app.Activity
import android.content.Context
import com.tenjin.android.TenjinSDK

/** Gives Tenjin the activity it attributes to. */
class TenjinContextProvider(@JvmField val activity: Activity)

/** Holds the Tenjin attribution client of one activity. */
class TenjinTracker(context: Context, provider: TenjinContextProvider) {
    @JvmField
    val sdk: TenjinSDK = TenjinSDK.getInstance(provider.activity, context.packageName)
}
