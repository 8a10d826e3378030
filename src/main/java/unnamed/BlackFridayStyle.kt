/*
 * Shared colours, a text style helper and a round discount badge for the Black Friday paywall; the
 * badge draws with the helper and the badge colour.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Colours are ARGB literals with the first byte as alpha, so 0x33 gives the close button a white
 * that is only about a fifth opaque.
 */
val BlackFridayCloseButtonColor = Color(0x33FFFFFF)
val BlackFridayPerLabelColor = Color(0xFFB3B3B3)
val BlackFridaySubscribeTextColor = Color.Black
val BlackFridayLegalLinkColor = Color(0xFF999999)
val BlackFridayBadgeColor = Color(0xFFE53935)

/**
 * Letter spacing left as Unspecified falls back to the inherited spacing.
 */
fun blackFridayTextStyle(
    fontSize: TextUnit,
    lineHeight: TextUnit,
    color: Color,
    fontWeight: FontWeight,
    letterSpacing: TextUnit = TextUnit.Unspecified
) = TextStyle(color = color, fontSize = fontSize, lineHeight = lineHeight, fontWeight = fontWeight, letterSpacing = letterSpacing)

/** "-40%" in a round badge; nothing without a discount. */
@Composable
fun DiscountBadge(discount: Int?, size: Dp, modifier: Modifier) {
    // A null discount draws nothing at all; any other value is shown as given, so 40 gives -40%
    // and 0 still gives -0%.
    if (discount == null) return
    Box(modifier.size(size).background(BlackFridayBadgeColor, CircleShape), contentAlignment = Alignment.Center) {
        Text(text = "-$discount%", style = blackFridayTextStyle(24.sp, 28.sp, Color.White, FontWeight.ExtraBold))
    }
}
