/*
 * Builds the reference-object selection screen in Compose: a toolbar, a scrolling two-column grid
 * of reference tiles with sizes in the user's unit, and an editor dialog for custom objects. The
 * screen reads its object list and the editor's visibility from SelectionViewModel's uiState and
 * sends taps back through that view model's handlers. The editor dialog gets its own
 * ReferenceObjectEditorViewModel, seeds it once, stores each typed side in metres, and saves or
 * deletes in the view model's scope. It closes when that view model emits DismissRequested.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import com.alreno.aruler.R
import com.alreno.aruler.data.model.ReferenceObject2D
import kotlinx.coroutines.launch

// Source forms of the reference selection screen, whose compiled forms (ReferenceManagementScreen.java,
// ReferenceObjectComposables.kt) are written against renamed Compose internals.

@Composable
fun ScreenSurface(content: @Composable () -> Unit) = AppTheme(content)

/** The user's length unit from the unit choice. */
fun selectedUnit(): UnitSystem =
    BuildFlags.preferences.getString(BuildFlags.UNIT_KEY, null)?.let { UnitSystem.valueOf(it) } ?: UnitSystem.CENTIMETERS

/** "short x long", with the unit's name unless it is imperial. */
fun formatSize(size: ReferenceObject2D, unitSystem: UnitSystem): String {
    // Sides are stored in metres and divided by the unit's toMetersFraction, so a short side of
    // 0.2 in a unit whose fraction is 0.01 shows as 20; the short side comes first.
    val text = "${UnitFormat.format(size.sideShort / unitSystem.toMetersFraction, unitSystem)} x " +
        UnitFormat.format(size.sideLong / unitSystem.toMetersFraction, unitSystem)
    return "$text ${unitSystem.shortName}"
}

@Composable
fun ReferenceManagementScreen(viewModel: SelectionViewModel, onBackClick: () -> Unit, onInfoClick: () -> Unit) {
    // Every new uiState value recomposes the screen.
    val state by viewModel.uiState.collectAsState()
    Column(Modifier.fillMaxSize()) {
        // A 56 dp toolbar whose back button, title and info button are placed by alignment inside
        // one Box.
        Box(Modifier.fillMaxWidth().height(56.dp).background(Color.Black.copy(alpha = 0.1f))) {
            Box(Modifier.align(Alignment.CenterStart).padding(start = 16.dp)) { ToolbarIconButton(R.drawable.ic_navigation_back, onBackClick) }
            Text(stringResource(R.string.reference_management_screen_title), Modifier.align(Alignment.Center), Color.White, fontSize = 16.sp)
            Box(Modifier.align(Alignment.CenterEnd).padding(end = 16.dp)) {
                IconButton(onInfoClick) { Image(painterResource(R.drawable.ic_info), stringResource(R.string.reference_instructions)) }
            }
        }
        // weight(1f) gives the list all the height left below the toolbar.
        Column(Modifier.fillMaxWidth().weight(1f).padding(start = 20.dp, top = 24.dp, end = 20.dp)) {
            Text(buildAnnotatedString {
                withStyle(SpanStyle(Color.White)) { append(stringResource(R.string.reference_selection_title_part_1)) }
                append(' ')
                withStyle(SpanStyle(MaterialTheme.colorScheme.primary)) { append(stringResource(R.string.reference_selection_title_part_2)) }
            }, fontSize = 16.sp)
            // The unit is read from preferences on each recomposition, so a changed unit shows on
            // the next one.
            ReferenceObjectList(state.objects, viewModel::onObjectSelected, viewModel::onObjectEditRequested, viewModel::onNewObjectRequested, selectedUnit())
        }
    }
    // The editor sits outside the Column and shows over the screen while showEditor holds; a null
    // editedObject opens it for a new object.
    if (state.showEditor) {
        ReferenceObjectEditorDialog(viewModel::onObjectEditorDismissRequested, state.editedObject)
    }
}

object ListDefaults {
    val Empty: @Composable () -> Unit = {}
}

object ListRenderer {
    @Composable
    fun render(modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
        // The scroll state is remembered, so the position survives recomposition.
        Column(modifier.verticalScroll(rememberScrollState()), content = content)
    }
}

/** Two cells a row: one per object, then the add tile (and an empty cell to even the rows). */
@Composable
fun ColumnScope.referenceObjectItems(items: List<ReferenceObject2D>, contents: List<@Composable () -> Unit>) {
    // Contents go two to a row: five give rows of 2, 2 and 1, and with weight(1f) a lone last cell
    // fills its whole row.
    contents.chunked(2).forEach { row ->
        Row { row.forEach { Box(Modifier.weight(1f).padding(6.dp)) { it() } } }
    }
}

/** A preview's text, e.g. an object's size. */
fun interface ItemPreviewState {
    fun text(): String
}

@Composable
fun ItemTile(onClick: () -> Unit, modifier: Modifier, content: @Composable () -> Unit) {
    // The fixed 140 dp tile takes the click across its whole area, since padding comes after
    // clickable.
    Column(modifier.fillMaxWidth().height(140.dp).roundedBorder16().background(Color.White.copy(alpha = 0.08f)).clickable(onClick = onClick).padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally) { content() }
}

private fun Modifier.roundedBorder16() = this.border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(16.dp))

@Composable
fun StandardReferenceItem(item: ReferenceObject2D.DefaultReferenceObject2D, onItemClick: () -> Unit, unit: UnitSystem, modifier: Modifier) {
    ItemTile(onItemClick, modifier) {
        Image(painterResource(item.imageId), null, Modifier.size(48.dp))
        Text(stringResource(item.nameId), color = Color.White)
        ReferenceItemPreview { formatSize(item, unit) }
    }
}

@Composable
fun CustomReferenceItem(item: ReferenceObject2D.Custom, onEditClick: () -> Unit, onItemClick: () -> Unit, unit: UnitSystem, modifier: Modifier) {
    // A tap on the tile calls onEditClick, while the text button inside it calls onItemClick.
    ItemTile(onEditClick, modifier) {
        Text(item.name, color = Color.White)
        ReferenceItemPreview { formatSize(item, unit) }
        TextButton(onItemClick) { Text(stringResource(R.string.reference_edit)) }
    }
}

@Composable
fun AddReferenceObjectItem(onClick: () -> Unit) {
    ItemTile(onClick, Modifier) {
        Text("+", color = MaterialTheme.colorScheme.primary, fontSize = 32.sp)
        Text(stringResource(R.string.reference_add), color = Color.White)
    }
}

/** Name and sides of a custom reference; Save stays without effect until isValid holds. */
@Composable
fun ReferenceObjectEditorDialog(onDismiss: () -> Unit, editedObject: ReferenceObject2D.Custom?) {
    // An edited object's id keys the view model, so each object gets its own; a new object uses a
    // remembered random key, so recomposition keeps the same view model.
    val vm: ReferenceObjectEditorViewModel = hiltViewModel(key = editedObject?.id ?: remember { java.util.UUID.randomUUID().toString() })
    val state by vm.stateFlow.collectAsState()
    // Runs once per view model: it seeds an existing object, sets the unit, then waits on events
    // for as long as the dialog stays composed.
    LaunchedEffect(vm) {
        // Only an existing object is seeded; a new one keeps the view model's starting values.
        if (editedObject != null) {
            vm.customObject = editedObject
            vm.changed = true
            vm.setName(editedObject.name)
        }
        vm.setUnit(selectedUnit())
        // collect does not return while the effect runs, so it has to be the last step.
        vm.eventChannel.collect { if (it is ReferenceObjectEditorViewModel.Event.DismissRequested) onDismiss() }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.reference_custom_title)) },
        text = {
            Column {
                // A null name shows as an empty field.
                OutlinedTextField(state.name ?: "", vm::setName, label = { Text(stringResource(R.string.reference_object_property_name)) }, singleLine = true)
                // Each edit replaces customObject with a copy holding the side in metres, then
                // refreshSideTexts updates the texts the fields show.
                SideField(R.string.reference_object_property_length, state.sideLong, state.unit, vm::normalizeInput) { input ->
                    vm.customObject = vm.customObject.copy(sideLong = vm.parseToMeters(input))
                    vm.refreshSideTexts()
                }
                SideField(R.string.reference_object_property_width, state.sideShort, state.unit, vm::normalizeInput) { input ->
                    vm.customObject = vm.customObject.copy(sideShort = vm.parseToMeters(input))
                    vm.refreshSideTexts()
                }
            }
        },
        confirmButton = {
            TextButton({
                // Save does nothing until isValid accepts the object; the save runs in
                // viewModelScope, so it goes on after the dialog leaves composition.
                if (ReferenceObjectEditorViewModel.isValid(vm.customObject)) {
                    vm.viewModelScope.launch { `vm__invokeSuspend$handleClickSaveReferenceDimensionsRegion`(vm) }
                }
            }) { Text(stringResource(R.string.reference_save)) }
        },
        dismissButton = {
            Row {
                // Delete is offered only for an existing object.
                if (editedObject != null) {
                    TextButton({ vm.updateState(state.copy(showDeleteDialog = true)) }) { Text(stringResource(R.string.action_delete)) }
                }
                TextButton(onDismiss) { Text(stringResource(R.string.action_cancel)) }
            }
        },
    )
    // The delete confirmation shows over the editor while showDeleteDialog holds.
    if (state.showDeleteDialog) {
        ConfirmDeletion(vm.customObject.name, {
            // The confirmation closes first; the delete then runs and emits OnObjectRemoved before
            // DismissRequested, which the collector in LaunchedEffect turns into onDismiss.
            vm.updateState(vm.state.copy(showDeleteDialog = false))
            vm.viewModelScope.launch {
                vm.repository.delete(vm.customObject)
                vm.eventChannel.emit(ReferenceObjectEditorViewModel.Event.OnObjectRemoved)
                vm.eventChannel.emit(ReferenceObjectEditorViewModel.Event.DismissRequested)
            }
        }, { vm.updateState(vm.state.copy(showDeleteDialog = false)) })
    }
}

@Composable
private fun SideField(labelId: Int, shown: String?, unit: UnitSystem, normalize: (String) -> String, onInput: (String) -> Unit) {
    // The object's side until the user types here, then the typed text as typed ("1.0" stays).
    var typed by remember { mutableStateOf<String?>(null) }
    // The field shows the object's side only until the first edit; after that it shows the
    // remembered typed text.
    OutlinedTextField(typed ?: shown ?: "", { value ->
        val text = normalize(value)
        // The field holds the normalized text, and the view model receives that same text rather
        // than the raw keystrokes.
        typed = text
        onInput(text)
    }, label = { Text(stringResource(labelId) + ", " + unit.shortName) }, singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
}

/**
 * Callable only from a composable, because stringResource reads the current composition's
 * resources.
 */
object StringResources {
    @Composable
    fun get(id: Int): String = stringResource(id)
}

object ComposableLambdas {
    /** The dialog text's composable; key names its group. */
    fun rememberLambda(key: Int, block: @Composable () -> Unit): @Composable () -> Unit = block
}

/** "Delete <type>?" */
fun DeleteDialogText(type: String?): @Composable () -> Unit = { Text(stringResource(R.string.reference_delete_question, type ?: "")) }

@Composable
fun ConfirmDialog(confirmText: String, onDismiss: () -> Unit, dismissText: String, onConfirm: () -> Unit, text: @Composable () -> Unit) {
    // A tap outside the dialog and the dismiss button both call onDismiss; only the confirm button
    // calls onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = text,
        confirmButton = { TextButton(onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onDismiss) { Text(dismissText) } },
    )
}
