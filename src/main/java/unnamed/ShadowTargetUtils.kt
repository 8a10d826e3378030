/*
 * Reads shadow-target settings from XML attributes into ShadowParams and stores per-view shadow
 * settings in View tags, reading back a fixed default when a tag is absent or of another type.
 * Each setter returns early on an unchanged value; otherwise it writes the tag and removes the
 * view's current shadow target from its environment. The plane and fallback setters also notify
 * the parent's shadow controller that the view's shadow changed. The clip-outline setter instead
 * registers or unregisters the shared attach-state listener. The companion also multiplies packed
 * float pairs and names parser token codes.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.alreno.aruler.R

class ShadowTargetUtils : VersionProvider, TaskMarker, ValueSupplier {

    override fun getVersion(): Int = 2

    override fun supply(): Any? {
        val flagList = FlagList.ENTRIES
        return FeatureFlags.SUPPLIER.get().flagValue()
    }

    companion object {
        const val DEFAULT_FLAGS: Int = 0x00000000
        val REMOVED_TASK = Symbol("REMOVED_TASK", 0)
        val CLOSED_EMPTY = Symbol("CLOSED_EMPTY", 0)
        /**
         * INSTANCE and SECOND_INSTANCE are separate objects, so identity checks between them are
         * false.
         */
        val INSTANCE = ShadowTargetUtils()
        val MARKER = Marker()
        val SECOND_INSTANCE = ShadowTargetUtils()

        /**
         * Attributes are read by styleable index; the surface id falls back to -1, and each other
         * attribute stays null when absent so callers can tell unset from a default.
         */
        fun parseShadowAttributes(
            context: Context,
            attrs: AttributeSet?,
        ): ShadowParams {
            val obtainStyledAttributes =
                context.obtainStyledAttributes(attrs, ShadowAttrs.ShadowTarget)
            val shadowSurfaceId =
                obtainStyledAttributes.getResourceId(0, -1)
            val tiedToGeometryIfAvailable =
                if (obtainStyledAttributes.hasValue(1)) obtainStyledAttributes.getBoolean(
                    1, false
                ) else null
            val clippedShadowPlane =
                if (obtainStyledAttributes.hasValue(2)) {
                    // Stored value 1 maps to Background; any other integer, including 0, maps to
                    // Foreground.
                    when (obtainStyledAttributes.getInt(
                        2,
                        0
                    )) {
                        1 -> {
                            ShadowPlane.Background
                        }

                        else -> {
                            ShadowPlane.Foreground
                        }
                    }
                } else {
                    null
                }
            val shadowFallbackStrategy =
                if (obtainStyledAttributes.hasValue(3)) {
                    // 1 maps to ChangePlane, 2 to DisableShadow, and every other value to None.
                    when (obtainStyledAttributes.getInt(
                        3,
                        0
                    )) {
                        1 -> {
                            ShadowFallbackStrategy.ChangePlane
                        }

                        2 -> {
                            ShadowFallbackStrategy.DisableShadow
                        }

                        else -> {
                            ShadowFallbackStrategy.None
                        }
                    }
                } else {
                    null
                }
            val shadowParams =
                ShadowParams(
                    shadowSurfaceId = shadowSurfaceId,
                    tiedToGeometryIfAvailable = tiedToGeometryIfAvailable,
                    clippedShadowPlane = clippedShadowPlane,
                    shadowFallbackStrategy = shadowFallbackStrategy
                )
            // Recycled only after every value has been copied out, since the TypedArray must not
            // be read afterwards.
            obtainStyledAttributes.recycle()
            return shadowParams
        }

        /**
         * Codes 126 and above yield 0; lower codes index the table, which must therefore hold at
         * least 126 entries.
         */
        fun byteForChar(c: Char): Byte = if (c.code < 126) ByteTableHolder.table[c.code].toByte() else 0

        fun View.getClippedShadowPlane(): ShadowPlane {
            // A missing tag or a tag of another type reads as Foreground.
            return this.getTag(R.id.tag_target_clipped_shadow_plane) as? ShadowPlane ?: ShadowPlane.Foreground
        }

        fun View.getShadowFallbackStrategy(): ShadowFallbackStrategy {
            return this.getTag(R.id.tag_target_shadow_fallback_strategy) as? ShadowFallbackStrategy
                ?: ShadowFallbackStrategy.None
        }

        fun View.isRecyclingViewGroupChild(): Boolean =
            getTag(R.id.tag_target_recycling_view_group_child) as? Boolean ?: false

        fun View.setClippedShadowPlane(value: ShadowPlane) {
            // Setting the current value returns before any tag write or shadow rebuild.
            if (value == this.getClippedShadowPlane()) return
            this.setTag(R.id.tag_target_clipped_shadow_plane, value)
            // An existing target was built with the old plane, so it is removed and the parent's
            // controller is told the view changed; the view is captured before removal.
            val shadowTarget = ShadowTargetLookup.getShadowTarget(this)
            if (shadowTarget != null) {
                val environment = shadowTarget.environment
                val view = shadowTarget.view
                environment.remove(shadowTarget)
                ParentShadowUtils.getOrCreateShadowController(environment.parent).onShadowChanged(view)
            }
        }

        fun View.setShadowFallbackStrategy(value: ShadowFallbackStrategy) {
            if (value == this.getShadowFallbackStrategy()) return
            this.setTag(R.id.tag_target_shadow_fallback_strategy, value)
            val shadowTarget = ShadowTargetLookup.getShadowTarget(this)
            // Only targets that are ShadowStateWithFallback are removed and re-announced; other
            // targets are left as they are.
            if (shadowTarget is ShadowStateWithFallback) {
                val environment = shadowTarget.environment
                val view = shadowTarget.view
                environment.remove(shadowTarget)
                ParentShadowUtils.getOrCreateShadowController(environment.parent).onShadowChanged(view)
            }
        }

        fun View.setClipOutlineShadow(value: Boolean) {
            val current = this.getTag(R.id.tag_target_clip_outline_shadow) as? Boolean ?: false
            if (value != current) {
                this.setTag(R.id.tag_target_clip_outline_shadow, value)
                // Enabling while already attached runs the attach handling at once, because no
                // attach event will arrive for this view.
                if (value) {
                    addOnAttachStateChangeListener(AttachStateListener)
                    if (isAttachedToWindow) {
                        AttachStateListener.onViewAttached(this)
                    }
                } else {
                    removeOnAttachStateChangeListener(AttachStateListener)
                    if (isAttachedToWindow) {
                        val shadowTarget = ShadowTargetLookup.getShadowTarget(this)
                        if (shadowTarget != null) {
                            // An attached child of a recycling view group has its target recycled;
                            // any other attached view has its target removed from the environment.
                            if (isRecyclingViewGroupChild()) {
                                shadowTarget.recycle()
                            } else {
                                shadowTarget.environment.remove(shadowTarget)
                            }
                        }
                    }
                    // This second lookup runs whether or not the view is attached and removes any
                    // target still found.
                    val shadowTarget = ShadowTargetLookup.getShadowTarget(this)
                    shadowTarget?.environment?.remove(shadowTarget)
                }
            }
        }

        // Multiplies two packed float pairs component-wise.
        fun multiplyPackedFloats(l: Long, r: Long): Long {
            // The high 32 bits hold x and the low 32 bits hold y, so (2, 3) times (4, 0.5) gives
            // (8, 1.5).
            val x = Float.fromBits((l shr 32).toInt()) * Float.fromBits((r shr 32).toInt())
            val y = Float.fromBits((l and 0xFFFFFFFFL).toInt()) * Float.fromBits((r and 0xFFFFFFFFL).toInt())
            // Masking y keeps the sign extension of a negative y from overwriting the bits of x.
            return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
        }

        /**
         * Codes not listed, such as 0 or 3, all read as "valid token".
         */
        fun describeToken(token: Byte) = when (token.toInt()) {
            1 -> { "quotation mark '\"'" }
            2 -> { "string escape sequence '\\'" }
            4 -> { "comma ','"}
            5 -> { "colon ':'" }
            6 -> { "start of the object '{'" }
            7 -> { "end of the object '}'" }
            8 -> { "start of the array '['" }
            9 -> { "end of the array ']'" }
            10 -> { "end of the input" }
            127 -> { "invalid token" }
            else -> { "valid token" }
        }
    }
}
