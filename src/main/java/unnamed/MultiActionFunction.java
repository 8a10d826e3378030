/*
 * Single-argument callback whose kind picks the action, and each kind casts the target and
 * argument to its own types. Kind 0 opens the manual plan screen for an archive image path. Kind 1
 * stores a packed size in a state holder. Kind 2 validates an index and launches a scroll to it.
 * Kind 3 records a Long on an event holder. Any other kind tears down a viewfinder TextureView's
 * surface. Kind 2 returns Boolean.TRUE; all the others return UnitValue.INSTANCE.
 */
package unnamed;

import android.content.Intent;
import android.view.TextureView;

import androidx.camera.viewfinder.compose.internal.ViewfinderEmbeddedExternalSurfaceKt$ViewfinderEmbeddedExternalSurface$1$1$1;

import com.alreno.aruler.archive_custom.activities.ArchiveActivity;
import com.alreno.aruler.presentation.photomeasure.manualplan.ManualPlanActivity;

public final class MultiActionFunction implements UnaryFunction {
    public final Object target;
    public final int kind;

    public MultiActionFunction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // unnamed.UnaryFunction
    public final Object invoke(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                ArchiveActivity archiveActivity = (ArchiveActivity) obj2;
                String str = (String) obj;
                // A null path leaves the selection and the screen unchanged.
                if (str != null) {
                    FolderItem folder = archiveActivity.selectedFolder;
                    ProjectInfo project = folder != null ? folder.project : null;
                    Intent intent = new Intent(archiveActivity, (Class<?>) ManualPlanActivity.class);
                    intent.putExtra("image_path", str);
                    intent.putExtra("project_path", project != null ? project.path : null);
                    // The selection is cleared before launching; request code 99 is what the
                    // activity's result callback receives for this launch.
                    archiveActivity.selectedFolder = null;
                    archiveActivity.startActivityForResult(intent, 99);
                } else {
                    int i2 = ArchiveActivity.NO_FLAGS;
                }
                return UnitValue.INSTANCE;
            case 1:
                MutableStateHolder stateHolder = (MutableStateHolder) obj2;
                PackedSize packedSize = (PackedSize) obj;
                long j = packedSize.packedValue;
                stateHolder.setValue(packedSize);
                return UnitValue.INSTANCE;
            case 2:
                ScrollNode scrollNode = (ScrollNode) obj2;
                int intValue = ((Integer) obj).intValue();
                LazyItemProvider itemProvider = scrollNode.itemProvider.invoke();
                // Valid indices lie in [0, itemCount); with 5 items, 0 to 4 pass and 5 is
                // rejected.
                if (intValue < 0 || intValue >= itemProvider.getItemCount()) {
                    ArgumentErrors.throwIllegalArgument("Can't scroll to index " + intValue + ", it is out of bounds [0, " + itemProvider.getItemCount() + ')');
                }
                // The scroll runs asynchronously in the node's coroutine scope, so TRUE means the
                // request was accepted, not that scrolling finished.
                CoroutineLauncher.launch(scrollNode.getCoroutineScope(), null, null, new ScrollNode.ScrollTask(scrollNode, intValue, null), 3);
                return Boolean.TRUE;
            case 3:
                ((EventHolder) obj2).latestValue = (Long) obj;
                return UnitValue.INSTANCE;
            default:
                SurfaceTextureHandler surfaceTextureHandler = (SurfaceTextureHandler) obj2;
                TextureView view = (ViewfinderEmbeddedExternalSurfaceKt$ViewfinderEmbeddedExternalSurface$1$1$1) obj;
                TextureView.SurfaceTextureListener surfaceTextureListener = view.getSurfaceTextureListener();
                // The session is released only while the view's listener is still a
                // SurfaceTextureHandler, and the released flag prevents a second release; the
                // listener is detached in every case.
                if ((surfaceTextureListener instanceof SurfaceTextureHandler ? (SurfaceTextureHandler) surfaceTextureListener : null) != null) {
                    SurfaceSession session = surfaceTextureHandler.surface;
                    if (session != null && !session.released) {
                        session.resource.release();
                        session.released = true;
                    }
                }
                view.setSurfaceTextureListener(null);
                return UnitValue.INSTANCE;
        }
    }
}
