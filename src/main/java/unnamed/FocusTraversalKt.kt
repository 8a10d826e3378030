/*
 * Answers focus questions about a FocusTargetNode: its owner's attached active target, its bounds
 * in its own layout coordinates, the first usable focus target below it, and whether it is laid
 * out. The downward search pops modifier-chain nodes from an explicit stack. It descends only into
 * branches whose aggregate kind set carries the focus-target bit, and unwraps delegating nodes to
 * reach the targets they hold.
 */
package unnamed

/**
 * Returns the owner's active focus target when it is attached.
 */
internal fun FocusTargetNode.findActiveFocusNode(): FocusTargetNode? =
    NodeChainUtils.requireOwner(this).focusOwner.activeFocusTarget()?.takeIf { it.isAttached }

/** Returns the bounding rectangle of this FocusTargetNode. */
internal val FocusTargetNode.focusRect: Vector22
    get() {
        // An empty rectangle comes back unless the node, its coordinator and those coordinates are
        // all attached.
        if (isAttached) {
            val layoutCoordinator = coordinator
            if (layoutCoordinator != null) {
                val coordinates = LayoutUtils.coordinatesOf(layoutCoordinator).takeIf { it.isAttached() }
                if (coordinates != null) return boundsIn(coordinates)
            }
        }
        return Vector22.empty
    }

/**
 * Searches the nodes below this one, depth first, for the first attached [FocusTargetNode]
 * whose focus state is one of the first three values; a target in the fourth state does not
 * end the search.
 */
internal fun FocusTargetNode.findNextFocusNode(): FocusTargetNode? {
    // An unattached node finds nothing and returns null.
    val attached = node.isAttached
    if (attached) {
        if (!attached) {
            NodeErrors.illegalState("visitChildren called on an unattached node")
        }
        // Stack of pending branches; popping from the end makes the search depth first.
        val branches = NodeVector(arrayOfNulls<Modifier.ChainNode>(16))
        val root = node
        val firstChild = root.child
        // Without a direct child, the node's children are pushed through NodeChainUtils instead.
        if (firstChild == null) {
            NodeChainUtils.addChildren(branches, root)
        } else {
            branches.add(firstChild)
        }
        while (true) {
            var last = branches.size
            if (last == 0) {
                return null
            }
            last--
            val popped = branches.removeAt(last) as Modifier.ChainNode
            // 0x400 marks focus target nodes.
            if (popped.aggregateChildKindSet and 0x400 == 0) {
                NodeChainUtils.addChildren(branches, popped)
                continue
            }
            // Walks down this branch's child chain to the first node carrying the focus-target
            // bit. After examining that node, the search returns to the stack without pushing this
            // branch's children.
            var current: Modifier.ChainNode? = popped
            while (current != null) {
                if (current.kindSet and 0x400 != 0) {
                    var pending: NodeVector<Modifier.ChainNode>? = null
                    var candidate: Modifier.ChainNode? = current
                    while (candidate != null) {
                        if (candidate is FocusTargetNode) {
                            if (candidate.node.isAttached) {
                                val ordinal = candidate.focusState().ordinal
                                if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
                                    return candidate
                                }
                                if (ordinal != 3) {
                                    WhenErrors.noBranch()
                                    return null
                                }
                            }
                        } else if (candidate.kindSet and 0x400 != 0 && candidate is DelegatingNode) {
                            var delegateNode = candidate.delegate
                            var count = 0
                            while (delegateNode != null) {
                                if (delegateNode.kindSet and 0x400 != 0) {
                                    if (++count == 1) {
                                        candidate = delegateNode
                                    } else {
                                        if (pending == null) {
                                            pending = NodeVector(arrayOfNulls<Modifier.ChainNode>(16))
                                        }
                                        if (candidate != null) {
                                            pending.add(candidate)
                                            candidate = null
                                        }
                                        pending.add(delegateNode)
                                    }
                                }
                                delegateNode = delegateNode.child
                            }
                            if (count == 1) {
                                continue
                            }
                        }
                        // A non-matching or expanded candidate moves on to the next pending node;
                        // null ends this chain node.
                        candidate = NodeChainUtils.pop(pending)
                    }
                    break
                }
                current = current.child
            }
        }
    }
    return null
}

/**
 * True only when coordinator and its p_2 exist and both j() and b() return true.
 */
internal fun FocusTargetNode.isLaidOut(): Boolean {
    return if (coordinator?.p_2?.j() == true) {
        coordinator?.p_2?.b() == true
    } else false
}
