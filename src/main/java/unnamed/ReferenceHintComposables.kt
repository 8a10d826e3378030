/*
 * Renders a reference hint as centered white text on a half-transparent black rounded panel.
 * ReferenceHint picks the variant for the hint kind and passes one shared text style down, and
 * both variants take their accent from the theme's primary color.
 */
package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alreno.aruler.R

object ReferenceHintComposables {
    @Composable
    fun ReferenceHint(hint: ReferenceUiState.Hint, modifier: Modifier) {
        // One style shared by both variants, so a change here changes both.
        val style = TextStyle(
            color = Color.White,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp
        )
        // Modifier order matters: padding comes before clip, so the 20 dp margin stays outside the
        // rounded panel, and background comes after clip, so it fills only the clipped shape.
        Box(
            modifier = modifier
                .padding(horizontal = 20.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(color = Color.Black.copy(alpha = 0.5f))
        ) {
            // Inner padding keeps the text 24 dp from the panel's sides and 16 dp from its top and
            // bottom.
            Box(modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp)) {
                when (hint) {
                    is ReferenceUiState.Hint.Selection -> SelectionHint(hint, style)
                    is ReferenceUiState.Hint.Adjustment -> AdjustmentHint(hint, style)
                }
            }
        }
    }

    @Composable
    fun AdjustmentHint(hint: ReferenceUiState.Hint.Adjustment, style: TextStyle) {
        val color = MaterialTheme.colorScheme.primary
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = stringResource(R.string.hint_reference_adjustment_part_1), style = style)
                // Start padding inside the 16 dp box leaves an 8 by 16 dp area, so drawCircle's
                // default radius gives an 8 dp dot set 8 dp right of the text.
                Canvas(modifier = Modifier.size(16.dp).padding(start = 8.dp)) {
                    drawCircle(color = color)
                }
            }
            // The second line carries the name through the template, while the first line carries
            // the dot.
            Text(
                text = stringResource(R.string.hint_reference_adjustment_part_2_template, hint.name),
                style = style
            )
        }
    }

    // Shows the selection hint with the reference name highlighted
    @Composable
    fun SelectionHint(hint: ReferenceUiState.Hint.Selection, style: TextStyle) {
        val name = hint.name
        val color = MaterialTheme.colorScheme.primary
        val text = stringResource(R.string.hint_reference_selection_template, name)
        // The highlight covers the first occurrence of the name in the formatted text; for a name
        // "Card" found at index 10, the range is 10 until 14.
        val start = text.indexOf(name)
        val end = name.length + start
        Text(
            text = buildAnnotatedString {
                append(text)
                addStyle(SpanStyle(color = color, fontWeight = FontWeight.Bold), start, end)
            },
            style = style
        )
    }
}
