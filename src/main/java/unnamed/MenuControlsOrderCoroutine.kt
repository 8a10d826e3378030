/*
 * Collects menu button configs from the activity's repository and reapplies order and visibility
 * on every emission. One handler serves the whole collection.
 */
package unnamed

import com.alreno.aruler.archive_custom.activities.ArchiveActivity

class MenuControlsOrderCoroutine(@JvmField val activity: ArchiveActivity) {
    suspend fun run() = activity.mainMenuButtonConfigRepository.loadConfigs()
        .collect(ConfigureMenuControlsOrderRef(activity)::invoke)
}
