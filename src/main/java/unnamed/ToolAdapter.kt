/*
 * Binds a list of tool events into RecyclerView rows whose layout depends on the adapter's shape.
 * Each bind sets the title, icon and selection state, and it shows the lock or the crown depending
 * on the item and on isUnlocked. It also picks a background for tools that are not autodetect
 * tools. Click and lock-animation listeners receive the adapter and the holder. Because isUnlocked
 * is read only during binding, changing it affects a row only when that row is rebound.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alreno.aruler.R

class ToolAdapter(@JvmField val shape: ToolShape) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    val items = ArrayList<Event>()
    @JvmField
    var clickListener: ClickListener? = null
    @JvmField
    var isUnlocked = false

    override fun getItemCount() = items.size

    /**
     * Layout is chosen by shape alone; viewType and position are not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ToolViewHolder(LayoutInflater.from(parent.context).inflate(
            when (shape) {
                ToolShape.CIRCLE_SMALL -> R.layout.list_tool_item_circle_small
                ToolShape.CIRCLE_BIG -> R.layout.list_tool_item_circle_big
                ToolShape.RECTANGLE -> R.layout.list_tool_item_rectangle
            }, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ToolViewHolder

        val crownView = holder.crownView
        val iconView = holder.iconView
        val nameView = holder.nameView
        val lockView = holder.lockView
        val backgroundView = holder.backgroundView

        val item = items[position]
        val selected = item.isSelected
        val locked = item.isLocked
        val title = item.titleRes
        // A null titleRes or iconRes leaves the recycled view's previous text or image in place.
        title?.toInt()?.let { nameView.text = nameView.context.getString(it) }

        val icon = item.iconRes
        icon?.toInt()?.let { iconView.setImageResource(it) }


        iconView.isSelected = selected
        nameView.isSelected = selected
        // When unlocked, locked items show the crown in place of the lock; otherwise the lock
        // shows exactly when the item is locked.
        if (isUnlocked && locked) {
            lockView.visibility = View.GONE
            crownView.visibility = View.VISIBLE
        } else {
            lockView.visibility = if (locked) View.VISIBLE else View.GONE
            crownView.visibility = View.GONE
        }
        // Clearing first keeps a recycled holder from piling up listeners from earlier binds.
        lockView.removeAllAnimatorListeners()
        lockView.addAnimatorListener(LockAnimationListener(this, holder))
        val type = item.type
        // A null type or an autodetect tool keeps whatever background the view already has.
        if (type?.isAutodetectTool == false) {
            // unlock not autodetect tool image background
            val s = shape
            // Rectangles never get a new background here. Locked circles in an unlocked adapter
            // get the unlocked selector, and other circles get their size selector.
            if (isUnlocked && locked && s != ToolShape.RECTANGLE) backgroundView.background =
                AppCompatResources.getDrawable(holder.itemView.context, R.drawable.selector_tool_item_big_unlocked)
            else if (s == ToolShape.CIRCLE_BIG) backgroundView.background =
                AppCompatResources.getDrawable(holder.itemView.context, R.drawable.selector_tool_item_big)
            else if (s == ToolShape.CIRCLE_SMALL) backgroundView.background =
                AppCompatResources.getDrawable(holder.itemView.context, R.drawable.selector_tool_item_small)
        }
        backgroundView.isSelected = selected
        // The click listener captures locked as of this bind.
        backgroundView.setOnClickListener(ToolClickListener(this, item, locked, holder))
    }

    interface ClickListener {
        fun onClick(item: Event?)
    }

    inner class ToolViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField
        val backgroundView: View = view.findViewById(R.id.tool_image_background)
        @JvmField
        val iconView: ImageView = view.findViewById(R.id.iv_tool_image)
        @JvmField
        val lockView: LottieAnimationView = view.findViewById(R.id.toolLock)
        @JvmField
        val crownView: ImageView = view.findViewById(R.id.toolCrown)
        @JvmField
        val nameView: TextView = view.findViewById(R.id.tv_tool_name)
    }

    companion object {
        @JvmStatic
        fun setEnabledRecursive(view: View, enabled: Boolean) {
            view.isEnabled = enabled
            // A non-group view stops after setting its own flag; group children recurse, and leaf
            // children are set directly.
            val viewGroup = view as? ViewGroup ?: return
            for (i in 0 until viewGroup.childCount) {
                val child = viewGroup.getChildAt(i)
                if (child is ViewGroup) {
                    setEnabledRecursive(child, enabled)
                } else {
                    child.isEnabled = enabled
                }
            }
        }
    }
}
