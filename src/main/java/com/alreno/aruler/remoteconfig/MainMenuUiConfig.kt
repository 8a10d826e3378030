/*
 * Holds two ordered button lists, each pairing a menu item id with its visibility.
 */
package com.alreno.aruler.remoteconfig

data class MainMenuUiConfig(
    val arCore: List<ButtonConfig>,
    val nonArCore: List<ButtonConfig>,
) {
    data class ButtonConfig(
        val id: String,
        val isVisible: Boolean,
    )
}
