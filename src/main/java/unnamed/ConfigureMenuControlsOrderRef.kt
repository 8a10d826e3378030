/*
 * Applies a list of menu button configs to the archive screen. It hides all four main menu
 * buttons, then shows each one according to its config flag, in the order of the list. It then
 * rebuilds the bottom constraints so the buttons stack upward from the bottom of the menu sheet.
 * The create-folder button, when present, is placed above the configured ones.
 */
package unnamed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.alreno.aruler.archive_custom.activities.ArchiveActivity

class ConfigureMenuControlsOrderRef(val activity: ArchiveActivity) {
    suspend operator fun invoke(items: List<MainMenuButtonConfig>) {
        val mainMenuButtons = mutableMapOf(
            MainMenuButton.AR_PLAN to activity.arplanButton,
            MainMenuButton.PHOTORULER to activity.photorulerButton,
            MainMenuButton.MANUAL_PLAN to activity.manualPlanButton,
            MainMenuButton.AR_RULER to activity.arulerButton,
        )
        // Hides every mapped button first, so a button missing from items stays hidden.
        mainMenuButtons.values.forEach { it?.visibility = View.GONE }

        val fixedTopMenuButtons = listOfNotNull(
            activity.createFolderButton,
        )

        // Keeps the order of items and drops configs whose button is null. Buttons set to GONE
        // stay in this list, and ConstraintLayout collapses them inside the stack.
        val visibleMainMenuButtons = items
            .mapNotNull { config ->
                val btn = mainMenuButtons[config.button]

                btn?.run {
                    this.visibility = if (config.isVisible) View.VISIBLE else View.GONE
                }

                btn
            }

        val visibleButtons: List<View> = visibleMainMenuButtons + fixedTopMenuButtons

        // Without a menu sheet the visibility changes above still apply, but no constraints
        // change.
        val constraintLayout: ConstraintLayout = activity.menuSheet ?: return

        val constraintSet = ConstraintSet()
        // Cloning copies the sheet's current constraints, so only the bottom anchors connected
        // below change.
        constraintSet.clone(constraintLayout)


        // Example: if items list AR_RULER and then PHOTORULER, AR_RULER's bottom attaches to the
        // parent's bottom. PHOTORULER's bottom attaches to AR_RULER's top, and create-folder's
        // bottom attaches to PHOTORULER's top.
        visibleButtons.forEachIndexed { index, view ->
            when (index) {
                0 -> constraintSet.connect(
                    view.id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )

                else -> {
                    val previousView = visibleButtons[index - 1]
                    constraintSet.connect(
                        view.id,
                        ConstraintSet.BOTTOM,
                        previousView.id,
                        ConstraintSet.TOP
                    )
                }
            }
        }

        // Nothing on screen moves until the edited set is applied back to the layout.
        constraintSet.applyTo(constraintLayout)
    }
}
