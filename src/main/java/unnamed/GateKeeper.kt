package unnamed

/**
 * A named boolean gate.
 */
data class GateKeeper(
    /**
     * The name of the gate.
     */
    @JvmField val name: String,
    /**
     * The value of the gate.
     */
    @JvmField val value: Boolean,
) {
    /**
     * Agrees with the generated equals, which compares name and value. Example: ("a", true) gives
     * "a".hashCode() * 31 + 1.
     */
    override fun hashCode(): Int = name.hashCode() * 31 + (if (value) 1 else 0)
}
