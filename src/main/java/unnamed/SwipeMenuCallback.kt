package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Touch handling of the rows' swipe menu. The swipe menu rows (ui/swipemenu) are not in the build
 * yet, so no row can be swiped or moved; the rows show rename and delete as buttons.
 */
class SwipeMenuCallback : ItemTouchHelper.Callback() {
    @JvmField var swipeWidth = 0f
    @JvmField var activePosition = -1
    @JvmField var touchPoint = IntArray(2)
    @JvmField var actionsListener: SwipeActionsListener? = null

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int = 0

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
}

/** Told about the swipe menu's actions. */
class SwipeActionsListener
