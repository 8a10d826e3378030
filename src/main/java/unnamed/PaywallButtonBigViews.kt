package unnamed

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of paywall_button_big_layout that PaywallButtonBig sets. */
class PaywallButtonBigViews(
    val discountPercent: TextView,
    val freeTrialPeriod: TextView,
    val loadingAnimation: View,
    val mainLayout: ConstraintLayout,
    val subscriptionPeriod: TextView,
    val subscriptionPrice: TextView,
    val yearPrice: TextView,
)
