/*
 * Holds a Long in a snapshot-aware chain of records. Reads pick the record valid for the current
 * snapshot. Writes obtain a writable record under the global lock and then announce the write. A
 * merge of concurrent changes succeeds only when both sides hold the same value.
 */
package unnamed

open class MutableLongStateImpl(value: Long) : SnapshotStateBase(), LongState, PolicyState<Long> {

    private var head: LongStateRecord = SnapshotHelpers.currentSnapshot().let { snapshot ->
        LongStateRecord(snapshot.snapshotId, value).also {
            // Outside the root snapshot, a second record with id 1 and the same value is chained
            // after the head.
            if (snapshot !is RootSnapshot) {
                it.next = LongStateRecord(1, value)
            }
        }
    }

    class LongStateRecord(
        snapshotId:Long,
        var value: Long,
    ) : RecordNode(snapshotId) {
        override fun assign(value: RecordNode) {
            value as LongStateRecord
            this.value = value.value
        }

        override fun createInstance(): RecordNode = copyWithId(SnapshotHelpers.currentSnapshot().snapshotId)

        override fun copyWithId(snapshotId: Long): RecordNode = LongStateRecord(snapshotId, value)
    }

    override var value: Long
        get() = (SnapshotHelpers.readRecord(head, this) as LongStateRecord).value
        set(value) {
            val current = SnapshotHelpers.currentRecord(head)
            // Equal values skip the write entirely, so no writable record is created and no write
            // notification fires.
            if (current.value != value) {
                val record = head
                val snapshot: SnapshotView
                synchronized(SnapshotHelpers.lock) {
                    snapshot = SnapshotHelpers.currentSnapshot()
                    (SnapshotHelpers.writableRecord(record, this, snapshot, current) as LongStateRecord).value = value
                }
                SnapshotHelpers.notifyWrite(snapshot, this)
            }
        }

    override val firstRecord: RecordNode
        get() = head

    override fun replaceFirstRecord(record: RecordNode) {
        head = record as LongStateRecord
    }

    override fun policy(): ChangePolicy<Long> = LongPolicy.DEFAULT

    override fun mergeRecords(
        previous: RecordNode,
        current: RecordNode,
        applied: RecordNode,
    ): RecordNode? {
        // Null means the merge fails; for example, applied 5 with current 5 keeps current, while
        // applied 5 with current 6 fails.
        return if ((current as LongStateRecord).value == (applied as LongStateRecord).value) current else null
    }

    override fun toString(): String =
        "MutableLongState(value=${SnapshotHelpers.currentRecord(head).value})@${hashCode()}"
}
