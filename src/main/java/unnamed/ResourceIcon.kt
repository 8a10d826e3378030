/*
 * Composable that shows the icon for a resource ID through FactoryView, keeping one
 * ResourceIconState until resId changes.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun showResourceIcon(resId: Int, modifier: Modifier = Modifier) {
    val painter = remember(resId) { ResourceIconState(resId) }
    FactoryView(painter, modifier, null)
}
