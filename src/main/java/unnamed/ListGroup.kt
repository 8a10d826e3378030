package unnamed

/** Told when a group's rows changed. */
interface GroupObserver {
    fun onGroupChanged()
}

/** A part of the archive list: one row, or a group of parts. */
abstract class ListGroup {
    private val observers = ArrayList<GroupObserver>()

    abstract fun getItemCount(): Int

    /** The row at the given position inside this group. */
    abstract fun getItem(position: Int): ArchiveAdapter

    fun registerDataObserver(observer: GroupObserver) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun unregisterDataObserver(observer: GroupObserver) {
        observers.remove(observer)
    }

    fun notifyChanged() {
        observers.toList().forEach { it.onGroupChanged() }
    }
}

/** A group of parts, shown one after another. */
open class NestedListGroup : ListGroup(), GroupObserver {
    @JvmField val children = ArrayList<ListGroup>()

    override fun getItemCount(): Int = GroupCounter.countItems(children)

    override fun getItem(position: Int): ArchiveAdapter = GroupCounter.itemAt(children, position)

    fun getGroup(index: Int): ListGroup = children[index]

    fun add(group: ListGroup) {
        children.add(group)
        group.registerDataObserver(this)
        notifyChanged()
    }

    fun addAll(groups: Collection<ListGroup>) = groups.forEach { add(it) }

    fun remove(group: ListGroup) {
        children.remove(group)
        group.unregisterDataObserver(this)
        notifyChanged()
    }

    fun removeGroup(group: ListGroup) = remove(group)

    fun removeAll(groups: Collection<ListGroup>) = groups.toList().forEach { remove(it) }

    override fun onGroupChanged() = notifyChanged()
}

/** The whole archive list: folder sections, loose documents or the empty placeholder. */
class ItemSection : NestedListGroup() {
    /** Puts the parts in the given order. */
    fun update(groups: Collection<ListGroup>) {
        children.toList().forEach { it.unregisterDataObserver(this) }
        children.clear()
        addAll(groups)
    }
}

/** A folder: its header row, and while expanded its documents and the add button. */
class ExpandableSection(header: FolderHeaderItem) : NestedListGroup() {
    @JvmField var expanded = false

    init {
        header.section = this
        add(header)
    }

    override fun getItemCount(): Int = if (expanded) super.getItemCount() else 1

    fun expand() {
        expanded = true
        notifyChanged()
    }

    fun toggle() {
        expanded = !expanded
        notifyChanged()
    }
}

/** Counts and finds rows across a list of groups. */
object GroupCounter {
    @JvmStatic
    fun countItems(groups: Collection<ListGroup>): Int = groups.sumOf { it.getItemCount() }

    @JvmStatic
    fun itemAt(groups: Collection<ListGroup>, position: Int): ArchiveAdapter {
        var index = position
        for (group in groups) {
            val count = group.getItemCount()
            if (index < count) return group.getItem(index)
            index -= count
        }
        throw IndexOutOfBoundsException("No row at $position")
    }
}
