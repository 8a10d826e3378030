package unnamed

data class RowColumnParams(
    var weight: Float = 0f,
    var fill: Boolean = true,
    var crossAxisAlignment: AxisAlignment? = null
)
{
    // The trailing factor stands for the flow layout data, which is always null.
    override fun hashCode(): Int {
        // Defaults give (0 * 31 + 1231) * 31 = 38161, then * 31 = 1182991, as 0f hashes to 0 and
        // true to 1231.
        val result = (weight.hashCode() * 31 + fill.hashCode()) * 31
        return (result + (crossAxisAlignment?.hashCode() ?: 0)) * 31
    }

    override fun toString(): String {
        return "RowColumnParentData(weight=$weight, fill=$fill, " +
                "crossAxisAlignment=$crossAxisAlignment, flowLayoutData=null)"
    }
}
