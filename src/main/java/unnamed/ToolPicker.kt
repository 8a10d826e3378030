/*
 * A composable row of three tool buttons for line, angle and area annotations. Each button reports
 * its ToolItem to the caller when clicked.
 */
package unnamed

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alreno.aruler.R

object ToolPicker {
    /**
     * The list order is the on-screen order. Each item ties an icon and a label to a
     * ShapeAnnotation subclass.
     */
    private val toolItems = listOf(
        ToolItem(R.drawable.ic_photoruler_tool_length, R.string.manual_plan_tool_line, ShapeAnnotation.Line::class.java),
        ToolItem(R.drawable.ic_photoruler_tool_angle, R.string.manual_plan_tool_angle, ShapeAnnotation.Angle::class.java),
        ToolItem(R.drawable.ic_photoruler_tool_area, R.string.manual_plan_tool_area, ShapeAnnotation.Area::class.java)
    )
    @Composable
    fun showToolPicker(onToolSelected: (ToolItem) -> Unit, modifier: Modifier) {
        Row(
            modifier = modifier.fillMaxWidth().padding(horizontal = 20.dp)
        ) {
            // An index loop is used so a spacer can be placed only between items.
            for (i in 0 until toolItems.size) {
                val tool = toolItems[i]
                ToolPickerItem(
                    iconRes = tool.iconId,
                    textRes = tool.nameId,
                    onClick = ToolClickHandler(onToolSelected, tool)
                )
                // A 32 dp spacer follows every item except the last, so three tools get two
                // spacers.
                if (i < toolItems.size - 1) {
                    Spacer(Modifier.width(32.dp))
                }
            }
        }
    }
}
