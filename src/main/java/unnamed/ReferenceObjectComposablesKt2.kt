/*
 * Compose UI for reference objects. The screen collects view-model events into a callback while it
 * shows the management screen. The list wraps each object in a composable, adds an add tile and
 * pads to an even count before rendering. The content function picks the standard or custom item
 * view by subtype.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.alreno.aruler.data.model.ReferenceObject2D

@Composable
fun ReferenceEditorScreen(
    onEvent: suspend (Any?) -> Unit,
    onBackClick: () -> Unit,
    onInfoClick: () -> Unit,
    viewModel: SelectionViewModel = hiltViewModel()
) {
    // Keyed on Unit, so one collector runs for as long as this stays in composition, and it passes
    // each event to onEvent in order.
    LaunchedEffect(Unit) {
        viewModel.events.collect { onEvent(it) }
    }
    ScreenSurface {
        ReferenceManagementScreen(viewModel, onBackClick, onInfoClick)
    }
}

@Composable
fun ReferenceObjectContent(
    referenceObject: ReferenceObject2D,
    onStandardItemClick: () -> Unit,
    unit: UnitSystem,
    modifier: Modifier,
    onCustomItemClick: (() -> Unit)?
) {
    when (referenceObject) {
        is ReferenceObject2D.DefaultReferenceObject2D -> {
            StandardReferenceItem(
                item = referenceObject,
                onItemClick = onStandardItemClick,
                unit = unit,
                modifier = modifier
            )
        }

        is ReferenceObject2D.Custom -> {
            // Custom items always get a non-null click handler, because a missing callback becomes
            // a no-op.
            val onClick = onCustomItemClick ?: {}
            CustomReferenceItem(
                item = referenceObject,
                onEditClick = onStandardItemClick,
                onItemClick = onClick,
                unit = unit,
                modifier = modifier
            )
        }
    }
}

@Composable
fun ReferenceObjectList(
    items: List<ReferenceObject2D>,
    onItemClick: (ReferenceObject2D) -> Unit,
    onItemDelete: (ReferenceObject2D.Custom) -> Unit,
    onCustomItemClick: () -> Unit,
    unit: UnitSystem,
) {
    // Only Custom objects get a custom-item handler, and it calls onItemDelete with that object;
    // every other object passes null.
    val contents = items.map { referenceObject ->
        @Composable {
            ReferenceObjectContent(
                referenceObject = referenceObject,
                onStandardItemClick = { onItemClick(referenceObject) },
                unit = unit,
                modifier = Modifier,
                onCustomItemClick = (referenceObject as? ReferenceObject2D.Custom)?.let { custom -> { onItemDelete(custom) } }
            )
        }
    }
        .toMutableList()
        .apply {
            // Append the add item at the end
            add(@Composable { AddReferenceObjectItem(onCustomItemClick) })
            // When the count is odd, add an empty item at the end
            if (size % 2 != 0) {
                // Pads to an even size: two objects plus the add tile make three, so Empty brings
                // it to four, while three objects plus the tile already make four.
                add(ListDefaults.Empty)
            }
        }.toList()


    ListRenderer.render(
        modifier = Modifier.padding(top = 16.dp),
        content = { referenceObjectItems(items, contents) }
    )
}

@Composable
fun ReferenceItemPreview(state: ItemPreviewState) {
    Text(state.text())
}
