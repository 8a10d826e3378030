package unnamed

import android.view.View

/** One row of the archive list: its layout and how it fills the row's views. */
abstract class ArchiveAdapter : ListGroup() {
    abstract fun getLayoutId(): Int

    abstract fun bind(holder: ViewHolderBase, position: Int)

    override fun getItemCount(): Int = 1

    override fun getItem(position: Int): ArchiveAdapter = this
}

/** Told when a row's content changed. */
fun interface ItemObserver {
    fun onItemChanged(item: ArchiveAdapter, payload: Int)
}

/** Handles a tap on a row. */
fun interface ItemClickHandler {
    fun onItemClick(item: ArchiveAdapter)
}

/** A folder that documents can be added to. */
interface FolderListener {
    fun folderPath(): String
}

/** Selects rows for actions on several at once; the archive selects none. */
interface SelectionHelper

object ItemViews {
    /** A recycled row comes back in place and fully shown. */
    @JvmStatic
    fun setup(view: View) {
        view.translationX = 0f
        view.alpha = 1f
    }
}

class AddToFolderClick(private val adapter: AddToFolderAdapter, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.itemClickHandler?.onItemClick(adapter)
    }
}
