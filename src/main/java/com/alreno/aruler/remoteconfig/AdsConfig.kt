/*
 * Keeps the ad placement flags in shared preferences. Each read of defaultParams returns the
 * stored JSON copy when it parses; otherwise it stores the built-in default, logs its variant as
 * an ads_distribution event and returns it. The db field must be set before the first read.
 */
package com.alreno.aruler.remoteconfig

import android.content.SharedPreferences
import android.os.Bundle

import unnamed.AnalyticsLogger
import unnamed.JsonConverter

object AdsConfig {
    class Params(
        val banner: Boolean,
        val interstitial: Boolean,
        val native: Boolean,
    ) {
        /**
         * The built-in default gives "btrueifalsentrue".
         */
        val variant get() = "b${banner}i${interstitial}n$native"
    }

    val defaultParams: Params get() = resolveParams(Params(banner = true, interstitial = false, native = true))


    lateinit var db: SharedPreferences
    private fun resolveParams(defaultParams: Params): Params {
        val serializedExistingParams: String? = db.getString("prefs_ads", null)
        if (serializedExistingParams != null) {
            (JsonConverter.fromJson(Params::class.java, serializedExistingParams) as Params?)?.let {
                return it
            }
        }
        val serializedDefaultParams = JsonConverter.instance.toJson(defaultParams)
        db.edit().putString("prefs_ads", serializedDefaultParams).apply()
        val resolvedParams = JsonConverter.fromJson(Params::class.java, serializedDefaultParams) as Params?
        AnalyticsLogger.logEvent(Bundle().apply {
            putString("variant", defaultParams.variant)
        }, "ads_distribution")
        // If the stored round trip yields null, the in-memory default is returned instead.
        return resolvedParams ?: defaultParams
    }
}
