package util

import com.revenuecat.purchases.Package

object PackageUtils {
    /** The package's ISO 8601 period, e.g. "P1Y". */
    fun period(pkg: Package): String? = pkg.product.period?.iso8601
}
