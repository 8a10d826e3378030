package unnamed

fun zt2.findFirstNodeWithMask(mask: Int): n76.c? {
    var node: n76.c? = g().f
    if (node == null || node.d_3 and mask == 0) {
        // Fast-fail - no node in the chain is capable of returning the target
        return null
    }

    while (node != null) {
        // The bit-2 check runs before the mask test, so a node matching both ends the search
        // instead of being returned.
        if (node.c and 2 != 0) {
            // A node whose kind set has bit 2 ends the search
            return null
        }
        else if (node.c and mask != 0) {
            return node
        }
        node = node.f
    }

    return null

}
