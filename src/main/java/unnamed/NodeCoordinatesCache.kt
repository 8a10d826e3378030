/*
 * Keeps bounds callbacks, registered as Node objects, plus the latest shared offset, size, frame
 * and packed width/height. Nodes are either chained per integer id in the nodes map or kept in a
 * separate list starting at head. updateParams records the shared values and reports whether
 * anything changed. updateIfNewer skips a node whose timestamp is not newer and otherwise calls
 * dispatchPlacement. That call builds a NodeBounds from the node's stored packed values, the
 * layout values passed in and the shared packedSize, then hands it to the node's callback.
 * Node.remove unlinks a node from whichever structure holds it.
 */
package unnamed

import androidx.collection.MutableIntObjectMap

/**
 * Registered nodes keyed by id, together with the shared values that are passed along when
 * their bounds are delivered to the callbacks.
 */
class NodeCoordinatesCache {

    /**
     * One registered node; nodes with the same id are linked through [next].
     */
    inner class Node(
        @JvmField val id: Int,
        @JvmField val layoutNode: TrackedModifier.Element,
        @JvmField val callback: NodeBoundsCallback
    ) {
        /**
         * Next node in the same per-id chain, or in the head list when the node is kept there.
         */
        @JvmField
        var next: Node? = null

        @JvmField
        var sizeBits = 0L

        @JvmField
        var offsetBits = 0L

        /**
         * Long.MIN_VALUE marks a node that has never been dispatched; updateIfNewer tests for it
         * explicitly.
         */
        @JvmField
        var lastUpdateTime = Long.MIN_VALUE

        fun dispatchPlacement(
            sizeBits: Long,
            offsetBits: Long,
            layoutSizeBits: Long,
            layoutOffsetBits: Long,
            params: FloatArray?
        ) {
            val packedSize = this@NodeCoordinatesCache.packedSize
            val node = layoutNode
            val coordinator = NodeRequirements.requireCoordinator(node, 2)
            val owningLayoutNode = NodeRequirements.requireLayoutNode(node)
            val isAttached = owningLayoutNode.j()
            val nodeChain = owningLayoutNode.F
            // When owningLayoutNode.j() is false, no NodeBounds is built and the callback is not
            // invoked; when the chain's layoutCoordinator is the node's own coordinator, the
            // stored values pass through unchanged.
            val placement = if (!isAttached) {
                null
            } else if (nodeChain.layoutCoordinator !== coordinator) {
                // map the position into the layout coordinator's space
                val xBits = (sizeBits shr 32).toInt().toFloat().toRawBits().toLong()
                val localOffset =
                    ((sizeBits and 0xFFFFFFFFL).toInt().toFloat().toRawBits().toLong() and 0xFFFFFFFFL) or (xBits shl 32)
                val coordinatorSize = coordinator.c_3
                val layoutCoordinator = nodeChain.layoutCoordinator!!
                val topLeft = OffsetRounding.round(layoutCoordinator.z(coordinator, localOffset))
                // The second value is topLeft plus the packed coordinator.c_3, half by half, e.g.
                // topLeft (10, 20) and c_3 (30, 40) give (40, 60); each sum is done in Int and the
                // low half is masked before the high half is merged.
                NodeBounds(
                    topLeft,
                    (0xFFFFFFFFL and ((topLeft and 0xFFFFFFFFL).toInt() + (coordinatorSize and 0xFFFFFFFFL).toInt()).toLong())
                            or (((topLeft shr 32).toInt() + (coordinatorSize shr 32).toInt()).toLong() shl 32),
                    layoutSizeBits,
                    layoutOffsetBits,
                    packedSize,
                    params,
                    node
                )
            } else {
                NodeBounds(
                    sizeBits,
                    offsetBits,
                    layoutSizeBits,
                    layoutOffsetBits,
                    packedSize,
                    params,
                    node
                )
            }
            if (placement == null) return
            callback.invoke(placement)
        }

        /**
         * Unlinks this node, either from the chain stored under [id] or from the list starting at [head].
         */
        fun remove() {
            val nodeCoordinatesCache = this@NodeCoordinatesCache
            val mapping = nodeCoordinatesCache.nodes
            val key = id
            // The chain stored under this id is searched first; if no chain exists, or this node
            // is not in it, the search falls through to the head list below.
            val result = mapping[key]
            if (result != null) {
                if (result !== this) {
                    mapping.put(key, result)
                    var current: Node = result
                    while (true) {
                        val following = current.next ?: break
                        if (following === this) {
                            current.next = next
                            next = null
                            return
                        }
                        current = following
                    }
                } else {
                    // When this node is the one stored in the map, its successor takes its place
                    // so the rest of the chain stays reachable; only when it was the last node is
                    // the key removed.
                    val next = next
                    this.next = null
                    if (next != null) {
                        mapping.put(key, next)
                        return
                    }
                    mapping.remove(key)
                    // After the last node for an id is gone, and only if g_2 is set on its layout
                    // node, the owner's rectManager is called through b.c with false.
                    val owningLayoutNode = NodeRequirements.requireLayoutNode(layoutNode.node)
                    if (owningLayoutNode.g_2) {
                        OwnerLookup.requireOwner(owningLayoutNode).rectManager.b.c(owningLayoutNode.b, false)
                    }
                    return
                }
            }
            // Head-list removal either advances head or links the predecessor past this node; both
            // paths clear next so the removed node keeps no stale link.
            val head = nodeCoordinatesCache.head
            if (head === this) {
                nodeCoordinatesCache.head = next
                next = null
                return
            }
            var previous = head
            var current = head?.next
            while (current != null) {
                if (current === this) {
                    previous?.next = current.next
                    next = null
                    return
                }
                previous = current
                current = current.next
            }
        }
    }

    /**
     * Head of the nodes that are not found through [nodes].
     */
    @JvmField
    var head: Node? = null

    /**
     * Width in the high 32 bits and height in the low 32, as packed by updateParams, passed into
     * each NodeBounds that dispatchPlacement builds.
     */
    @JvmField
    var packedSize = 0L

    /**
     * Replaced only when updateParams receives a non-null frame; a null frame leaves the previous
     * one in place.
     */
    @JvmField
    var pinningFrame: FloatArray? = null

    /**
     * Maps an id to the first node of its chain; further nodes with that id follow through next.
     */
    @JvmField
    val nodes = MutableIntObjectMap<Node>()

    @JvmField
    var scheduledCycleNumber = -1L

    @JvmField
    var offset = 0L

    @JvmField
    var size = 0L

    /**
     * Dispatches the node's placement unless it was already updated at this or a later timestamp.
     */
    fun updateIfNewer(
        node: Node,
        layoutSizeBits: Long,
        layoutOffsetBits: Long,
        frame: FloatArray?,
        coordinatesTimestamp: Long,
    ) {
        val lastUpdateTime = node.lastUpdateTime
        // Comparing by difference keeps the check valid across wraparound; the MIN_VALUE test
        // matters because 0 - Long.MIN_VALUE overflows to Long.MIN_VALUE, which is <= 0 and would
        // block the first dispatch. Equal timestamps are skipped: last 10 and new 10 is dropped,
        // new 11 is dispatched.
        if (
            coordinatesTimestamp - lastUpdateTime <= 0L && lastUpdateTime != Long.MIN_VALUE
        ) return
        node.lastUpdateTime = coordinatesTimestamp

        // The node's own stored sizeBits and offsetBits are used; only the layout values and frame
        // come from the caller.
        node.dispatchPlacement(
            sizeBits = node.sizeBits,
            offsetBits = node.offsetBits,
            layoutSizeBits = layoutSizeBits,
            layoutOffsetBits = layoutOffsetBits,
            params = frame
        )
    }

    /**
     * Stores the given values
     * @return true if any stored value changed or a frame was given
     */
    fun updateParams(
        sizeBits: Long,
        offsetBits: Long,
        frame: FloatArray?,
        width: Int,
        height: Int
    ): Boolean {
        var isDifferent = false
        if (!PackedValues.areEqual(offsetBits, offset)) {
            offset = offsetBits
            isDifferent = true
        }
        if (!PackedValues.areEqual(sizeBits, size)) {
            size = sizeBits
            isDifferent = true
        }
        // Any non-null frame counts as a change, even one equal to the stored frame.
        if (frame != null) {
            pinningFrame = frame
            isDifferent = true
        }

        // Masking keeps a negative height from sign-extending over the width, e.g. 1080 by 1920
        // packs to (1080 shl 32) or 1920.
        val updatedSize = (width.toLong() shl 32) or (height.toLong() and 0xFFFFFFFFL)
        // Returning early skips nothing, since offset, size and frame were already stored above.
        if (updatedSize != packedSize) {
            packedSize = updatedSize
            return true
        }

        return isDifferent
    }
}
