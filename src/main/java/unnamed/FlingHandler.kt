/*
 * Routes nested-scroll events from a child into a sheet's drag state. Upward scroll deltas reach
 * the sheet before the child, and leftover deltas reach it afterwards. Fling velocities are passed
 * to onFling. Only events whose viewType is 1 move the sheet during scrolling, and each delta is
 * read from the low 32 bits of the packed value.
 */
package unnamed

class FlingHandler(
    val state: SheetModel,
    val onFling: Action1<Float, VoidResult>,
) : NestedScrollHandler {


    // Packs (0, value) into one long, x in the high and y in the low 32 bits.
    fun packFloat(value: Float): Long {
        val primaryBits = 0.0f.toRawBits().toLong()
        val secondaryBits = value.toRawBits().toLong()
        // For a negative value such as -12f the raw bits form a negative Int, and toLong would set
        // every upper bit; the mask keeps the zero x in the high half.
        return primaryBits.shl(32) or (secondaryBits and 0xFFFFFFFF)
    }

    override suspend fun onPreFling(available: Long): PackedVelocity {
        val velocity = PackedVelocity.yOf(available)

        val draggableState = state.dragState
        val offset = draggableState.currentOffset()
        val halfExpandedOffset = draggableState.anchors().halfExpandedOffset()

        return when {
            // An upward fling while the sheet's offset is past the half-expanded anchor is handed
            // to onFling and reported back in full; any other pre-fling reports zero.
            velocity < 0 && offset > halfExpandedOffset -> {
                onFling.invoke(velocity)
                PackedVelocity(available)
            }

            else -> PackedVelocity(0L)
        }

    }

    override fun onPreScroll(viewType: Int, value: Long): Long {
        val y = Float.fromBits(value.toInt())
        return if (y < 0 && viewType == 1) {
            val consumed = state.dragState.consumeDelta(y)
            packFloat(consumed)
        } else {
            0L
        }
    }

    override fun onPostScroll(viewType: Int, consumedSecondaryValue: Long, available: Long): Long {
        return if (viewType == 1) {
            val y = Float.fromBits(available.toInt())
            val consumed = state.dragState.consumeDelta(y)
            packFloat(consumed)
        } else {
            0L
        }
    }

    override suspend fun onPostFling(consumed: Long, available: Long): PackedVelocity {
        val velocity = PackedVelocity.yOf(available)
        onFling.invoke(velocity)
        return PackedVelocity(available)
    }
}
