package unnamed

import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity

/** After a restore and load: the list leaves its loading state and is sorted. */
open class FullRestoreCallback(private val activity: ArchiveBaseActivity) : LoadCompleteListener {
    override fun onComplete() {
        activity.loading = false
        activity.setItemsLoading(false)
        activity.onLoaded()
    }
}

class SdRestoreCallback(activity: ArchiveBaseActivity) : FullRestoreCallback(activity)

class LocalRestoreCallback(activity: ArchiveBaseActivity) : FullRestoreCallback(activity)
