/*
 * Pairs a unit system with its full and short display names.
 */
package unnamed

data class RadioOption(
    val unit: UnitSystem, val nameFull: String, val nameShort: String
)
