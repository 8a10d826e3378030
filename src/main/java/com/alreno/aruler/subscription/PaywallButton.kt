/*
 * A custom ConstraintLayout that inflates special_offer_button_layout, gathers its children into a
 * PaywallButtonViews holder and offers setters that write text, colors, drawables and visibility
 * onto them. Construction looks up every child through requireChild, hides the sale badge and
 * enters the loading state, so prices are filled first and setLoading(false) then reveals them.
 * setDiscountPercent and setSalePeriod switch the badge between two exclusive layouts, and
 * setOneTimeMode swaps the one-time group against the subscription group. The layout intercepts
 * every touch, so its children never receive one.
 */
package com.alreno.aruler.subscription

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alreno.aruler.R
import unnamed.PaywallButtonViews

class PaywallButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Assigned once in init and read by every setter, so a missing child fails at construction
     * rather than on first use.
     */
    private val views: PaywallButtonViews

    /**
     * Returning true sends every touch gesture to this layout's own handlers, so inner views never
     * see clicks and the whole button acts as one target.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }


    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with attachToRoot false and then calling addView still lets the root's XML
        // layout params be built against this parent.
        val rootView = inflater.inflate(R.layout.special_offer_button_layout, this, false)
        addView(rootView)
        // Smart-casts the root for the lookups below; a layout whose root is not a
        // ConstraintLayout throws ClassCastException here.
        rootView as ConstraintLayout

        views = PaywallButtonViews(
            threeDiscountBtn = rootView.requireChild(R.id.constraintLayout),
            discountPercent = rootView.requireChild(R.id.discount_percent),
            freeTrialPeriod = rootView.requireChild(R.id.free_trial_period),
            loadingAnimation = rootView.requireChild(R.id.loading_animation),
            monthlyPayment = rootView.requireChild(R.id.monthly_payment),
            oneTimePeriod = rootView.requireChild(R.id.one_time_period),
            oneTimePrice = rootView.requireChild(R.id.one_time_price),
            oneTimeViews = rootView.requireChild(R.id.one_time_views),
            percentSign = rootView.requireChild(R.id.percent_sign),
            saleLabel = rootView.requireChild(R.id.sale_label),
            salePeriod = rootView.requireChild(R.id.sale_period),
            saleView = rootView.requireChild(R.id.sale_view),
            star = rootView.requireChild(R.id.star),
            subsViews = rootView.requireChild(R.id.subs_views),
            subscriptionPeriod = rootView.requireChild(R.id.subscription_period),
            subscriptionPriceNew = rootView.requireChild(R.id.subscription_price_new),
            subscriptionPriceOld = rootView.requireChild(R.id.subscription_price_old),
        )

        // The badge stays hidden until setDiscountPercent or setSalePeriod picks a mode, and
        // setLoading(true) starts the price area in its loading state.
        views.saleView.visibility = View.GONE
        setLoading(true)
    }

    // Finds a required child view and fails with the view binding message when it is missing
    private fun <T : View> View.requireChild(id: Int): T =
        this.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + this.resources.getResourceName(id))

    fun setButtonBackground(drawable: Drawable?) {
        views.threeDiscountBtn.background = drawable
    }

    /**
     * Discount mode of the badge: percent, sign and label show and the sale period hides. A null
     * discount hides the whole badge, so setDiscountPercent(null) leaves saleView GONE while its
     * inner views are still marked VISIBLE.
     */
    fun setDiscountPercent(discount: String?) {
        views.discountPercent.visibility = VISIBLE
        views.percentSign.visibility = VISIBLE
        views.saleLabel.visibility = VISIBLE
        views.salePeriod.visibility = GONE
        views.saleView.visibility = if (discount == null) GONE else VISIBLE

        views.discountPercent.text = discount
    }

    /**
     * A null value clears the text to an empty string instead of keeping the previous one.
     */
    fun setFreeTrialPeriod(freeTrialPeriod: String?) {
        views.freeTrialPeriod.text = freeTrialPeriod ?: ""
    }

    /**
     * INVISIBLE keeps the space of the period, old price, trial and monthly rows so the button
     * does not resize while loading; only the new price collapses with GONE. setLoading(true)
     * leaves only the loading animation showing in these rows, and setLoading(false) reverses each
     * of them.
     */
    fun setLoading(isLoading: Boolean) {
        val alphaValue = if (isLoading) INVISIBLE else VISIBLE
        views.subscriptionPeriod.visibility = alphaValue
        views.subscriptionPriceNew.visibility = if (isLoading) GONE else VISIBLE
        views.subscriptionPriceOld.visibility = alphaValue
        views.freeTrialPeriod.visibility = alphaValue
        views.monthlyPayment.visibility = alphaValue

        views.loadingAnimation.visibility = if (isLoading) VISIBLE else GONE
    }

    fun setMonthlyPaymentValue(value: String?) {
        views.monthlyPayment.text = value ?: ""
    }

    /**
     * Exactly one group is visible: true shows oneTimeViews and hides subsViews, false does the
     * reverse.
     */
    fun setOneTimeMode(isOneTime: Boolean) {
        views.oneTimeViews.visibility = if (isOneTime) VISIBLE else GONE
        views.subsViews.visibility = if (isOneTime) GONE else VISIBLE
    }

    fun setOneTimePeriod(value: String) {
        views.oneTimePeriod.text = value
    }

    fun setOneTimePrice(value: String) {
        views.oneTimePrice.text = value
    }

    /**
     * Colors the three views of discount mode together; salePeriod keeps its own color.
     */
    fun setPercentTextColor(color: Int) {
        views.discountPercent.setTextColor(color)
        views.percentSign.setTextColor(color)
        views.saleLabel.setTextColor(color)
    }

    fun setPeriod(period: String) {
        views.subscriptionPeriod.text = period
    }

    fun setPriceNew(priceNew: String) {
        views.subscriptionPriceNew.text = priceNew
    }

    /**
     * Hands the color to the new price view's setSolidColor rather than to setTextColor.
     */
    fun setPriceNewSolidTextColor(color: Int) {
        views.subscriptionPriceNew.setSolidColor(color)
    }

    fun setPriceOld(priceOld: String) {
        views.subscriptionPriceOld.text = priceOld
    }

    /**
     * Sale mode, the counterpart of setDiscountPercent: the discount views hide, the period text
     * shows and the badge is made visible. Whichever of the two is called last decides the mode.
     */
    fun setSalePeriod(saleLabel: String) {
        views.discountPercent.visibility = GONE
        views.percentSign.visibility = GONE
        views.saleLabel.visibility = GONE
        views.salePeriod.visibility = VISIBLE
        views.saleView.visibility = VISIBLE

        views.salePeriod.text = saleLabel
    }

    fun setStarBackground(drawable: Drawable?) {
        views.star.setImageDrawable(drawable)
    }
}
