/*
 * Wraps a parent snapshot, or the global snapshot when none is given. It forwards policy, record,
 * ids, completion, apply and change marking to that parent, while keeping its own merged enter and
 * exit observers. Setting policy, strategy or snapshotId, making it current and entering it all
 * throw, while retryCount writes pass through to the parent. New snapshots and children get this
 * wrapper's observers merged in, and for a non-root wrapper the parent's result is wrapped once
 * more.
 */
package unnamed

internal class NestedSnapshot(
    internal val delegate: BaseSnapshot?,
    enterBlock: ((Any) -> Unit)?,
    exitBlock: ((Any) -> Unit)?,
    private val isRoot: Boolean,
    private val propagateCancel: Boolean,
    ) : BaseSnapshot(
    0L,
    IdSet.EMPTY,
    SnapshotHelpers.mergeEnterObservers(isRoot, enterBlock, delegate?.enter ?: SnapshotHelpers.globalSnapshot.enterObserver),
    SnapshotHelpers.mergeExitObservers(exitBlock, delegate?.exit ?: SnapshotHelpers.globalSnapshot.exitObserver)
) {
    /**
     * Captures the superclass observers once at construction, and the overridden getters below
     * return these stored values.
     */
    private var enterTransform: (Any) -> Unit = super.enterObserver
    private var exitTransform: (Any) -> Unit = super.exitObserver
    val startTime = Clock.now()


    /**
     * Falls back to the global snapshot, so every forwarding member still works when delegate is
     * null.
     */
    fun delegateOrDefault(): BaseSnapshot = delegate ?: SnapshotHelpers.globalSnapshot

    override var policy: StateSet<TrackedState>
        get() = delegateOrDefault().policy
        set(value) = Errors.unsupported()

    override val record: SnapshotMeta
        get() = delegateOrDefault().record

    override val enterObserver: (Any) -> Unit
        get() = enterTransform

    override val enter: (Any) -> Unit
        get() = enterTransform

    override val exit: (Any) -> Unit
        get() = exitTransform

    override fun apply() {
        delegateOrDefault().apply()
    }

    override fun markChanged(state: TrackedState) {
        delegateOrDefault().markChanged(state)
    }

    override val isCompleted: Boolean
        get() = delegateOrDefault().isCompleted

    override var strategy: IdSet
        get() = delegateOrDefault().strategy
        set(value) = Errors.unsupported()
    override var snapshotId: Long
        get() = delegateOrDefault().snapshotId
        set(value) = Errors.unsupported()
    override var retryCount: Int
        get() = delegateOrDefault().retryCount
        set(value) {
            delegateOrDefault().retryCount = value
        }

    override fun makeCurrent() = Errors.unsupported()
    /**
     * Marks only this wrapper as disposed; the parent is disposed as well only when
     * propagateCancel is set.
     */
    override fun dispose() {
        disposed = true
        if (propagateCancel) delegate?.dispose()
    }
    override fun onEnter() = Errors.unsupported()

    override fun createSnapshot(enterBlock: ((Any) -> Unit)?): SnapshotView {
        val effectiveKeyProvider = SnapshotHelpers.mergeEnterObservers(true, enterBlock, enterTransform)
        return if (!isRoot) {
            delegateOrDefault().createSnapshot(null)
                .let { SnapshotHelpers.wrapReadonly(it, effectiveKeyProvider, true) }
        } else {
            delegateOrDefault().createSnapshot(effectiveKeyProvider)
        }
    }

    override fun createChild(enterBlock: ((Any) -> Unit)?, exitBlock: ((Any) -> Unit)?): BaseSnapshot {
        val keyProviderWrapper = SnapshotHelpers.mergeEnterObservers(true, enterBlock, enterTransform)
        val keyReaderFactoryWrapper = SnapshotHelpers.mergeExitObservers(exitBlock, exitTransform)
        // A non-root child is created from the parent with just the exit observer, then wrapped in
        // a NestedSnapshot that owns it and disposes it along with itself.
        return if (!isRoot) {
            delegateOrDefault().createChild(null, keyReaderFactoryWrapper)
                .let { NestedSnapshot(it, keyProviderWrapper, keyReaderFactoryWrapper, isRoot = false, propagateCancel = true) }
        } else {
            delegateOrDefault().createChild(keyProviderWrapper, keyReaderFactoryWrapper)
        }
    }
}
