/*
 * Builds the default menu once, when the object is initialized. The arCore list shows the AR plan
 * and AR ruler buttons and hides photo ruler and manual plan, while the nonArCore list shows only
 * photo ruler and manual plan.
 */
package com.alreno.aruler.remoteconfig

import unnamed.MainMenuItem

object MainMenuDefaults {
    val config: MainMenuUiConfig = {
        val arCore = listOf(
            MainMenuUiConfig.ButtonConfig(MainMenuItem.AR_PLAN.id, isVisible = true),
            MainMenuUiConfig.ButtonConfig(MainMenuItem.PHOTORULER.id, isVisible = false),
            MainMenuUiConfig.ButtonConfig(MainMenuItem.MANUAL_PLAN.id, isVisible = false),
            MainMenuUiConfig.ButtonConfig(MainMenuItem.AR_RULER.id, isVisible = true),
        )
        val nonArCore = listOf(
            MainMenuUiConfig.ButtonConfig(MainMenuItem.PHOTORULER.id, isVisible = true),
            MainMenuUiConfig.ButtonConfig(MainMenuItem.MANUAL_PLAN.id, isVisible = true),
        )
        MainMenuUiConfig(arCore, nonArCore)
    }()
}
