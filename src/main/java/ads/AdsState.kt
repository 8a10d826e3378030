package ads

import unnamed.BuildFlags

/** Ads show unless premium turned them off. */
object AdsState {
    val adsEnable: Boolean get() = !BuildFlags.isAdFree
}
