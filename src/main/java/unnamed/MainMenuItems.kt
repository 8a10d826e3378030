package unnamed

import com.alreno.aruler.remoteconfig.MainMenuDefaults
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The main menu's items, with the ids that remote config "main_menu_ui" names them by. */
enum class MainMenuItem(val id: String) {
    AR_PLAN("arplan"),
    PHOTORULER("photoruler"),
    MANUAL_PLAN("manual_plan"),
    AR_RULER("aruler"),
}

typealias MainMenuButton = MainMenuItem

/**
 * The main menu's items from remote config "main_menu_ui": its ARCore list where ARCore is
 * available, else the other one. The remote config stand-in serves the defaults the code sets.
 */
class MainMenuButtonConfigRepository(private val arCoreAvailable: () -> Boolean) {
    fun loadConfigs(): Flow<List<MainMenuButtonConfig>> = flow {
        val config = MainMenuDefaults.config
        val buttons = if (arCoreAvailable()) config.arCore else config.nonArCore
        emit(buttons.mapNotNull { button -> MainMenuItem.entries.firstOrNull { it.id == button.id }?.let { MainMenuButtonConfig(it, button.isVisible) } })
    }
}
