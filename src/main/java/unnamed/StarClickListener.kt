package unnamed

import android.view.View
import android.widget.ImageView

/**
 * A tap on star index (0 is one star): the stars stop swinging, the stars up to it light up, and
 * the rating (index + 1) is kept for the rate button.
 */
class StarClickListener(
    private val binding: BindingHolder,
    private val index: Int,
    private val state: StarState,
    private val stars: Array<ImageView>,
) : View.OnClickListener {
    override fun onClick(v: View) {
        state.animators.forEach { it.cancel() }
        stars.forEachIndexed { i, star ->
            star.rotation = 0f
            star.isSelected = i <= index
        }
        state.rating = index + 1
        RateDialogHelper.rateFlowState = index + 1
        binding.rateButton?.isEnabled = true
    }
}
