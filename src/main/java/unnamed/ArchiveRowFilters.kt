package unnamed

import com.alreno.aruler.archive_custom.activities.ArchiveActivity
import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer
import java.util.function.Predicate

/** Puts document rows, also those inside folders, in or out of the loading state. */
class LoadingStateSetter(private val loading: Boolean) : Consumer<ListGroup> {
    override fun accept(group: ListGroup) {
        when (group) {
            is ArchiveItem<*> -> group.loading = loading
            is NestedListGroup -> group.children.forEach(this)
        }
    }
}

/** A row that sorting and searching act on: a document or a folder, not the placeholder. */
class SelectedItemPredicate : Predicate<ListGroup> {
    override fun test(group: ListGroup): Boolean = group is ArchiveItem<*> || group is ExpandableSection
}

/** True for a row whose document or folder was removed. */
internal fun isRemoved(group: ListGroup): Boolean = when (group) {
    is ArchiveItem<*> -> group.file.removed
    is ExpandableSection -> (group.getGroup(0) as FolderHeaderItem).folder.removed
    else -> false
}

/** Takes a removed row off the list, and tells through the flag that it did. */
open class ItemRemovalFilter(private val activity: ArchiveBaseActivity, private val removed: AtomicBoolean) : Predicate<ListGroup> {
    override fun test(group: ListGroup): Boolean {
        if (!isRemoved(group)) return false
        activity.sectionGroup.removeGroup(group)
        removed.set(true)
        return true
    }
}

class SingleItemRemovalFilter(activity: ArchiveBaseActivity, removed: AtomicBoolean) : ItemRemovalFilter(activity, removed)

/** Takes removed rows off the list. */
class CompletedItemFilter(activity: ArchiveBaseActivity) : ItemRemovalFilter(activity, AtomicBoolean())

/** Takes removed documents out of a folder section. */
class GroupCleanupAction : Consumer<ArchiveBaseActivity.ItemGroup> {
    override fun accept(group: ArchiveBaseActivity.ItemGroup) {
        group.items.filter { isRemoved(it) }.forEach {
            group.items.remove(it)
            group.group.remove(it)
        }
    }
}

/** A folder's add button: the folder becomes the open project, where the add menu's new documents go. */
class AddToFolderClickListener(private val activity: ArchiveBaseActivity, private val header: FolderHeaderItem) : ItemClickHandler {
    override fun onItemClick(item: ArchiveAdapter) {
        (activity as ArchiveActivity).openAddMenu(header)
    }
}

/** An archive change that waits for the list to finish loading. */
interface PendingOperation

/** Tells that a sort has reordered the list. */
fun interface SortObserver {
    fun onSorted()
}
