/*
 * Shows a label and a text through LabeledTextBlock.render, with an image drawn from the resource
 * id passed as window.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

@Composable
fun LabeledText(label: String, text: String, window: Int) {
    LabeledTextBlock.render(parent = label, child = text) {
        Image(painter = painterResource(window), contentDescription = null)
    }
}
