package unnamed

import com.alreno.aruler.archive_custom.activities.ArchiveActivity
import java.io.File
import java.util.Date

/** Makes the new project folder under the projects folder and shows it open in the list. */
class CreateFolderConfirmListener(private val activity: ArchiveActivity) : RenameListener {
    override fun onSave(newName: String) {
        activity.setItemsLoading(false)
        val dir = File(AppStorage.projectsDir, newName)
        if (dir.exists() || !dir.mkdirs()) {
            activity.runOnUiThread(ShowToastRunnable(activity, com.alreno.aruler.R.string.folder_exists))
            return
        }
        val folder = ArchiveFolder(dir.absolutePath + "/", newName)
        folder.setDate(Date())
        activity.addGroup(folder, true)
        activity.onLoaded()
    }
}

/** The create-folder dialog was cancelled: the rows leave the loading state. */
class CreateFolderCancelListener(private val activity: ArchiveActivity) : Action2 {
    override fun run() {
        activity.setItemsLoading(false)
    }
}
