/*
 * Base activity that, on top of the locale-wrapped parent, turns off decor fitting and applies
 * insets through a controller chosen by SDK level.
 */
package com.alreno.aruler.presentation

import android.os.Build
import android.os.Bundle
import unnamed.DecorViewCallback
import unnamed.InsetsController
import unnamed.WindowUtils

abstract class BaseComponentActivity : LocalizedComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // lay out content edge to edge
        WindowUtils.setDecorFitsSystemWindows(window = window, decorFitsSystemWindows = false)
        val keyboardCallback = DecorViewCallback(window.decorView)
        val sdkInt = Build.VERSION.SDK_INT
        // Picks the newest implementation the device supports; for example, SDK 33 fails the 35
        // check and gets Api30Impl, and SDK 29 falls through to BaseImpl.
        val insetsController: InsetsController.Impl =
            when {
                sdkInt >= 35 -> InsetsController.Api35Impl(window, keyboardCallback)
                sdkInt >= 30 -> InsetsController.Api30Impl(window, keyboardCallback)
                else -> InsetsController.BaseImpl(window, keyboardCallback)
            }
        // Same value that BlackFridayPaywallActivity passes as 0x207.
        insetsController.applyInsetTypes(519)
        insetsController.applyBehavior()
    }
}
