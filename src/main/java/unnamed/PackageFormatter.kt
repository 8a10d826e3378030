/*
 * Builds paywall text for RevenueCat packages from string resources and offering metadata. The
 * texts are button titles, a price expressed per another package's period, discount percentages,
 * trial labels and descriptions. discountLabel builds on pricePerPeriod. periodTitle,
 * freeTrialLabel and description share formatPeriod to turn a Period into a plural string.
 * buttonTitle reads localized overrides from metadata through getMetadataString, using lazyTitle
 * as the inner lookup key.
 */
package unnamed

import com.alreno.aruler.R
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Period.Unit.DAY
import com.revenuecat.purchases.models.Period.Unit.MONTH
import com.revenuecat.purchases.models.Period.Unit.WEEK
import com.revenuecat.purchases.models.Period.Unit.YEAR
import kotlin.math.roundToInt

class PackageFormatter(val context: AppContext) : PackageTextProvider {
    override fun periodTitle(pkg: Package): String? = pkg.product.period?.formatPeriod()

    /**
     * Computed on first use only, then reused as the inner metadata key for every button title.
     */
    val lazyTitle = lazy(MetadataKeyInitializer(this, 0))

    /**
     * A null package always gives the plain continue title. Otherwise a trial picks the
     * "button_title_trial" map and no trial picks the "button_title_no_trial" map, each falling
     * back to its resource string.
     */
    override fun buttonTitle(offering: Offering, pkg: Package?): String {
        if (pkg == null)
            return context.getString(R.string.continue_title)

        val title = lazyTitle.value
        if (pkg.freeTrialPeriod() != null)
            return offering.getMetadataString("button_title_trial", title, context.getString(R.string.startFreeTrial))
        return offering.getMetadataString("button_title_no_trial", title, context.getString(R.string.continue_title))
    }

    /**
     * Divides pkg's price by pkg's length in otherPkg's unit. The result is null when either
     * period is missing or pkg is not the longer one. Example: a yearly pkg at 59,990,000 micros
     * against a monthly otherPkg gives 12 units and 59.99 / 12 ≈ 5.00.
     */
    override fun pricePerPeriod(pkg: Package, otherPkg: Package): Double? {
        val period = pkg.product.period
        val otherPeriod = otherPkg.product.period

        if (period == null || otherPeriod == null)
            return null
        if (pkg.periodLength() <= otherPkg.periodLength())
            return null

        val months = when (otherPeriod.unit) {
            WEEK -> when (period.unit) {
                DAY -> period.value / 7.0f
                WEEK -> period.value.toFloat()
                MONTH -> period.value * 4.348f
                YEAR -> period.value * 52.18f
                Period.Unit.UNKNOWN -> 0f
            }
            MONTH -> when (period.unit) {
                DAY -> period.value / 30.44f
                WEEK -> period.value / 4.348f
                MONTH -> period.value.toFloat()
                YEAR -> period.value * 12.0f
                Period.Unit.UNKNOWN -> 0f
            }
            YEAR -> when (period.unit) {
                DAY -> period.value / 365.25f
                WEEK -> period.value / 52.18f
                MONTH -> period.value / 12.0f
                YEAR -> period.value.toFloat()
                Period.Unit.UNKNOWN -> 0f
            }
            // When otherPkg is measured in days, pkg's length comes straight from lengthInDays.
            DAY ->
                period.lengthInDays()
            Period.Unit.UNKNOWN ->
                null
        }
        if (months != null) {
            return pkg.priceMicros() / 1E06 / months.toFloat()
        }

        return null
    }

    /**
     * Reads "selected_index" from metadata only when it is an Int, otherwise 0, and passes it
     * through IntRanges.clamp with bounds 0 and 1. If no package sits at that index, the first
     * package is used; an empty list gives null.
     */
    override fun selectedPackage(offering: Offering): Package? {
        val currentIndex = (offering.metadata["selected_index"] as? Int) ?: 0
        return offering.availablePackages.getOrNull(IntRanges.clamp(currentIndex, 0, 1))
            ?: offering.availablePackages.firstOrNull()
    }

    /**
     * Compares pkg's per-period price with otherPkg's full price. With 5.00 against 9.99, percent
     * is (1 - 0.5005) * 100 ≈ 49.95, which rounds to 50.
     */
    override fun discountLabel(pkg: Package, otherPkg: Package): String? {
        val perMonth = pricePerPeriod(pkg, otherPkg) ?: return null
        val otherPrice = otherPkg.priceMicros() / 1E06

        // Make sure we don't divide by zero
        if (otherPrice == 0.0)
            return null
        val percent = (1.0 - perMonth / otherPrice) * 100.0
        return context.getString(R.string.discount_percent_template, percent.roundToInt())
    }

    /**
     * Without a trial the result is null. Otherwise the free phase's formatted billing period
     * fills the template, even when some link in that chain is null.
     */
    override fun freeTrialLabel(pkg: Package): String? {
        if (pkg.freeTrialPeriod() == null)
            return null

        val value = context.getString(
            R.string.period_free_template,
            pkg.product.subscriptionOptions
                ?.freeTrial
                ?.freePhase
                ?.billingPeriod
                ?.formatPeriod()
        )

        return value
    }

    /**
     * Returns null for a missing package or a package without a period. A period longer than one
     * unit uses its plural form, as in price / 3 months; a single unit uses the bare unit name
     * from resources.
     */
    override fun description(pkg: Package?): String? {
        if (pkg == null)
            return null

        val price = pkg.formattedPrice(1)

        val period = pkg.product.period ?: return null
        val priceDetails =
            if (period.value != 1)
                "$price / ${period.formatPeriod()}"
            else {
                val unitId = when (period.unit) {
                    WEEK -> R.string.unit_week
                    MONTH -> R.string.unit_month
                    YEAR -> R.string.unit_year
                    DAY -> R.string.unit_day
                    else -> null
                }
                "$price / ${unitId?.let { context.getString(it) }}"
            }

        // A trial switches to the trial template, with the trial length lowercased ahead of the
        // price details.
        val freeTrialPackage = pkg.freeTrialPeriod()
        if (freeTrialPackage != null) {
            return context.getString(
                R.string.subscription_description_trial_template,
                freeTrialPackage.formatPeriod()?.lowercase(),
                priceDetails
            )
        }
        return context.getString(R.string.subscription_description_no_trial, priceDetails)
    }

    /** Formats the period as a quantity string, or null for an unknown unit. */
    fun Period.formatPeriod(): String? {
        val templateId = when (unit) {
            WEEK -> R.plurals.template_weeks
            MONTH -> R.plurals.template_months
            YEAR -> R.plurals.template_years
            DAY -> R.plurals.template_days
            else -> null
        }
        // value serves as both the plural selector and the number inserted into the text.
        return templateId?.let { context.resources.getQuantityString(templateId, value, value) }
    }

    companion object {
        @JvmStatic
        fun Offering.getMetadataString(key: String, default1: String?, default2: String): String {
            if (default1 != null) {
                val value = (metadata[key] as? Map<*, *>)?.get(default1) as? String
                if (value != null) return value
            }
            return default2
        }
    }
}
