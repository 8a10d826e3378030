/*
 * Keeps one set of limited-measurement parameters in shared preferences as JSON. The first call
 * stores the given params, runs onCreate and logs the variant to analytics. Every later call
 * returns the stored copy, whatever params it is passed. db must be assigned before any call.
 */
package com.alreno.aruler.remoteconfig

import ads.AdsState
import analytics.Analytics
import android.content.SharedPreferences
import android.os.Bundle
import androidx.annotation.Keep
import json.GsonHolder

object LimitedMeasurementsConfig {
    lateinit var db: SharedPreferences

    fun getOrCreateParams(params: Params, onCreate: (()->Unit)? ): Params {
        val jsonStr = db.getString("prefs_limited_measurements", null)

        val savedAbTestParams: Params = jsonStr?.let {
            GsonHolder.gson.fromJson(it, Params::class.java)
        } ?: run {
            val json = GsonHolder.gson.toJson(params)
                .also {
                    db.edit()
                        .putString("prefs_limited_measurements", it)
                        .apply()
                }

            GsonHolder.gson.fromJson(json, Params::class.java)
                .also {
                    onCreate?.invoke()
                    Bundle()
                        .apply{
                            putString("variant", params.variant)
                        }
                        .also {
                            Analytics.firebase.logEvent("limited_measurements_distribution", it)
                        }
                }
        }?:params

        return savedAbTestParams
    }

    fun getDefaultParams() : Params = getOrCreateParams(
        Params(variant = "A", count = 4, activationTime = 24L * 60 * 60 * 1000), null)

    @Keep
    class Params(
        val variant: String,
        val count: Int,
        val activationTime: Long
    ) {
        // True only for variant B while ads are disabled.
        fun active() : Boolean{
            return variant == "B" && !AdsState.adsEnable
        }
    }
}
