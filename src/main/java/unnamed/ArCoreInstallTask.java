package unnamed;

import android.os.Bundle;

import com.google.ar.core.ArCoreApk;
import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Runs one of two tasks picked by id; first and second are cast to different types in each branch,
 * so they must match the id.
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
        List list;
        switch (this.id) {
            case 0:
                DialogHandle dialogHandle = (com.google.android.material.bottomsheet.b) this.first;
                ArchiveActivity archiveActivity = (ArchiveActivity) this.second;
                // The sheet is dismissed before the install request, so it is gone whatever
                // requestInstall returns or throws.
                dialogHandle.dismiss();
                ArCoreAnalytics arCoreAnalytics = archiveActivity.analyticsHelper;
                ArCoreAnalytics.InstallSelection installSelection = ArCoreAnalytics.InstallSelection.DOWNLOAD;
                ArCoreAnalytics.logInstallRequestSelection(installSelection);
                // A failing install request is reported, not rethrown, and the install-status
                // event is then not logged.
                try {
                    ArCoreApk.InstallStatus requestInstall = ArCoreApk.getInstance().requestInstall(archiveActivity, true);
                    String name = requestInstall.name();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("value", name);
                    Unit unit2 = Unit.INSTANCE;
                    AnalyticsLogger.logEvent(bundle2, "device_arcore_install_status");
                } catch (Throwable th) {
                    ErrorReporter.report(th);
                }
                // Set even when the install request failed.
                archiveActivity.showPendingDialog = true;
                return Unit.INSTANCE;
            default:
                ComposerImpl composer = ((ComposerHolder) this.first).composer;
                SlotTable slotTable = composer.slotTable;
                Object obj = this.second;
                SlotReader openReader = slotTable.openReader();
                int i2 = 0;
                ScopeLocation scopeLocation;
                try {
                    // Find the first group or slot that holds the target object
                    search:
                    while (true) {
                        int size = slotTable.size;
                        // Reset on each pass, so reaching the end of the table leaves it null;
                        // only the break from the slot loop keeps a found location.
                        scopeLocation = null;
                        if (i2 >= size) {
                            break;
                        }
                        if (openReader.isGroup(i2)) {
                            Object key = openReader.key(i2);
                            // A key matches when it is the target itself or a ScopedReference that
                            // unwraps to it.
                            if (key == obj || (key instanceof ScopedReference ? ((ScopedReference) key).unwrap() : null) == obj) {
                                scopeLocation = new ScopeLocation(i2, null);
                                break;
                            }
                        }
                        int[] iArr = openReader.groups;
                        int dataStart = SlotIndex.dataStart(i2, iArr);
                        int i4 = i2 + 1;
                        // Slot count: start of the next group's data (or end of data) minus this group's start
                        int slotCount = (i4 < openReader.groupsSize ? iArr[i4 * 5 + 4] : openReader.dataSize) - dataStart;
                        int i5 = 0;
                        while (i5 < slotCount) {
                            Object slot = openReader.slot(i2, i5);
                            if (slot == obj || (slot instanceof ScopedReference ? ((ScopedReference) slot).unwrap() : null) == obj) {
                                scopeLocation = new ScopeLocation(i2, i5);
                                break search;
                            }
                            i5++;
                        }
                        i2 = i4;
                    }
                } finally {
                    // Closed in finally so the reader is released even if a lookup throws.
                    openReader.close();
                }
                if (scopeLocation != null) {
                    int i6 = scopeLocation.group;
                    Integer num = scopeLocation.slot;
                    // A fresh reader is opened because the search reader is already closed.
                    SlotReader openReader2 = slotTable.openReader();
                    ArrayList collected;
                    try {
                        collected = TreeSearch.collect(openReader2, i6, num);
                    } finally {
                        openReader2.close();
                    }
                    list = ListConcat.concat(composer.getKeys(), collected);
                } else {
                    // No match yields an empty list, and the composer's keys are then left out
                    // too.
                    list = EmptyList.INSTANCE;
                }
                return new ItemsState(list, composer.hasMore);
        }
    }
}
