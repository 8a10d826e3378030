/*
 * Paywall screen hosted in Compose that connects the injected billingManager for itself during
 * onCreate. Unlike BaseComponentActivity, it turns off decor fitting and applies insets on every
 * resume rather than once in onCreate, picking the controller by SDK level.
 */
package com.alreno.aruler.presentation.blackfriday

import android.os.Build
import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.BillingManager
import unnamed.BlackFridayPaywallContent
import unnamed.ComposeHost
import unnamed.DecorViewCallback
import unnamed.InsetsController
import unnamed.StateHolder
import unnamed.WindowUtils

@AndroidEntryPoint(BillingManager.BillingHostActivity::class)
class BlackFridayPaywallActivity : Hilt_BlackFridayPaywallActivity() {

    companion object {
        const val DEFAULT_MODE3 = 0
    }

    @Inject
    lateinit var billingManager: BillingManager

    var billingState: StateHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billingManager.connectForActivity(this)
        ComposeHost.setContent(this) {
            BlackFridayPaywallContent(this)
        }
    }

    override fun onResume() {
        super.onResume()
        WindowUtils.setDecorFitsSystemWindows(window, false)
        val keyboardCallback = DecorViewCallback(window.decorView)
        val sdkInt = Build.VERSION.SDK_INT
        val insetsController: InsetsController.Impl =
            when {
                // SDK 35 and up gets Api35Impl, SDK 30 to 34 gets Api30Impl, and anything older
                // gets BaseImpl.
                sdkInt >= 35 -> InsetsController.Api35Impl(window, keyboardCallback)
                sdkInt >= 30 -> InsetsController.Api30Impl(window, keyboardCallback)
                else -> InsetsController.BaseImpl(window, keyboardCallback)
            }
        // 0x207 equals 519, the value BaseComponentActivity applies.
        insetsController.applyInsetTypes(0x207)
        insetsController.applyBehavior()
    }
}
