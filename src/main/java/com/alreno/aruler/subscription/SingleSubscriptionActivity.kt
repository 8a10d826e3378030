/*
 * Base screen that offers one subscription product; subclasses choose the close icon and what
 * dismissing does. onCreate inflates the layout, reads the source and feature-list flag from the
 * intent extras, builds the error text, then calls setupPurchase. setupPurchase starts a
 * PurchaseFlow whose results return through onPurchaseResult. A successful purchase, the close
 * button and the back key all end in dismiss. The current flow is kept in a field so it can be
 * released when it is replaced or when the activity is destroyed.
 */
package com.alreno.aruler.subscription

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible

import com.android.billingclient.api.ProductDetails
import com.alreno.aruler.R
import com.alreno.aruler.help_activities.FullScreenActivity

import d1.AnalyticsLogger
import m4.dp
import o3.SubscriptionBinding
import u3.PurchaseFlow
import u3.PurchaseResult

import java.text.DecimalFormat

abstract class SingleSubscriptionActivity : FullScreenActivity() {
    private var purchaseFlow: PurchaseFlow? = null
    private var sourceTag: String? = null
    private var planName: String? = null
    private var productId: String? = null
    private var productDetails: ProductDetails? = null
    private lateinit var logger: AnalyticsLogger
    private var showFeatureList = false

    /**
     * Failed results are ignored, so the screen stays open; only a success logs the purchase with
     * productId and then dismisses.
     */
    final override fun onPurchaseResult(result: PurchaseResult) {
        if (result.success) {
            logger.logEvent(
                "subs_purchase",
                "aruler1year",
                productId,
            )
            dismiss()
        }
    }

    /**
     * Start and end padding that setupPurchase applies to the continue button, with the start side
     * wider.
     */
    private val paddingStart = 42.dp
    private val paddingEnd = 22.dp

    /**
     * Puts the screen into its loading state: the feature list and continue button are hidden and
     * the loader is shown. Close is shown only when the feature list was requested.
     */
    private fun setupPurchase(binding: SubscriptionBinding) {
        binding.featureList.visibility = View.GONE
        with(binding.next) {
            visibility = View.GONE
            setText(R.string.continue_title)
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                AppCompatResources.getDrawable(this@SingleSubscriptionActivity, R.drawable.ic_arrow_continue),
                null,
            )
            setPadding(paddingStart, 0, paddingEnd, 0)
        }
        binding.loading.visibility = View.VISIBLE
        if (showFeatureList) {
            binding.close.visibility = View.VISIBLE
        }

        // Releases any earlier flow before replacing it, so a repeated call does not leave the old
        // one unreleased; the callback forwards each result to onPurchaseResult.
        purchaseFlow?.release()
        purchaseFlow = PurchaseFlow().apply {
            start(
                this@SingleSubscriptionActivity,
                "aruler1year",
            ) { result ->
                onPurchaseResult(result)
            }
        }
    }

    abstract val usesBackIcon: Boolean

    abstract fun dismiss()

    init {
        DecimalFormat("#.##")
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = SubscriptionBinding.inflate(LayoutInflater.from(this), null, false)
        setContentView(binding.root)

        val extras = intent.extras
        val source = extras?.getString("KEY_SOURCE")
        logger = AnalyticsLogger("choose_plan", source)

        // Missing extras and a missing key both give false, because the nullable result is
        // compared with true.
        showFeatureList = extras?.getBoolean("KEY_SHOW_SUBSCRIPTION_FEATURE_LIST") == true
        binding.featureList.isVisible = showFeatureList

        (binding.logo.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.bottomMargin = 280.dp
        }


        binding.close.apply {
            setImageResource(
                if (usesBackIcon) R.drawable.ic_navigation_back else R.drawable.ic_navigation_close
            )
            setOnClickListener {
                dismiss()
            }
        }

        binding.video.run {
            setVideo(0, true)
        }

        binding.error.run {
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(getString(R.string.error_common))
            spannableStringBuilder.append('\n')
            // The span covers only the first message and its newline, so the connection hint
            // appended afterwards keeps normal size.
            spannableStringBuilder.setSpan(
                RelativeSizeSpan(1.5f),
                0,
                spannableStringBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            spannableStringBuilder.append('\n')
            spannableStringBuilder.append(getString(R.string.error_check_connection))
            text = spannableStringBuilder
        }

        setupPurchase(binding)

        logger.logEvent("subs_screen_show", null, null)
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Frees the last flow created by setupPurchase; the null check covers the case where none
        // was created.
        purchaseFlow?.release()
    }

    /**
     * Back is consumed and sent to dismiss, so each subclass decides what leaving means; other
     * keys return false unhandled.
     */
    final override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                dismiss()
                true
            }

            else -> false
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
