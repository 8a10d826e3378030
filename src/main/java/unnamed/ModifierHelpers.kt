/*
 * Provides a callback that calls zzc on a ConnectionTarget, plus static helpers. The helpers
 * append callback-driven or padding elements to a Modifier chain and check an argument with a
 * formatted message.
 */
package unnamed

class ModifierHelpers : TaskCallback {

    override fun zza(o: Any?) {
        val target = o as ConnectionTarget
        val code = StaticCodes.code
        target.zzc()
    }

    companion object {
        @JvmField
        val zeroInsets = IntValueHolder(0)

        @JvmField
        val instance = ModifierHelpers()

        /**
         * Adds an element that is driven by the given callback.
         */
        @JvmStatic
        fun drawWithCallback(n: Modifier, k: Lambda1<Any?, Any?>): Modifier = n.then(
            CallbackElement(
                k,
                InspectorLambda(
                    k,
                    2,
                ),
            ),
        )

        /**
         * Appends a PaddingElement whose inspector receives the same two values.
         */
        @JvmStatic
        fun paddingModifier(n: Modifier, f: Float, f0: Float): Modifier =
            n.then(PaddingElement(f, f0, PaddingInspector(f, f0)))

        /** Bit 1 of [i] zeroes the first value, bit 2 zeroes the second one. */
        @JvmStatic
        fun paddingModifierDefaults(n: Modifier, f: Float, i: Int): Modifier {
            // Example with f = 8: i = 0 gives (5, 8), i = 2 gives (5, 0), and i = 3 gives (0, 0).
            val horizontal = if ((i and 0b001) != 0) 0f else 5f
            val vertical = if ((i and 0b010) != 0) 0f else f
            return paddingModifier(n, horizontal, vertical)
        }

        @JvmStatic
        fun require(z: Boolean, s: String, vararg o: Any?) {
            // The message is formatted with String.format only when z is false.
            if (!z) {
                throw IllegalArgumentException(s.format(*o))
            }
        }
    }
}
