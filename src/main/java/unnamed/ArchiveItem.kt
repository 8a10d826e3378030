package unnamed

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alreno.aruler.R
import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity
import com.alreno.aruler.archive_custom.activities.SearchableArchiveActivity
import java.io.File
import java.text.DateFormat

/** A document row: thumbnail, name, type and date, with rename and delete. */
abstract class ArchiveItem<T : ViewHolderBase>(
    @JvmField val file: ArchiveFile,
    @JvmField val selectionHelper: SelectionHelper?,
    @JvmField val actions: ArchiveBaseActivity.ArchiveItemActions
) : ArchiveAdapter() {
    /** The search text the row was built for. */
    @JvmField var filter: String = ""
    @JvmField var observer: ItemObserver? = null
    /** While true the row takes no actions (a dialog about it is open). */
    @JvmField var loading = false

    override fun bind(holder: ViewHolderBase, position: Int) {
        val view = holder.itemView
        ItemViews.setup(view)
        view.findViewById<TextView>(R.id.name).text = file.name
        view.findViewById<TextView>(R.id.date).text = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(file.date)
        view.findViewById<TextView>(R.id.type).setText(typeName(file.type))
        val options = BitmapFactory.Options().apply { inSampleSize = 4 }
        val bytes = File(file.thumbnailPath).takeIf { it.isFile }?.readBytes()
        view.findViewById<ImageView>(R.id.thumbnail).setImageBitmap(bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size, options) })
        view.isEnabled = file.enabled
        view.setOnClickListener { if (!loading) actions.onOpen(this) }
        view.findViewById<View>(R.id.rename_btn).setOnClickListener { if (!loading) actions.onRename(this) }
        view.findViewById<View>(R.id.delete_btn).setOnClickListener { if (!loading) actions.onDelete(this) }
    }

    companion object {
        @JvmStatic
        fun typeName(type: String): Int = when (type) {
            "VideoSavedData" -> R.string.type_video
            "PlanSavedData" -> R.string.type_plan
            else -> R.string.type_photo
        }
    }
}

/** A document outside the folders (the Recent folder). */
class ArchiveFileItem(file: ArchiveFile, selectionHelper: SelectionHelper?, actions: ArchiveBaseActivity.ArchiveItemActions) :
    ArchiveItem<ArchiveItemHolder>(file, selectionHelper, actions) {
    override fun getLayoutId(): Int = R.layout.archive_linear_item
}

/** A document inside a project folder. */
class FolderFileItem(
    @JvmField val header: FolderHeaderItem,
    file: ArchiveFile,
    selectionHelper: SelectionHelper?,
    actions: ArchiveBaseActivity.ArchiveItemActions
) : ArchiveItem<ArchiveItemHolder>(file, selectionHelper, actions) {
    override fun getLayoutId(): Int = R.layout.project_inner_item
}

/** A project folder's header row: its name and document count; a tap opens or closes the folder. */
class FolderHeaderItem(@JvmField val folder: ArchiveFolder, @JvmField val listener: Listener) : ArchiveAdapter(), FolderListener {
    /** Folder actions beyond opening it; none yet. */
    interface Listener

    lateinit var section: ExpandableSection
    @JvmField var filterText: String = ""
    @JvmField var observer: ItemObserver? = null

    override fun folderPath(): String = folder.path

    override fun getLayoutId(): Int = R.layout.archive_folder_item

    override fun bind(holder: ViewHolderBase, position: Int) {
        val view = holder.itemView
        ItemViews.setup(view)
        view.findViewById<TextView>(R.id.folder_name).text = folder.name
        view.findViewById<TextView>(R.id.folder_count).text = folder.files.count { !it.removed }.toString()
        view.setOnClickListener { section.toggle() }
    }
}

/** The empty archive's placeholder row. A search that finds nothing also leaves it; its no-results view speaks then. */
class EmptyArchiveItem(@JvmField val state: ArchiveState) : ArchiveAdapter() {
    override fun getLayoutId(): Int = R.layout.archive_empty_item

    override fun bind(holder: ViewHolderBase, position: Int) {
        val searching = (holder.itemView.context as? SearchableArchiveActivity)?.isSearchVisible() == true
        holder.itemView.visibility = if (searching) View.INVISIBLE else View.VISIBLE
    }
}

/** What the archive shows: the open project folder (where new documents go) and the selected rows. */
class ArchiveState {
    class Selection {
        @JvmField val entries = ArrayList<ArchiveAdapter>()
    }

    @JvmField val selection = Selection()
    @JvmField var currentProject: String? = null
}
