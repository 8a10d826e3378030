package unnamed

import android.view.View

/**
 * A tap on a tool in the list: a locked tool plays its lock animation first; either way the
 * adapter's listener gets the tool (it selects a free tool or asks to unlock a locked one).
 */
class ToolClickListener(
    private val adapter: ToolAdapter,
    private val item: Event,
    private val locked: Boolean,
    private val holder: ToolAdapter.ToolViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (locked) holder.lockView.playAnimation()
        adapter.clickListener?.onClick(item)
    }
}
