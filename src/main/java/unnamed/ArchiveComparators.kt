package unnamed

import java.util.Date

/** The name, date and type a row sorts by; a folder sorts by its name and date, before documents of any type. */
private fun nameOf(group: ListGroup): String? = when (group) {
    is ArchiveItem<*> -> group.file.name
    is ExpandableSection -> (group.getGroup(0) as FolderHeaderItem).folder.name
    else -> null
}

private fun dateOf(group: ListGroup): Date? = when (group) {
    is ArchiveItem<*> -> group.file.date
    is ExpandableSection -> (group.getGroup(0) as FolderHeaderItem).folder.date
    else -> null
}

private fun typeOf(group: ListGroup): String? = when (group) {
    is ArchiveItem<*> -> group.file.type
    is ExpandableSection -> ""
    else -> null
}

/** Rows without the key (the placeholder) go last. */
private fun <K : Comparable<K>> compareBy(a: K?, b: K?): Int = when {
    a == null && b == null -> 0
    a == null -> 1
    b == null -> -1
    else -> a.compareTo(b)
}

/** sortMode 1: newest first. */
class DateOrderComparator : Comparator<ListGroup> {
    override fun compare(a: ListGroup, b: ListGroup): Int {
        val first = dateOf(a)
        val second = dateOf(b)
        return if (first == null || second == null) compareBy(first, second) else second.compareTo(first)
    }
}

/** sortMode 2: oldest first. */
class ReverseDateOrderComparator : Comparator<ListGroup> {
    override fun compare(a: ListGroup, b: ListGroup): Int = compareBy(dateOf(a), dateOf(b))
}

/** sortMode 5: by name, ignoring case; direction 0 is A to Z. */
class NameOrderComparator(private val direction: Int) : Comparator<ListGroup> {
    override fun compare(a: ListGroup, b: ListGroup): Int {
        val first = nameOf(a)?.lowercase()
        val second = nameOf(b)?.lowercase()
        return if (direction == 0 || first == null || second == null) compareBy(first, second) else second.compareTo(first)
    }
}

/** sortMode 6: folders, then photos, plans and videos (by the saved-data type), each by name. */
class TypeOrderComparator : Comparator<ListGroup> {
    override fun compare(a: ListGroup, b: ListGroup): Int =
        compareBy(typeOf(a), typeOf(b)).takeIf { it != 0 } ?: compareBy(nameOf(a)?.lowercase(), nameOf(b)?.lowercase())
}
