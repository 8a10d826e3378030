package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** The custom reference editor's fields; sides as typed, in unit. */
data class SelectionState(
    val unit: UnitSystem,
    val isValid: Boolean,
    val changed: Boolean,
    val showDeleteDialog: Boolean,
    val name: String?,
    val sideLong: String?,
    val sideShort: String?,
    val initialSideInput: SideInputValue,
    val sideInput: SideInputValue,
)

/** A side being typed, in the editor's unit. */
sealed class SideInputValue {
    data object Empty : SideInputValue()
    data class Value(val value: Float) : SideInputValue()
}

/** A length in metres as a side in unit. */
fun Float.toMeters(unit: UnitSystem): SideInputValue = SideInputValue.Value(this / unit.toMetersFraction)

fun String.isNumeric(): Boolean = toFloatOrNull() != null

object MutableStateFactory {
    fun <T> create(value: T) = MutableStateFlow(value)
}

object DimensionInputPatterns {
    /** A comma typed as the decimal separator. */
    val separator = Regex(",")
    /** Up to four digits, a point and up to two decimals. */
    val number = Regex("\\d{0,4}(\\.\\d{0,2})?")
}
