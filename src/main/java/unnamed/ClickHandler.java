/*
 * Shared click listener whose kind decides how the target is treated: kind 0 casts it to the
 * archive activity, any other kind to a main-UI popup. For a popup it leaves selection mode,
 * collapses the tool panel, shows the controls again, recreates the active tool from the static
 * selected tool, makes the activity the current listener and dismisses the popup. For the archive
 * activity it logs the manual-plan project choice and the non-ARCore mode choice together with the
 * current ARCore availability, hides the menu and shows an alert dialog with composed content.
 */
package unnamed;

import android.view.View;

import com.google.ar.core.ArCoreApk;
import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.ARulerMainUIActivity;
import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

public final class ClickHandler
implements View.OnClickListener {

    public final Object target;

    public final int kind;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        Object source = target;
        switch (kind) {
            // Every non-zero kind lands here; a target of another type makes the cast throw
            // ClassCastException.
            default:
                MainUiPopup popup = (MainUiPopup) source;
                ARulerMainUIActivity activity = popup.activity;
                activity.isSelectionMode = false;
                activity.toolPanel.expanded = false;
                activity.hideSelectionUi();
                activity.topControls.setVisibility(0);
                activity.bottomControls.setVisibility(0);
                activity.setControlsVisibility(0);
                activity.updateUi();
                // The tool is rebuilt from the static selection and its own locked flag before
                // refreshState() runs.
                activity.activeTool = activity.createTool(ARulerActivity.selectedTool, ARulerActivity.selectedTool.isToolLocked());
                activity.refreshState();
                activity.currentListener = activity;
                popup.dismiss();
                return;
            case 0:
                break;
        }
        ArchiveActivity archiveActivity = (ArchiveActivity) source;
        ArCoreAnalytics.AddProjectOption addProjectOption = ArCoreAnalytics.AddProjectOption.MANUAL_PLAN;
        // getClass() only null-checks the helper; the logging calls themselves are static.
        archiveActivity.analyticsHelper.getClass();
        ArCoreAnalytics.logAddProjectSelection(addProjectOption);
        ArCoreAnalytics.ArModeVariant arModeVariant = ArCoreAnalytics.ArModeVariant.NON_ARCORE;
        ArCoreApk.Availability arCoreAvailability = archiveActivity.checkArCoreAvailability();
        archiveActivity.analyticsHelper.getClass();
        ArCoreAnalytics.logArModeChoice(arModeVariant, arCoreAvailability);
        archiveActivity.hideMenu();
        MultiActionFunction action = new MultiActionFunction(archiveActivity, 0);
        ComposeLambdaContent composeLambdaContent = new ComposeLambdaContent(action, 0);
        ComposeContent composeContent = new ComposeContent(1184054054, true, composeLambdaContent);
        // The dialog body is composed from an action bound to this activity, wrapped in content
        // that is passed a fixed key.
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(archiveActivity, composeContent);
        alertDialogBuilder.show();
    }
}
