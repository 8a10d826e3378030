/*
 * A RelativeLayout that inflates paywall_button_big_layout, gathers its children into a
 * PaywallButtonBigViews holder and offers setters for price, period, trial text, discount badge,
 * loading state and selected look. It starts with the badge hidden and in the loading state, and
 * setLoading(false) reveals the rows once they are filled. setActive swaps the background and the
 * period color between the selected and unselected styles. Every touch is intercepted by the
 * layout itself.
 */
package com.alreno.aruler.subscription

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alreno.aruler.R
import androidx.appcompat.content.res.AppCompatResources
import unnamed.PaywallButtonBigViews

class PaywallButtonBig @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val views: PaywallButtonBigViews
    /**
     * Exposes the same holder so callers can reach the child views directly.
     */
    val binding: PaywallButtonBigViews get() = views

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with attachToRoot false and then adding keeps the root's XML layout params;
        // the cast below throws if the root is not a ConstraintLayout.
        val rootView = inflater.inflate(R.layout.paywall_button_big_layout, this, false)
        addView(rootView)
        rootView as ConstraintLayout

        views = PaywallButtonBigViews(
            discountPercent = rootView.requireChild(R.id.discount_percent),
            freeTrialPeriod = rootView.requireChild(R.id.free_trial_period),
            loadingAnimation = rootView.requireChild(R.id.loading_animation),
            // monthly_payment has to be present in the layout, but it is not kept
            mainLayout = rootView.requireChild<ConstraintLayout>(R.id.main_layout)
                .also { rootView.requireChild<TextView>(R.id.monthly_payment) },
            subscriptionPeriod = rootView.requireChild(R.id.subscription_period),
            subscriptionPrice = rootView.requireChild(R.id.subscription_price),
            yearPrice = rootView.requireChild(R.id.year_price),
        )

        // The badge stays GONE until setDiscountPercent receives a non-null value.
        views.discountPercent.visibility = GONE
        setLoading(true)
    }

    // Finds a required child view and fails with the view binding message when it is missing
    private fun <T : View> View.requireChild(id: Int): T =
        this.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + this.resources.getResourceName(id))

    /**
     * Returning true keeps every touch on this layout, so its children never handle clicks.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    /**
     * Both the background and the period color follow the flag: true uses
     * bg_paywall_button_selected with paywall_outline_yellow, false uses
     * bg_paywall_button_unselected with paywall_text_white.
     */
    fun setActive(active: Boolean) {
        views.mainLayout.background = AppCompatResources.getDrawable(
            context,
            if (active)
                R.drawable.bg_paywall_button_selected
            else
                R.drawable.bg_paywall_button_unselected
        )

        views.subscriptionPeriod
            .setTextColor(
                context.getColor(
                    if (active)
                        R.color.paywall_outline_yellow
                    else
                        R.color.paywall_text_white
                )
            )
    }

    fun setDiscountPercent(discount: String?) {
        views.discountPercent.text = discount
        // Null hides the badge; any string, even an empty one, shows it.
        views.discountPercent.visibility = if (discount != null) VISIBLE else GONE
    }

    fun setFreeTrialPeriod(freeTrialPeriod: String?) {
        views.freeTrialPeriod.text = freeTrialPeriod ?: ""
    }

    /**
     * The price and trial rows become INVISIBLE and keep their space, while the period row
     * collapses with GONE; yearPrice is not touched by loading.
     */
    fun setLoading(isLoading: Boolean) {
        val alphaValue = if (isLoading) INVISIBLE else VISIBLE
        views.subscriptionPrice.visibility = alphaValue
        views.subscriptionPeriod.visibility = if (isLoading) GONE else VISIBLE
        views.freeTrialPeriod.visibility = alphaValue

        views.loadingAnimation.visibility = if (isLoading) VISIBLE else GONE
    }

    fun setPeriod(period: String) {
        views.subscriptionPeriod.text = period
    }

    fun setPrice(priceNew: String) {
        views.subscriptionPrice.text = priceNew
    }
}
