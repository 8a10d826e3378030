package unnamed

import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity
import java.io.File
import java.util.Date

/** Renames a document: writes name.txt, then the list shows the new name. */
class RenameAction(
    private val actions: ArchiveBaseActivity.ArchiveItemActions,
    private val file: ArchiveFile,
    private val item: ArchiveItem<*>
) : RenameListener {
    override fun onSave(newName: String) {
        val activity = actions.activity
        activity.setItemsLoading(false)
        activity.scrollState = activity.layoutManager.onSaveInstanceState()
        if (!file.name.contentEquals(newName)) {
            File(file.path + "name.txt").writeText(newName)
            file.name = newName
        }
        val date = Date()
        File(file.path).setLastModified(date.time)
        ArchiveBaseActivity.setItemDate(item, date)
        activity.onRefresh()
    }
}

/** The rename dialog was cancelled: the rows leave the loading state. */
class RenameCancelAction(private val actions: ArchiveBaseActivity.ArchiveItemActions) : Action2 {
    override fun run() {
        actions.activity.setItemsLoading(false)
    }
}
