package unnamed

import com.alreno.aruler.R

/** The custom views' layout attributes. */
object Styleables {
    @JvmField val CustomRatioImageView: IntArray = R.styleable.CustomRatioImageView
}
