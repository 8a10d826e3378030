/*
 * Shared instances FIRST, SECOND and THIRD carry kinds 3, 4 and 5. findLifecycleRoot asks
 * findTagDepth how far up the parent chain the lifecycle and saved-state owner tags reach. It then
 * walks up again to pick a root view, stopping early at a view with a compose context. The
 * NodeComposer helpers apply a change only while inserting or when a remembered key differs.
 * toKeyWrapper turns an X-AES-GCM key into a key wrapper whose prefix matches its variant, and
 * createDefaultValue picks one of two flag sources by kind.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alreno.aruler.R
import java.lang.ref.WeakReference
import java.security.GeneralSecurityException

/**
 * Serializes X-AES-GCM keys, supplies flag values by [kind] and walks view trees for lifecycle roots.
 */
class ValueProvider(@JvmField val kind: Int) : Identified, ValueSupplier, ResultConsumer {

    companion object{
        @JvmField
        val FIRST = ValueProvider(3)
        @JvmField
        val SECOND = ValueProvider(4)
        @JvmField
        val THIRD = ValueProvider(5)

        @JvmStatic
        fun findTagDepth(key: Int, view: View?): Int {
            // Returns the deepest depth holding the same tag as the nearest tagged view, stopping
            // at the first different tag, or Int.MAX_VALUE if no view is tagged. Example: tag A at
            // depths 1 and 3 and tag B at depth 4 give 3.
            var depth = 0
            var distance = Int.MAX_VALUE
            var tagged: Any? = null

            var view: View? = view
            while (view != null) {
                val tag = view.getTag(key)
                if (tag != null) {
                    if (tagged == null) {
                        tagged = tag
                    } else if (tag != tagged) {
                        // A conflict exists up this chain; the conflict is farther away than
                        // any we have found so far, return what we've got.
                        break
                    }
                    // This is overwritten on each match, so the deepest match wins, not the
                    // nearest.
                    distance = depth
                }
                depth++
                val parent = ViewTreeParents.parentOf(view)
                view = parent as? View
            }

            return distance
        }

        @JvmStatic
        fun findLifecycleRoot(view: View): View {
            // A detached view is returned as its own root without any walk.
            if (!view.isAttachedToWindow) {
                return view
            }
            // When neither tag is found, minDepth is Int.MAX_VALUE, so only a compose context or
            // the top of the chain ends the walk.
            val minDepth =
                minOf(
                    findTagDepth(R.id.view_tree_lifecycle_owner, view),
                    findTagDepth(R.id.view_tree_saved_state_registry_owner, view)
                )

            // The view visited one step before the current one, and the one before that.
            var previousLifecycleRoot: View = view
            var fallbackRoot: View = view

            var current: View? = view
            var depth = 0
            while (current != null) {
                // Example: an owner at depth 2 whose parent is not a ViewGroup returns the view at
                // depth 1.
                if (depth == minDepth) {
                    // At the nearest owner depth: this view is used only when its parent is a
                    // ViewGroup, otherwise the previously visited view.
                    return if (current.parent is ViewGroup) current else previousLifecycleRoot
                }

                if (
                    current.findComposeContext() != null
                ) {
                    // A view carrying a compose context before that depth is the root.
                    return current
                }

                depth++
                val parent = ViewTreeParents.parentOf(current)
                fallbackRoot = previousLifecycleRoot
                previousLifecycleRoot = current
                current = parent as? View
            }

            // This is reached when the chain ends first; it returns the view just below the
            // topmost one, or view itself for a one-view chain.
            return fallbackRoot
        }

        @JvmStatic
        fun View.findComposeContext(): ComposeContextHolder? {
            // Only a WeakReference tag is read; any other tag or a cleared reference gives null.
            val context =
                when (val tag = getTag(R.id.androidx_compose_ui_view_compose_view_context)) {
                    is WeakReference<*> -> tag.get() as ComposeContextHolder?
                    else -> null
                }
            return context
        }

        @JvmStatic
        fun NodeComposer.emitIfInserting(key: Int?, block: TwoArgFunction) {
            if (this.isInserting()) {
                this.applyChange(key, block)
            }
        }

        @JvmStatic
        fun logEvent(provider: ValueProvider, name: String) {
            AnalyticsLogger.log(Bundle(), name)
        }

        @JvmStatic
        fun NodeComposer.invokeWithUnit(block: OneArgFunction<*, *>) {
            // The change is applied every time, with Unit as the value.
            this.applyChange(Unit, FunctionAdapter(block, 2))
        }

        @JvmStatic
        fun NodeComposer.rememberAndInvoke(block: TwoArgFunction, key: Any?) {
            // key is stored before applying, so a later call with an equal key is skipped unless
            // inserting.
            if (this.isInserting() || this.rememberedValue() != key) {
                this.updateRememberedValue(key)
                this.applyChange(key, block)
            }
        }
    }

    @Throws(GeneralSecurityException::class)
    override fun toKeyWrapper(key: CryptoKey): KeyWrapper{
        val xaesKey = key as XAesGcmCryptoKey
        val serializer = XAesGcmSerializers.serializer
        val keyBuilder = XAesGcmKeyProto.newBuilder()
        // The whole secret byte array is copied into the key value, from offset 0 for its full
        // length.
        val keyBytes = (xaesKey.secret.data as SecretBytesHolder).toByteArray()
        val keyValue = ProtoBytes.copyFrom(0, keyBytes.size, keyBytes)
        // copyOnWrite comes before each direct write to a builder's instance.
        keyBuilder.copyOnWrite()
        (keyBuilder.instance as XAesGcmKeyProto).setKeyValue(keyValue)

        val paramsBuilder = XAesGcmParamsProto.newBuilder()
        val parameters = xaesKey.parameters
        val saltSize = parameters.saltSize

        paramsBuilder.copyOnWrite()
        (paramsBuilder.instance as XAesGcmParamsProto).setSaltSize(saltSize)
        val params = paramsBuilder.build() as XAesGcmParamsProto

        keyBuilder.copyOnWrite()
        (keyBuilder.instance as XAesGcmKeyProto).setParams(params)
        val serialized = (keyBuilder.build() as XAesGcmKeyProto).toByteString()

        val variant = parameters.variant
        val prefix: OutputPrefix
        // TINK maps to the TINK prefix and NO_PREFIX to RAW; any other variant throws
        // GeneralSecurityException naming its label.
        if (variant != XAesGcmVariant.TINK) {
            if (variant == XAesGcmVariant.NO_PREFIX) prefix = OutputPrefix.RAW
            else throw GeneralSecurityException("Unable to serialize variant: " + variant.label as String)
        } else {
            prefix = OutputPrefix.TINK
        }
        val idRequirement = xaesKey.idRequirement
        return KeyWrapper.keyName("type.googleapis.com/google.crypto.tink.XAesGcmKey", serialized, KeyMaterialKind.SYMMETRIC, prefix, idRequirement)
    }

    override fun createDefaultValue(): Any? {
        // Kind 3, which is FIRST, reads FlagHolder's supplier; every other kind, including SECOND
        // and THIRD, reads FlagRegistry.
        return when (kind){
            3->{
                ListHolder.items
                (FlagHolder.holder.supplier.value as FlagValues).readValue()
            }else->{
                ListHolder.items
                FlagRegistry.supplier.get().readFlag()
            }
        }
    }

    override fun finishValue(value: Any?) {
        val event = (value as Event2)

    }
}
