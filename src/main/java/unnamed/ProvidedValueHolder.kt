/*
 * Stores a provided value with its key, static flag, optional compute block and override flag;
 * pending starts as true and callers may change it.
 */
package unnamed

/**
 * Holder for a provided value together with its key and computation.
 */
class ProvidedValueHolder<T>(
    @JvmField val key: ValueKey,
    value: T?,
    @JvmField val isStatic: Boolean,
    @JvmField val computeBlock: ComputeState<T>?,
    @JvmField val canOverride: Boolean
) {
    @JvmField
    val value: T? = value

    @JvmField
    var pending: Boolean = true

    /**
     * A static holder always yields null; otherwise a non-null value is returned, and a null value
     * is reported as an unexpected form.
     */
    fun getValue(): T? {
        if (isStatic) {
            return null
        }
        val current = value
        if (current != null) {
            return current
        }
        CompositionErrors.fail("Unexpected form of a provided value")
        NothingErrors.raise()
        return null
    }
}
