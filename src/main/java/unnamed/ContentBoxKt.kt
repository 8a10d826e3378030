/*
 * Builds rounded, bordered card surfaces in Compose. contentBox is the shared base: it draws a
 * 12dp-rounded border, clips to that shape, fills the background and adds a click handler only
 * when one is given. statusCard and toggleIndicator pick colors and a border width from an active
 * flag and pass them to contentBox. statusCard stacks four text lines in the card and can lay a
 * badge over the top center of a 138dp-wide box.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

@Composable
fun contentBox(
    borderWidth: Float,
    borderColor: Color,
    backgroundColor: Color,
    modifier: Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit
) {
    // Order matters here. The 12dp top padding leaves a gap above the card, which a badge aligned
    // to the top of an enclosing box, as in statusCard, can overlap. The border is drawn before
    // the clip. The rectangular background comes after the clip, so its corners are cut to the
    // same 12dp rounding.
    val cardModifier = modifier
        .padding(top = 12.dp)
        .fillMaxSize()
        .border(borderWidth.dp, borderColor, RoundedCornerShape(12.dp))
        .clip(RoundedCornerShape(12.dp))
        .background(backgroundColor, RectangleShape)
    // Only a non-null onClick makes the card clickable, so display-only cards get no ripple or
    // click semantics.
    val clickableModifier = if (onClick != null) {
        cardModifier.clickable { onClick() }
    } else {
        null
    }
    // Falls back to the plain card modifier when no click handler was given.
    Box(
        modifier = clickableModifier ?: cardModifier
    ) {

        // The content lambda runs in BoxScope, so callers can align children inside the card.
        content()
    }
}

/**
 * With isActive true the defaults give a secondary background with a primary border 1.5dp wide.
 * With false they give a surface background with a 20%-alpha black border 1dp wide.
 */
@Composable
fun statusCard(
    isActive: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    backgroundColorActive: Color = MaterialTheme.colorScheme.secondary,
    backgroundColorInactive: Color = MaterialTheme.colorScheme.surface,
    borderColorActive: Color = MaterialTheme.colorScheme.primary,
    borderColorInactive: Color = Color.Black.copy(alpha = 0.2f),
    indicatorColorActive: Color = MaterialTheme.colorScheme.primary,
    indicatorColorInactive: Color = MaterialTheme.colorScheme.onSecondary,
    titleColor: Color = MaterialTheme.colorScheme.onSecondary,
    activeTextColor: Color = MaterialTheme.colorScheme.onSecondary,
    detailTextColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    title: String,
    inactiveText: String,
    activeText: String,
    detailText: String,
    badgeText: String?
) {
    val backgroundColor = if (isActive) backgroundColorActive else backgroundColorInactive
    val borderColor = if (isActive) borderColorActive else borderColorInactive
    val borderWidth = if (isActive) 1.5f else 1f
    val indicatorColor = if (isActive) indicatorColorActive else indicatorColorInactive
    // Fixes the width at 138dp. The card below fills it under its 12dp top padding.
    Box(modifier = modifier.width(138.dp)) {
        contentBox(
            borderWidth = borderWidth,
            borderColor = borderColor,
            backgroundColor = backgroundColor,
            modifier = Modifier.align(Alignment.TopCenter),
            onClick = onClick
        ) {
            Column {
                Text(text = title, color = titleColor)
                // Only this line changes color with the state, through indicatorColor. The other
                // three lines keep fixed colors.
                Text(text = inactiveText, color = indicatorColor)
                Text(text = activeText, color = activeTextColor)
                Text(text = detailText, color = detailTextColor)
            }
        }
        // The badge is declared after the card, so it draws on top, at the same top-center
        // alignment.
        if (badgeText != null) {
            LabelText(
                text = badgeText,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}

/**
 * Always 138 by 156 dp. Unlike statusCard it has no click handler and no text.
 */
@Composable
fun toggleIndicator(
    isActive: Boolean,
    modifier: Modifier = Modifier,
    activeColor: Color = MaterialTheme.colorScheme.secondary,
    inactiveColor: Color = MaterialTheme.colorScheme.surface,
    indicatorColorActive: Color = MaterialTheme.colorScheme.primary,
    indicatorColorInactive: Color = Color.Black.copy(alpha = 0.2f)
) {
    val backgroundColor = if (isActive) activeColor else inactiveColor
    val borderColor = if (isActive) indicatorColorActive else indicatorColorInactive

    contentBox(
        borderWidth = if (isActive) 1.5f else 1f,
        borderColor = borderColor,
        backgroundColor = backgroundColor,
        modifier = modifier.size(138.dp, 156.dp)
    ) {
        // Fills the clipped card with the border color, so the visible interior shows the
        // indicator color for the current state.
        Box(modifier = Modifier.fillMaxSize().background(borderColor))
    }
}
