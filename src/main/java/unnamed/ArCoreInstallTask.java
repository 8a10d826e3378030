package unnamed;

import android.os.Bundle;

import com.google.ar.core.ArCoreApk;
import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0: the ARCore install sheet's download button (first is the sheet, second the archive).
 */
public final class ArCoreInstallTask implements Function0 {
    // Selects which task invoke() performs
    public final int id;
    public final Object first;
    public final Object second;

    public ArCoreInstallTask(int i, Object obj, Object obj2) {
        this.id = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.id) {
            case 0:
                BottomSheetDialog dialogHandle = (BottomSheetDialog) this.first;
                ArchiveActivity archiveActivity = (ArchiveActivity) this.second;
                // The sheet is dismissed before the install request, so it is gone whatever
                // requestInstall returns or throws.
                dialogHandle.dismiss();
                ArCoreAnalytics.InstallSelection installSelection = ArCoreAnalytics.InstallSelection.DOWNLOAD;
                ArCoreAnalytics.logInstallRequestChoice(installSelection);
                // A failing install request is reported, not rethrown, and the install-status
                // event is then not logged.
                try {
                    ArCoreApk.InstallStatus requestInstall = ArCoreApk.getInstance().requestInstall(archiveActivity, true);
                    String name = requestInstall.name();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("value", name);
                    AnalyticsLogger.logEvent(bundle2, "device_arcore_install_status");
                } catch (Throwable th) {
                    ErrorReporter.report(th);
                }
                // Set even when the install request failed.
                archiveActivity.showPendingDialog = true;
                return Unit.INSTANCE;
            default:
                // Other kinds were Compose runtime code merged into this class (a slot table search), not this app's.
                return Unit.INSTANCE;
        }
    }
}
