/*
 * Pairs a main menu button with whether it is shown.
 */
package unnamed

data class MainMenuButtonConfig(val button: MainMenuButton, val isVisible: Boolean)
