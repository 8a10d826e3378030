/*
 * Renders the editing form for a reference object: a name field, then a row holding length and
 * width fields and a unit selector, then the action and hint sections. Each field reads its text
 * from vm.state and writes back through the view model. The two size fields normalize the typed
 * text, store its meter value on vm.customObject, and then push a new state holding both the
 * normalized text and a summary rebuilt from the updated customObject.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.alreno.aruler.R

@Composable
fun ReferenceObjectProperties(vm: ReferenceObjectEditorViewModel) {
    // The name field, the size row and the hint all start from this shared preset and add their
    // own top padding, while the outer column and the actions start from a plain Modifier.
    val baseModifier = ModifierPresets.base
    Column(
        modifier = Modifier.padding(
            horizontal = 20.dp,
        ), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        OutlinedInputField(
            label = stringResource(
                id = R.string.reference_object_property_name,
            ),
            modifier = baseModifier.padding(top = 24.dp),
            value = vm.state.name,
            onValueChange = vm::setName
        )
        Row(
            baseModifier.padding(top = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The field shows the normalized text kept in state, while customObject holds the
            // length parsed to meters. The summary is built only after customObject has been
            // replaced, so it includes the new length. Weight 1 with fill on each of the three row
            // children splits the row into equal thirds.
            OutlinedInputField(
                label = stringResource(
                    id = R.string.reference_object_property_length,
                ),
                modifier = Modifier.weight(1.0f, true),
                value = vm.state.longSide,
                onValueChange = { value ->
                    val input: String
                    input = vm.normalizeInput(value)
                    vm.customObject = vm.customObject.copy(length = vm.parseToMeters(input))
                    vm.updateState(
                        vm.state.copy(
                            referenceObject = ReferenceObjectEditorViewModel.toSummary(vm.customObject),
                            longSide = input,
                        )
                    )
                },
                trailingLabel = vm.state.unit.shortName,
                singleLine = true
            )
            // Works like the length field but writes the width and shortSide; its start padding
            // separates it from the length field.
            OutlinedInputField(
                label = stringResource(
                    id = R.string.reference_object_property_width,
                ),
                modifier = Modifier.weight(1.0f, true).padding(
                    start = 8.dp,
                ),
                value = vm.state.shortSide,
                onValueChange = { value ->
                    val input: String
                    input = vm.normalizeInput(value)
                    vm.customObject = vm.customObject.copy(width = vm.parseToMeters(input))
                    vm.updateState(
                        vm.state.copy(
                            referenceObject = ReferenceObjectEditorViewModel.toSummary(vm.customObject),
                            shortSide = input,
                        )
                    )
                },
                trailingLabel = vm.state.unit.shortName,
                singleLine = true
            )
            // Unit choices go through vm::setUnit, and the unit's shortName is the trailing label
            // on both size fields, so the current unit is shown beside each number.
            MeasurementUnitSelector(
                vm::setUnit,
                vm.state.unit,
                Modifier.weight(1.0f, true).padding(
                    start = 8.dp,
                    top = 28.dp,
                )
            )
        }
        ReferenceObjectActions(vm, Modifier.padding(
            top = 24.dp,
        ))
        ReferenceObjectHint(vm, baseModifier.padding(
            top = 32.dp,
            bottom = 24.dp,
        ))
    }
}
