package databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView

/** The views of special_offer_button_layout that SpecialOfferPaywallButton sets. */
class SpecialOfferButtonBinding(
    val discountPercent: TextView,
    val freeTrialPeriod: TextView,
    val loadingAnimation: LottieAnimationView,
    val monthlyPayment: TextView,
    val saleView: ConstraintLayout,
    val subscriptionPeriod: TextView,
    val subscriptionPriceNew: TextView,
    val subscriptionPriceOld: TextView,
)
