/*
 * Archive list adapter whose rows use the add-to-folder item layout; each bound row gets an
 * AddToFolderClick listener built from this adapter.
 */
package unnamed

import android.view.View
import com.alreno.aruler.R

class AddToFolderAdapter(
    @JvmField val folderListener: FolderListener,
    @JvmField val itemClickHandler: ItemClickHandler?
) : ArchiveAdapter() {

    override fun getLayoutId(): Int {
        return R.layout.archive_add_to_folder_item
    }

    override fun bind(holder: ViewHolderBase, position: Int) {
        // Any other holder type makes this cast throw ClassCastException.
        val adapterHolder: ArchiveItemHolder = holder as ArchiveItemHolder
        val view: View = adapterHolder.itemView
        ItemViews.setup(view)
        view.setOnClickListener(AddToFolderClick(this, 0))
    }
}
