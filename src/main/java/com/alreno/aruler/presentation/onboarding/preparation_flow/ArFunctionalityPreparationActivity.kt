/*
 * Runs the AR onboarding preparation as a two-route Compose navigation graph: it asks for camera
 * permission only when it is not yet held, then shows surface detection hints. When the hints
 * finish, openNextScreen uses the key_should_show_paywall launch extra to choose what comes next.
 * That is either a paywall, whose kind depends on a one-day special-offer window kept in shared
 * preferences and on experiment settings, or the loading screen's navigator. The activity finishes
 * itself after either choice.
 */
package com.alreno.aruler.presentation.onboarding.preparation_flow

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.alreno.aruler.start_screen.LoadingActivity
import com.alreno.aruler.subscription.onetime.OneTimeActivity
import com.alreno.aruler.subscription.onetime.StartOneTimeActivity
import com.alreno.aruler.subscription.special.SpecialOfferActivity
import com.alreno.aruler.subscription.special.SpecialOfferFeaturesActivity
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity
import com.alreno.aruler.subscription.special.StartSpecialOfferFeaturesActivity
import com.alreno.aruler.subscription.twosubs.StartTwoSubscriptionsPaywallActivity
import config.ExperimentSettings
import config.PurchaseVariant
import config.RemoteConfig
import com.alreno.aruler.presentation.BaseComponentActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseComponentActivity::class)
class ArFunctionalityPreparationActivity : Hilt_ArFunctionalityPreparationActivity() {
    companion object {
        @JvmStatic
        fun openNextScreen(activity: ArFunctionalityPreparationActivity, permissionsGranted: Boolean) {
            when {
                permissionsGranted -> {
                    val sp = activity.getSharedPreferences("special_offer_config.prefs", Context.MODE_PRIVATE)
                    var specialOfferActive = false
                    // Without is_activated, specialOfferActive stays false and the
                    // two-subscription paywall is chosen.
                    if (sp.getBoolean("is_activated", false)) {
                        // remember when the activated offer was shown for the first time
                        if (sp.getBoolean("is_activated", false)) {
                            val currentTimeMillis = System.currentTimeMillis()
                            // show_time is written only once, so the window runs from the first
                            // time this path ran and is not reset on later launches.
                            if (sp.getLong("show_time", -1L) == -1L) {
                                val editor = sp.edit()
                                editor.putLong("show_time", currentTimeMillis)
                                editor.apply()
                            }
                        }
                        // the offer stays available for one day after it was first shown
                        if (System.currentTimeMillis() - sp.getLong("show_time", -1L) <= 86400000L) {
                            specialOfferActive = true
                        }
                    }
                    // PurchaseVariant B is checked before the remote config value, and the plain
                    // special offer is the fallback; every intent carries APP_START and
                    // MODE_FEATURE_LIST.
                    val intent = when {
                        specialOfferActive -> when {
                            ExperimentSettings.value() === PurchaseVariant.B -> {
                                Intent(activity, StartOneTimeActivity::class.java)
                                    .putExtras(OneTimeActivity.LaunchArgs.createExtras("APP_START", "MODE_FEATURE_LIST"))
                            }
                            RemoteConfig.value() == "androidSpecial1SubFeatures" -> {
                                Intent(activity, StartSpecialOfferFeaturesActivity::class.java)
                                    .putExtras(SpecialOfferFeaturesActivity.LaunchArguments.createArguments("APP_START", "MODE_FEATURE_LIST"))
                            }
                            else -> {
                                Intent(activity, StartSpecialOfferActivity::class.java)
                                    .putExtras(SpecialOfferActivity.LaunchArgs.createExtras("APP_START", "MODE_FEATURE_LIST"))
                            }
                        }
                        else -> Intent(activity, StartTwoSubscriptionsPaywallActivity::class.java)
                            .putExtras(Bundle().apply {
                                putString("KEY_SOURCE", "APP_START")
                                putString("KEY_SHOW_MODE", "MODE_FEATURE_LIST")
                            })
                    }
                    activity.startActivity(intent)
                }
                else -> {
                    LoadingActivity.Navigator.openNextScreen(activity)
                }
            }
            // Runs after both branches, so this flow is off the back stack whichever screen
            // follows.
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captured by the onFinish lambda below, where it chooses between the paywall and the
        // loading screen, not camera access.
        val shouldShowPaywall = intent.getBooleanExtra("key_should_show_paywall", false)

        setContent {
            val navController = rememberNavController()
            val activity = this@ArFunctionalityPreparationActivity

            // A user who already granted the camera permission starts directly on the hints route.
            NavHost(
                navController = navController,
                startDestination = if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED)
                    "surface_detection_hints"
                else
                    "permission_request"
            ) {
                composable("permission_request") {
                    PermissionRequestScreen(
                        onPermissionGranted = { navController.navigate("surface_detection_hints") }
                    )
                }
                composable("surface_detection_hints") {
                    SurfaceDetectionHintsScreen(
                        onFinish = { openNextScreen(activity, shouldShowPaywall) }
                    )
                }
            }
        }
    }

}
