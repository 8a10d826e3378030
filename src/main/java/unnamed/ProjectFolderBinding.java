/*
 * Data binding for a project folder layout. The view tree is mapped into a two-slot bindings
 * array, the root FrameLayout and the add-to-folder row are taken from it, and the binding tags
 * itself onto the view. With no bound variables, dirtyFlags only records whether a rebind is
 * pending: the constructor sets it and requests a rebind, and executeBindings clears it.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alreno.aruler.R;

public final class ProjectFolderBinding extends ProjectFolderBindingBase {
    public static final SparseIntArray childIndexById;
    public long dirtyFlags;
    public final FrameLayout folderButtonContainer;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        childIndexById = sparseIntArray;
        // Puts the add-to-folder row's view in slot 1 of the bindings array.
        sparseIntArray.put(R.id.add_proj_to_folder_btn_rl, 1);
    }

    public ProjectFolderBinding(View view) {
        this(view, BaseDataBinding.mapBindings(view, 2, childIndexById));
    }

    // bindings[0] is the root container, bindings[1] the add-to-folder row
    private ProjectFolderBinding(View view, Object[] bindings) {
        super(view, (LinearLayout) bindings[1]);
        this.dirtyFlags = -1;
        this.folderButtonContainer = (FrameLayout) bindings[0];
        this.folderButtonContainer.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Written under this object's lock because hasPendingBindings reads it and executeBindings
        // clears it under the same lock.
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }
}
