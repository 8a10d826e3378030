/*
 * Holds the archive screen's add-project flow. AlertDialogBuilder puts compose content into a
 * bottom sheet that uses the activity's lifecycle, view model and saved-state owners.
 * AddProjectDialogContent supplies the ARCore install sheet as that content. ProjectCreator logs
 * which main menu item was picked, hides the menu and opens the matching screen, passing along the
 * folder that was selected when the menu opened.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.alreno.aruler.R
import com.alreno.aruler.ar.ARulerMainUIActivity
import com.alreno.aruler.archive_custom.activities.ArchiveActivity
import com.alreno.aruler.presentation.photomeasure.referencescene.PhotorulerActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Takes a value (here: whether ARCore is there to add an AR project). */
fun interface ValueConsumer {
    fun accept(value: Any)
}

/** Shows compose content in a bottom sheet; the content gets the sheet to close it. */
class AlertDialogBuilder(private val activity: ArchiveActivity, private val content: ComposableLambda) {
    fun show(): BottomSheetDialog {
        val sheet = BottomSheetDialog(activity)
        val view = ComposeView(activity).apply {
            // The compose view lives in the sheet's own window, outside the activity's view tree,
            // so the activity's owners are attached to it directly; compose content looks these
            // owners up through the view tree.
            setViewTreeLifecycleOwner(activity)
            setViewTreeViewModelStoreOwner(activity)
            setViewTreeSavedStateRegistryOwner(activity)
            // The content lambda is invoked directly with the sheet, the current composer and a
            // changed mask of 0, which lets the content dismiss the sheet itself.
            setContent { content.invoke(sheet, currentComposer, 0) }
        }
        sheet.setContentView(view)
        sheet.show()
        // The shown sheet is returned so that a caller can dismiss it later.
        return sheet
    }
}

/**
 * The ARCore install sheet: download asks for the install; closing it opens the main menu with the
 * items that need no ARCore.
 */
class AddProjectDialogContent(private val activity: ArchiveActivity) : (BottomSheetDialog, Composer, Int) -> Unit {
    private val sheetContent: @Composable (BottomSheetDialog) -> Unit = { sheet -> ArCoreInstallSheet(sheet, activity) }

    /**
     * Forwards the sheet, composer and changed mask to the composable lambda, bridging the
     * three-argument function type that AlertDialogBuilder calls to a plain composable taking the
     * sheet.
     */
    override fun invoke(sheet: BottomSheetDialog, composer: Composer, changed: Int) {
        (sheetContent as ComposableLambda).invoke(sheet, composer, changed)
    }
}

@Composable
private fun ArCoreInstallSheet(sheet: BottomSheetDialog, activity: ArchiveActivity) {
    Column(Modifier.fillMaxWidth().background(Color(0xFF1B2A41)).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.arcore_install_title), color = Color.White)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Button(onClick = { ArCoreInstallTask(0, sheet, activity).invoke() }) { Text(stringResource(R.string.arcore_install_download)) }
            // Closing still leads on to adding a project: the simple-close choice is logged, the
            // sheet is dismissed, and then startAddingNewProject runs.
            TextButton(onClick = {
                ArCoreAnalytics.logInstallRequestChoice(ArCoreAnalytics.InstallSelection.SIMPLE_CLOSE)
                sheet.dismiss()
                activity.startAddingNewProject()
            }) { Text(stringResource(R.string.close), color = Color.White) }
        }
    }
}

/** Starts the project that a main menu item stands for. */
class ProjectCreator(private val activity: ArchiveActivity) {
    fun create(item: MainMenuItem) {
        // The chosen option is logged before anything opens. Being an expression, this when must
        // cover every MainMenuItem, so a new item needs a mapping here as well as a branch below.
        ArCoreAnalytics.logAddProjectSelection(
            when (item) {
                MainMenuItem.AR_PLAN -> ArCoreAnalytics.AddProjectOption.ARPLAN
                MainMenuItem.PHOTORULER -> ArCoreAnalytics.AddProjectOption.PHOTORULER
                MainMenuItem.MANUAL_PLAN -> ArCoreAnalytics.AddProjectOption.MANUAL_PLAN
                MainMenuItem.AR_RULER -> ArCoreAnalytics.AddProjectOption.ARULER
            }
        )
        activity.hideMenu()
        // A new document goes into the folder whose add button opened the menu, if any.
        val projectPath = activity.selectedFolder?.folderPath()
        // projectPath is read before any branch clears selectedFolder, so the folder still reaches
        // the photo ruler and the manual-plan sheet.
        when (item) {
            MainMenuItem.AR_PLAN -> openArPlan()
            // The ruler opens for a result under request code 90, and no folder path is passed to
            // it.
            MainMenuItem.AR_RULER -> activity.startActivityForResult(Intent(activity, ARulerMainUIActivity::class.java), 90)
            // A null path from the photo sheet opens nothing and leaves the selected folder as it
            // was. A real path clears the folder and opens the photo ruler with the image and the
            // remembered project path.
            MainMenuItem.PHOTORULER -> PhotoProviderSheet.show(activity) { path ->
                if (path != null) {
                    activity.selectedFolder = null
                    activity.startActivity(Intent(activity, PhotorulerActivity::class.java)
                        .putExtra(PhotorulerActivity.KEY_IMAGE_PATH, path)
                        .putExtra(PhotorulerActivity.KEY_PROJECT_PATH, projectPath))
                }
            }
            MainMenuItem.MANUAL_PLAN -> {
                // The manual plan is logged as the non-ARCore mode, together with the current
                // ARCore availability.
                ArCoreAnalytics.logArModeChoice(ArCoreAnalytics.ArModeVariant.NON_ARCORE, activity.checkArCoreAvailability())
                // The folder is cleared before the sheet shows; its path is already kept in
                // projectPath.
                activity.selectedFolder = null
                PhotoProviderSheet.showForManualPlan(activity, projectPath)
            }
        }
    }

    /** The sibling AR plan app, or where it is not installed, a prompt to get it from the store. */
    private fun openArPlan() {
        // A launch intent exists only when the AR plan package is installed and launchable, so its
        // presence decides between opening the app and prompting for the install.
        val launch = activity.packageManager.getLaunchIntentForPackage(AR_PLAN_PACKAGE)
        if (launch != null) {
            activity.startActivity(launch)
            return
        }
        activity.logEvent("arplan_dialog_showed")
        android.app.AlertDialog.Builder(activity)
            .setTitle(R.string.arplan_install_title)
            .setPositiveButton(R.string.install) { _, _ ->
                activity.logEvent("arplan_go_to_market")
                // The market scheme opens the store app. Where no activity handles that scheme,
                // the same details page is opened over http instead.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$AR_PLAN_PACKAGE")))
                } catch (e: ActivityNotFoundException) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$AR_PLAN_PACKAGE")))
                }
            }
            .setNegativeButton(R.string.close, null)
            .show()
    }

    companion object {
        const val AR_PLAN_PACKAGE = "com.alreno.arplan"
    }
}

/** An analytics helper of the screen that holds it. */
open class BaseTracker(@JvmField val value: Int)
