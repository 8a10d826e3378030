package util

import com.revenuecat.purchases.Package

/** The package's ISO 8601 period, e.g. "P1Y". */
fun Package.periodIso(): String? = product.period?.iso8601

/** The price split into [parts] equal shares, e.g. a yearly $29.99 in 12 parts: "USD 2.50". */
fun Package.formattedPrice(parts: Int): String =
    if (parts == 1) product.price.formatted
    else "${product.price.currencyCode} ${"%.2f".format(product.price.amountMicros / 1e6 / parts)}"

object PackageUtils {
    /** The package's ISO 8601 period, e.g. "P1Y". */
    fun period(pkg: Package): String? = pkg.product.period?.iso8601
}
