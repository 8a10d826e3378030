/*
 * Compose UI for picking a SectionOption: a header row showing the current option's name with an
 * optional tinted icon, and a dropdown listing every option. drawExpandableSection remembers
 * whether the menu is open and how wide the header measured, and it feeds that width back into the
 * menu. Tapping the header toggles the menu, picking an entry reports it through onSelect and
 * closes it, and dismissing only closes it.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.alreno.aruler.R

/**
 * Draws one header row inside a Box that carries the caller's modifier, so clicks, clipping and
 * sizing set by the caller cover the whole row; text and icon share one tint.
 */
@Composable
fun drawSectionItem(option: SectionOption, modifier: Modifier, icon: Int?, tint: Color = tr1.c) {
    Box(modifier) {
        // A half-transparent primaryContainer composited over surface yields an opaque colour, so
        // the row looks the same whatever lies beneath it.
        val background = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5F)
            .compositeOver(MaterialTheme.colorScheme.surface)
        Row(
            Modifier
                .background(background, RectangleShape)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight with fill true gives the name all width left beside the icon, and one
            // ellipsized line keeps long names from pushing the icon out.
            Text(
                option.shortName, Modifier.weight(1.0F, true),
                tint, overflow = TextOverflow.Ellipsis, maxLines = 1
            )
            // A null icon id leaves only the text.
            icon?.let {
                Image(
                    painter = painterResource(id = it),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(16.dp),
                    colorFilter = ColorFilter.tint(tint)
                )
            }
        }
    }
}

@Composable
fun drawExpandableSection(onSelect: (SectionOption) -> Unit, option: SectionOption, modifier: Modifier) {
    val expanded = remember { mutableStateOf(false) }
    val menuWidth = remember { mutableStateOf<Dp?>(null) }
    val density = LocalDensity.current
    Column(modifier) {
        // Clip comes before clickable so the press ripple stays inside the 12 dp rounded corners;
        // IntrinsicSize.Min sizes the height to the content's minimum intrinsic height.
        val headerModifier: Modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 1.dp)
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(12.dp))
        val clickableModifier: Modifier = headerModifier.clickable {
            expanded.value = !expanded.value
        }
        // The measured header width is reused as the width of the dropdown menu.
        val measuredModifier: Modifier = clickableModifier.onGloballyPositioned { coordinates ->
            menuWidth.value = with(density) { coordinates.size.width.toDp() }
        }
        drawSectionItem(
            option,
            measuredModifier,
            if (expanded.value) R.drawable.ic_chevron_down else R.drawable.ic_chevron_up
        )
        val isExpanded = expanded.value
        val width = menuWidth.value
        var menuModifier: Modifier = Modifier
        // menuWidth stays null until the header is first positioned, so until then the menu keeps
        // its default width.
        if (width != null) {
            menuModifier = menuModifier.width(width)
        }
        DropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { expanded.value = false },
            modifier = menuModifier.clip(RoundedCornerShape(12.dp))
        ) {
            // Every entry is listed, including the one currently shown; picking one calls onSelect
            // before closing, and the header changes only if the caller passes a new option.
            SectionOption.entries.forEach { entry ->
                DropdownMenuItem(
                    text = { Text(entry.shortName) },
                    onClick = {
                        onSelect(entry)
                        expanded.value = false
                    }
                )
            }
        }
    }
}
