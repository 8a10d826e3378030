/*
 * A ConstraintLayout that inflates the special-offer button layout, checks that its children exist
 * and offers setters for the period, price, trial, monthly payment and discount texts. It starts
 * out loading, with the sale badge hidden. The texts stay hidden until setLoading(false) is
 * called, and the container takes every touch itself.
 */
package com.alreno.aruler.subscription

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.SpecialOfferButtonBinding
import com.airbnb.lottie.LottieAnimationView
import com.alreno.aruler.R

class SpecialOfferPaywallButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * The layout is inflated with attachToRoot false and then added by hand, so the result is the
     * layout's own root, which findViewById below searches.
     */
    val binding: SpecialOfferButtonBinding =
        LayoutInflater.from(context).inflate(R.layout.special_offer_button_layout, this, false).let {
            addView(it)

            // Every child of the layout is required; the first missing one fails the inflation
            fun <T : View> requireView(id: Int): T =
                it.findViewById<T>(id)
                    ?: throw NullPointerException("Missing required view with ID: " + it.resources.getResourceName(id))

            // This lookup, like percent_sign and sale_label, only fails fast when the view is
            // missing; none of the three is kept in the binding.
            requireView<ConstraintLayout>(R.id.constraintLayout)
            val discountPercent = requireView<TextView>(R.id.discount_percent)
            val freeTrialPeriod = requireView<TextView>(R.id.free_trial_period)
            val loadingAnimation = requireView<LottieAnimationView>(R.id.loading_animation)
            val monthlyPayment = requireView<TextView>(R.id.monthly_payment)
            requireView<TextView>(R.id.percent_sign)
            requireView<TextView>(R.id.sale_label)
            val saleView = requireView<ConstraintLayout>(R.id.sale_view)
            val subscriptionPeriod = requireView<TextView>(R.id.subscription_period)
            val subscriptionPriceNew = requireView<TextView>(R.id.subscription_price_new)
            val subscriptionPriceOld = requireView<TextView>(R.id.subscription_price_old)

            SpecialOfferButtonBinding(
                discountPercent,
                freeTrialPeriod,
                loadingAnimation,
                monthlyPayment,
                saleView,
                subscriptionPeriod,
                subscriptionPriceNew,
                subscriptionPriceOld
            )
        }

    /**
     * The sale badge appears only after setDiscountPercent gets a non-null value, and the prices
     * appear only after setLoading(false).
     */
    init {
        binding.saleView.visibility = View.GONE
        setLoading(true)
    }

    /**
     * Returning true sends every touch to this container's onTouchEvent, so its child views never
     * receive touch events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = true

    fun setDiscountPercent(discount: String?) {
        binding.discountPercent.text = discount
        // Any non-null value, even an empty string, shows the badge; only null hides it.
        binding.saleView.visibility = if (discount != null) View.VISIBLE else View.GONE
    }

    fun setFreeTrialPeriod(freeTrialPeriod: String?) {
        binding.freeTrialPeriod.text = freeTrialPeriod ?: ""
    }

    /**
     * setLoading(true) hides the texts but keeps their space, except the new price, which becomes
     * GONE and gives up its space. setLoading(false) shows all the texts and removes the
     * animation.
     */
    fun setLoading(loading: Boolean) {
        binding.subscriptionPeriod.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        binding.subscriptionPriceNew.visibility = if (loading) View.GONE else View.VISIBLE
        binding.subscriptionPriceOld.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        binding.freeTrialPeriod.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        binding.monthlyPayment.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        binding.loadingAnimation.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setMonthlyPaymentValue(value: String?) {
        binding.monthlyPayment.text = value ?: ""
    }

    fun setPeriod(period: String) {
        binding.subscriptionPeriod.text = period
    }

    fun setPriceNew(price: String) {
        binding.subscriptionPriceNew.text = price
    }

    fun setPriceOld(price: String) {
        binding.subscriptionPriceOld.text = price
    }
}
