/*
 * Renders text with the first match of one word styled and, optionally, made a clickable link,
 * plus a button whose label color depends on a display check. ClickableHighlightedText builds an
 * AnnotatedString, styles the matched range, adds a LinkAnnotation only when isLinkClickable is
 * true, and hands the result to AnnotatedValueText.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

@Composable
fun ClickableHighlightedText(
    text: String,
    word: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle(
        color = Color.Black,
        fontSize = 16.sp
    ),
    normalStyle: SpanStyle =  SpanStyle(color = LocalColorScheme.current.onSurface, fontWeight = FontWeight.Bold),
    highlightStyle: SpanStyle = SpanStyle(
        color = LocalColorScheme.current.onSurface,
        textDecoration = TextDecoration.Underline
    ),
    isLinkClickable: Boolean = false,
    onLinkClick: () -> Unit = {}
) {

    // Only the first occurrence is styled, because indexOf finds the first match; for text "Read
    // terms now" and word "terms", start is 5 and end is 10.
    val annotatedString = buildAnnotatedString {
        val startIndex = text.indexOf(word)
        append(text)

        // indexOf gives -1 when the word is absent and 0 for an empty word, so both cases leave
        // the text unstyled.
        if (startIndex >= 0 && word.isNotEmpty()) {
            val endIndex = startIndex + word.length
            val style = if (isLinkClickable) highlightStyle else normalStyle

            addStyle(style, startIndex, endIndex)

            if (isLinkClickable) {
                // With styles set to null, the link adds no look of its own, so its appearance
                // comes from the style added above.
                val linkAnnotation = LinkAnnotation.Clickable(
                    tag = "Clickable",
                    styles = null,
                    linkInteractionListener = { onLinkClick() }
                )
                addLink(linkAnnotation, startIndex, endIndex)
            }
        }
    }

    AnnotatedValueText(
        annotatedValue = annotatedString,
        modifier = modifier,
        textStyle = textStyle
    )
}

/**
 * A button showing the given text.
 *
 * @param str Button text.
 * @param onClick Action triggered when the button is pressed.
 */
@Composable
fun ActionButton(
    str: String,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    Button(
        onClick = { onClick() }
    ) {
        // When isSupported returns true, the label uses a fixed color literal instead of the
        // theme's onPrimary.
        val canSupportHDR = HdrCapableDisplay.isSupported(context)
        Text(
            text = str,
            weight = FontWeight(600),
            fontSize = 14.sp,
            color = if (canSupportHDR) Color(0xFFFFC46F) else LocalColorScheme.current.onPrimary
        )
    }
}
