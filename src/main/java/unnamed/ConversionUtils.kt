/*
 * Gathers number-parsing guards, a clamp-to-unit helper, callback implementations that take no
 * action, and two conversion extensions. Uri.asFile accepts only bare file URIs.
 * ByteArray.asKeysetHandle parses the bytes into a TemplateProto, serializes it, and looks up a
 * parser keyed by its type URL in the global registry, falling back to LegacyParameters when none
 * is registered.
 */
package unnamed

import android.content.ContentResolver
import android.net.Uri
import android.text.TextUtils
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.security.GeneralSecurityException
import kotlin.math.abs

class ConversionUtils : ReceiveCustomerInfoCallback, ResultListener {

    companion object {
        val EMPTY_STACK_TRACE: Array<StackTraceElement> = arrayOf()

        fun checkNumberLength(s: String) {
            // The error message quotes only the first 30 characters of the oversized string.
            if (s.length > 10000) {
                throw NumberFormatException("Number string too large: " + s.substring(0, 30) + "...")
            }
        }

        fun parseBigDecimal(s: String): BigDecimal {
            checkNumberLength(s)
            val decimal = BigDecimal(s)
            // Scale is bounded in both directions, so "1E-20000" (scale 20000) and "1E20000"
            // (scale -20000) are both rejected after parsing.
            if (abs(decimal.scale().toLong()) >= 10000L) {
                throw NumberFormatException("Number has unsupported scale: $s")
            }
            return decimal
        }

        // Stores the value clamped to [0, 1], or NaN when clamping moved it; returns 1 if a number was stored.
        fun storeUnitFraction(values: FloatArray, index: Int, value: Float): Int {
            var clamped = 0.0f
            // A NaN input skips this branch and the later checks, so NaN is stored and 0 is
            // returned.
            if (!(value < 0.0f)) {
                clamped = value
            }
            if (clamped > 1.0f) {
                clamped = 1.0f
            }
            // Within the tolerance a nudge still counts: 1.0000005 stores 1.0 and returns 1, while
            // -0.5 clamps to 0, differs by 0.5, and stores NaN.
            if (abs(clamped - value) > 1.05e-06f) {
                clamped = Float.NaN
            }
            values[index] = clamped
            return if (!clamped.isNaN()) 1 else 0
        }
    }

    override fun onError(error: PurchasesError) {
    }

    override fun onReceived(customerInfo: CustomerInfo) {
    }

    override fun onResult(result: Any?) {
        // The cast throws when result is null or not a TaskResult.
        result as TaskResult
    }
}

@Throws(SchemeException::class)
fun Uri.asFile(): File = if (scheme != ContentResolver.SCHEME_FILE) {
    throw SchemeException("Scheme must be 'file'")
} else if (!TextUtils.isEmpty(query)) {
    throw SchemeException("Did not expect uri to have query")
} else if (!TextUtils.isEmpty(authority)) {
    throw SchemeException("Did not expect uri to have authority")
} else {
    File(path)
}

@Throws(GeneralSecurityException::class)
fun ByteArray.asKeysetHandle(): Message {
    val template: TemplateProto
    try {
        val registryDefault = ExtensionRegistryHolder.DEFAULT
        val protoLevel = ProtoSupport.LEVEL
        // Malformed bytes raise IOException here, which is rethrown as GeneralSecurityException
        // with the cause attached.
        template = TemplateProto.parseFrom(this, ExtensionRegistryHolder.EMPTY)
    } catch (e: IOException) {
        throw GeneralSecurityException("Failed to parse proto", e)
    }
    val registry = ParsingRegistry.GLOBAL
    val serialization = SerializedTemplate.create(template)
    val state = registry.state.get() as RegistryState
    val parserKey = ParserKey(SerializedTemplate::class.java, serialization.typeUrl)
    // With no parser for this type URL, the serialization is wrapped as is instead of being
    // parsed.
    if (!state.parametersParsers.containsKey(parserKey)) {
        return LegacyParameters(serialization)
    }
    return registry.parseParameters(serialization)
}
