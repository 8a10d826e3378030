/*
 * A composable card with a row of five filled stars above a centered caption, styled from the
 * theme's color and typography locals.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.alreno.aruler.R

object RatingStars {
    @Composable
    fun showRatingStars(text: String, modifier: Modifier) {
        // Style and colors come from composition locals, so the card follows whatever theme is
        // provided above it.
        val r = TypographyLocal.current.captionStyle
        val c = ColorSchemeLocal.current
        // The rounded 16 dp background is applied before the padding, so it fills the caller's
        // bounds while the padding insets only the content.
        Column(
            modifier = modifier
                .background(c.cardBackground, RoundedCornerShape(16.dp))
                .padding(start = 28.dp, top = 16.dp, end = 28.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // There are always five stars, all filled and tinted with the accent color; the
                // count never varies.
                repeat(5) {
                    // With a null content description, the icons carry no accessibility label of
                    // their own.
                    Icon(
                        painter = painterResource(R.drawable.ic_star_filled),
                        contentDescription = null,
                        tint = c.accent
                    )
                }
            }
            Text(
                text = text,
                color = c.textPrimary,
                textAlign = TextAlign.Center,
                style = r,
            )
        }
    }
}
