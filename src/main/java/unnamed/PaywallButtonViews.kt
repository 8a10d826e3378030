package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alreno.aruler.ui.GradientTextView

/** The views of special_offer_button_layout that PaywallButton sets. */
class PaywallButtonViews(
    val threeDiscountBtn: ConstraintLayout,
    val discountPercent: TextView,
    val freeTrialPeriod: TextView,
    val loadingAnimation: View,
    val monthlyPayment: TextView,
    val oneTimePeriod: TextView,
    val oneTimePrice: TextView,
    val oneTimeViews: View,
    val percentSign: TextView,
    val saleLabel: TextView,
    val salePeriod: TextView,
    val saleView: View,
    val star: ImageView,
    val subsViews: View,
    val subscriptionPeriod: TextView,
    val subscriptionPriceNew: GradientTextView,
    val subscriptionPriceOld: TextView,
)
