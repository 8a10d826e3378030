package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class ViewHolderBase(itemView: View) : RecyclerView.ViewHolder(itemView)

class ArchiveItemHolder(itemView: View) : ViewHolderBase(itemView)

/** Draws extra decoration over the rows; the archive sets none. */
interface Decorator

/** The archive list's adapter: shows the rows of its groups, one view type per layout. */
class GroupListAdapter<T : ViewHolderBase> : RecyclerView.Adapter<ViewHolderBase>(), GroupObserver {
    @JvmField val groups = ArrayList<ListGroup>()
    @JvmField var decorator: Decorator? = null

    override fun getItemCount(): Int = GroupCounter.countItems(groups)

    override fun getItemViewType(position: Int): Int = GroupCounter.itemAt(groups, position).getLayoutId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase =
        ArchiveItemHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ViewHolderBase, position: Int) =
        GroupCounter.itemAt(groups, position).bind(holder, position)

    override fun onGroupChanged() = notifyDataSetChanged()
}
