/*
 * Reacts to a Boolean result for the add-project action. True prepares creation, installs a fresh
 * ProjectCreator and starts adding a project. False logs that an install request was shown, with
 * source ADD_PROJECT and the current ARCore availability, and then shows a Compose-based alert
 * dialog.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.google.ar.core.ArCoreApk;
import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

public final class ArchiveAddProjectListener implements ValueConsumer
{
    public final ArchiveActivity activity;
    
    public ArchiveAddProjectListener(final ArchiveActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void accept(final Object o) {
        // Unboxing throws NullPointerException for null and the cast throws ClassCastException for
        // a non-Boolean.
        final boolean b = (Boolean)o;
        final ArchiveActivity archiveActivity = this.activity;
        if (b) {
            archiveActivity.prepareProjectCreation();
            // Each true value replaces any earlier projectCreator before the new project is
            // started.
            archiveActivity.projectCreator = new ProjectCreator(archiveActivity);
            archiveActivity.startAddingNewProject();
            return;
        }
        final ArCoreAnalytics.InstallRequestSource source = ArCoreAnalytics.InstallRequestSource.ADD_PROJECT;
        final ArCoreApk.Availability checkArCoreAvailability = archiveActivity.checkArCoreAvailability();
        // Availability is queried at the moment of logging, so the event records the state as it
        // is when the dialog opens.
        ArCoreAnalytics.logInstallRequestShown(source, checkArCoreAvailability);
        final AddProjectDialogContent dialogContent = new AddProjectDialogContent(archiveActivity);
        final ComposableLambda composeContent = ComposableLambdaKt.composableLambdaInstance(-74633062, true, dialogContent);
        new AlertDialogBuilder(archiveActivity, composeContent).show();
    }
}
