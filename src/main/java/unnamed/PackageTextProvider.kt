package unnamed

import android.content.Context
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package

/** The application context, for strings and resources. */
typealias AppContext = Context

/** The texts of a paywall's plans. */
interface PackageTextProvider {
    fun periodTitle(pkg: Package): String?
    fun buttonTitle(offering: Offering, pkg: Package?): String
    fun pricePerPeriod(pkg: Package, otherPkg: Package): Double?
    fun selectedPackage(offering: Offering): Package?
    fun discountLabel(pkg: Package, otherPkg: Package): String?
    fun freeTrialLabel(pkg: Package): String?
    fun description(pkg: Package?): String?
}

/** The key of the metadata texts: the device's language. */
class MetadataKeyInitializer(private val formatter: PackageFormatter, private val kind: Int) : () -> String? {
    override fun invoke(): String? = formatter.context.resources.configuration.locales[0].language
}

object IntRanges {
    fun clamp(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
}
