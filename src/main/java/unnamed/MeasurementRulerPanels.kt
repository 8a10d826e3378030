/*
 * Compose wheel pickers for entering an imperial length as yards, feet, inches and an inch
 * fraction. UnitSection lays out a row of pickers, and each one edits a single field by copying
 * the ImperialLength with the new value and passing the copy to onChange, so the caller keeps the
 * state. Which pickers appear depends on how the unit system's meter fraction compares with feet
 * and inches. The integer pickers list 0..max, and the fraction picker lists the fixed
 * InchFraction.all values.
 */
package unnamed

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.alreno.aruler.R

@Composable
fun NumberScale(
    textStyle: TextStyle,
    value: Int,
    max: Int,
    onChange: (Int) -> Unit,
    modifier: Modifier
) {
    // The range is inclusive, so a max of 5 gives six items, 0 to 5, and a negative max gives an
    // empty list.
    val values = (0..max).toList()

    WheelPicker(
        modifier = modifier,
        itemLabel = { it.toString() },
        selectedItem = value,
        onItemSelected = { onChange(it) },
        items = values,
        textStyle = textStyle
    )
}

@Composable
fun UnitSection(
    unitSystem: UnitSystem,
    ruler: ImperialLength,
    onChange: (ImperialLength) ->  Unit,
    modifier: Modifier,
    limits: ImperialLength
) {
    // Each picker offers at least a minimal range
    val maxYards = if (5 >= limits.yards) 5 else limits.yards
    // Feet never go below 0..2, which covers the feet in one yard.
    val maxFeet = if (2 < limits.feet) limits.feet else 2
    // Inches never go below 0..11, which covers the inches in one foot.
    val maxInches = if (11 < limits.inches) limits.inches else 11
    val textStyle = TextStyle(color = Color.White, fontSize = 16.sp)

    Row(modifier = modifier) {
        // Pickers for larger parts appear only when the unit is larger than them
        if (unitSystem.toMetersFraction > UnitSystem.FOOT.toMetersFraction) {
            TitledIntPicker(
                textStyle = textStyle,
                value = ruler.yards,
                max = maxYards,
                onChange = { onChange(ruler.copy(yards = it)) },
                modifier = Modifier.weight(1f)
            )
        }
        // The feet picker appears for units larger than inches; for example, a foot-based unit
        // shows feet but no yards.
        if (unitSystem.toMetersFraction > UnitSystem.INCHES.toMetersFraction) {
            NumberScale(
                textStyle = textStyle,
                value = ruler.feet,
                max = maxFeet,
                onChange = { onChange(ruler.copy(feet = it)) },
                modifier = Modifier.weight(1f)
            )
        }
        // The inches and fraction pickers are always shown, whatever the unit system.
        IntPicker(
            textStyle = textStyle,
            value = ruler.inches,
            max = maxInches,
            onChange = { onChange(ruler.copy(inches = it)) },
            modifier = Modifier.weight(1f)
        )
        FractionPicker(
            textStyle = textStyle,
            value = ruler.fraction,
            onChange = { onChange(ruler.copy(fraction = it)) },
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
fun FractionPicker(
    textStyle: TextStyle,
    value: InchFraction,
    onChange: (InchFraction) -> Unit,
    modifier: Modifier
) {
    // Selection works by value, so the given InchFraction must be one of InchFraction.all for a
    // wheel item to match it.
    WheelPicker(
        modifier = modifier,
        itemLabel = { it.toString() },
        selectedItem = value,
        onItemSelected = { onChange(it) },
        items = InchFraction.all,
        textStyle = textStyle
    )
}

@Composable
fun IntPicker(
    textStyle: TextStyle,
    value: Int,
    max: Int,
    onChange: (Int) -> Unit,
    modifier: Modifier
) {
    val values = (0..max).toList()

    WheelPicker(
        modifier = modifier,
        itemLabel = { it.toString() },
        selectedItem = value,
        onItemSelected = { onChange(it) },
        items = values,
        textStyle = textStyle
    )
}

@Composable
fun TitledIntPicker(
    textStyle: TextStyle,
    value: Int,
    max: Int,
    onChange: (Int) -> Unit,
    modifier: Modifier
) {
    // Every item gets the yard title appended after a space, so a value of 3 shows as "3" followed
    // by that title.
    val title = stringResource(R.string.yd)
    val values = (0..max).toList()

    WheelPicker(
        modifier = modifier,
        itemLabel = { "$it $title" },
        selectedItem = value,
        onItemSelected = { onChange(it) },
        items = values,
        textStyle = textStyle
    )
}
