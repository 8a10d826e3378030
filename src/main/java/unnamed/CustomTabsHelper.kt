/*
 * Picks a browser package for Custom Tabs, and also builds key primitives and releases resources.
 * findPreferredBrowserPackage resolves the default VIEW handler and keeps only the handlers that
 * also expose a CustomTabsService. It chooses among them and caches the choice in a shared
 * companion field. getPrimitive turns an EnvelopeKey into a PrefixedCipher over an EnvelopeCipher
 * built from a remote cipher and a parsed DEK template. releaseResource casts a resource and
 * releases it according to the instance's variant.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import java.security.GeneralSecurityException

/** Среди установленных в системе проверяет, какой браузер поддерживает Custom Tabs и возвращает его пакет. */
class CustomTabsHelper(val variant: Int) : ResourceReleaser, PrimitiveSource, ResultConsumer {

    companion object {

        /**
         * Flags value 0, used for the resolve, the first query and each service check below.
         */
        @JvmField
        val DEFAULT_FLAGS = 0

        /**
         * Shared result cache. Only a non-null value short-circuits later lookups, so a lookup
         * that found nothing is repeated on the next call.
         */
        @JvmField
        var `cachedPackageName`: String? = null

        @JvmField
        val `typeLegacy`: ComposableWrapper =
            ComposableWrapper(
                -109983761,
                false,
                LegacyTypeContent(),
            )

        @JvmField
        val `typeMask`: ComposableWrapper =
            ComposableWrapper(
                -1953690146,
                false,
                MaskTypeContent(),
            )

        @JvmField
        val `typeSpecial`: ComposableWrapper =
            ComposableWrapper(
                1439879946,
                false,
                SpecialTypeContent(),
            )

        /**
         * Variant 5 makes releaseResource treat resources as ServiceResource; SECOND_VARIANT (6)
         * and THIRD_VARIANT (8) take the ClientResource branch.
         */
        @JvmField
        val `FIRST_VARIANT`: CustomTabsHelper = CustomTabsHelper(5)

        @JvmField
        val `IGNORED_PACKAGE_PREFIXES`: Array<String> = arrayOf("android.widget.", "android.webkit.", "android.app.")

        @JvmField
        val `IGNORED_TAGS`: Array<String> = arrayOf("include", "merge", "requestFocus", "tag", "fragment", "blink")

        @JvmField
        val `SECOND_VARIANT`: CustomTabsHelper = CustomTabsHelper(6)

        @JvmField
        val `THIRD_VARIANT`: CustomTabsHelper = CustomTabsHelper(8)

        @JvmField
        val `lock`: SyncLock = SyncLock()

        @JvmField
        val `sharedFactory`: SharedFactory = SharedFactory(1)

        /** Находит предпочтительный пакет браузера, поддерживающий Custom Tabs, на устройстве, с поддержкой fallback-стратегии. */
        @JvmStatic
        fun findPreferredBrowserPackage(
            context: Context,
        ): String? {
            val str: String? = `cachedPackageName`
            if (str != null) {
                return str
            }
            val packageManager: PackageManager = context.getPackageManager()
            // A generic https VIEW intent, so every browser-capable activity matches it.
            val intent: Intent = Intent("android.intent.action.VIEW", Uri.parse("https://www.example.com"))
            val resolveActivity: ResolveInfo? = packageManager.resolveActivity(intent, DEFAULT_FLAGS)
            val defaultPackage: String? = if (resolveActivity != null) {
                resolveActivity.activityInfo.packageName
            } else {
                null
            }
            // Get all apps that can handle VIEW intents.
            val queryIntentActivities: MutableList<ResolveInfo> = packageManager.queryIntentActivities(intent, DEFAULT_FLAGS)
            val arrayList: ArrayList<String?> = ArrayList()
            val iterator1: MutableIterator<ResolveInfo> = queryIntentActivities.iterator()
            while (iterator1.hasNext()) {
                val resolveInfo: ResolveInfo = iterator1.next()
                val intent1: Intent = Intent()
                intent1.setAction("android.support.customtabs.action.CustomTabsService")
                intent1.setPackage(resolveInfo.activityInfo.packageName)
                // A package counts as a candidate only if it also resolves a service for the
                // CustomTabsService action.
                if (packageManager.resolveService(intent1, DEFAULT_FLAGS) != null) {
                    arrayList.add(resolveInfo.activityInfo.packageName)
                }
            }
            // No candidates caches null and one candidate wins outright. With several, the default
            // browser is tried first, then three fixed package names in order.
            if (arrayList.isEmpty()) {
                `cachedPackageName` = null
            } else if (arrayList.size == 1) {
                `cachedPackageName` = arrayList.get(0)
            } else {
                // A default browser with specialized handlers (filters with authorities and paths) is not preferred
                var hasSpecializedHandler = false
                if (!TextUtils.isEmpty(defaultPackage)) {
                    try {
                        // Queries the same intent again with flag 64 and inspects each result's
                        // filter.
                        val list2 = context.getPackageManager().queryIntentActivities(intent, 64)
                        if (list2 != null && list2.size != 0) {
                            val iterator3 = list2.iterator()
                            while (iterator3.hasNext()) {
                                val next2 = iterator3.next()
                                val filter = next2.filter
                                // A filter that names both data authorities and data paths marks
                                // the default as having a specialized handler.
                                if (filter != null && filter.countDataAuthorities() != 0
                                    && filter.countDataPaths() != 0 && next2.activityInfo != null
                                ) {
                                    hasSpecializedHandler = true
                                    break
                                }
                            }
                        }
                    } catch (e: RuntimeException) {
                        // The exception is only logged; hasSpecializedHandler keeps its current
                        // value, so the default browser can still be chosen.
                        Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers")
                    }
                    // Example: with candidates [A, B], default A and no specialized filter, A is
                    // cached and returned. If A is not a candidate or a specialized filter was
                    // found, the fixed names below decide.
                    if (!hasSpecializedHandler && arrayList.contains(defaultPackage)) {
                        `cachedPackageName` = defaultPackage
                        return `cachedPackageName`
                    }
                }
                // If none of the three names is a candidate, cachedPackageName stays null, because
                // a non-null value would already have returned at the top.
                if (arrayList.contains("com.android.chrome")) {
                    `cachedPackageName` = "com.android.chrome"
                } else if (arrayList.contains("com.chrome.beta")) {
                    `cachedPackageName` = "com.chrome.beta"
                } else if (arrayList.contains("com.chrome.dev")) {
                    `cachedPackageName` = "com.chrome.dev"
                }
            }
            return `cachedPackageName`
        }

    }

    @Throws(GeneralSecurityException::class)
    override fun getPrimitive(key: CryptoKey): Any {
        // A key of any other type fails here with ClassCastException, not
        // GeneralSecurityException.
        val envelopeKey: EnvelopeKey = key as EnvelopeKey
        val registration = KeyRegistration.registration
        val parameters = envelopeKey.parameters
        val keyUri: String = parameters.keyUri
        val dekParameters = parameters.dekParameters
        // The remote cipher is looked up by the key URI stored in the key's parameters.
        val remoteCipher = RemoteClients.forUri(keyUri).remoteCipher()
        val headerBytes: ByteArray = EnvelopeCipher.BYTES
        val template: TemplateMessage
        try {
            // dekParameters is serialized and its template bytes are parsed back into a
            // TemplateMessage. Only a ProtoParseException is converted into
            // GeneralSecurityException.
            val serialized = (ParametersSerializer.GLOBAL.serialize(dekParameters) as SerializedParameters).template.toByteArray()
            val parseRegistry = ParseRegistry.INSTANCE
            val runtimeVersion: Int = ProtoRuntime.VERSION
            template = TemplateMessage.parseFrom(serialized, ParseRegistry.DEFAULT_REGISTRY)
        } catch (e: ProtoParseException) {
            throw GeneralSecurityException(e)
        }
        // The envelope cipher combines the parsed template with the remote cipher, and is then
        // wrapped with the key's prefix value.
        val cipher = EnvelopeCipher(template, remoteCipher)
        val prefix = envelopeKey.prefix
        return PrefixedCipher(cipher, prefix.value())
    }

    override fun releaseResource(
        `resource`: Any,
    ) {
        // Variant 5 casts to ServiceResource and every other variant casts to ClientResource; a
        // resource of the wrong type throws ClassCastException before any release.
        when (variant) {
            5 -> {
                val `tag2`: ServiceResource = `resource` as ServiceResource
                `tag2`.release()
                return
            }

            else -> {
                val `tag`: ClientResource = `resource` as ClientResource
                `tag`.release()
                return
            }

        }
    }
}
