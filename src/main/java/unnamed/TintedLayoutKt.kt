/*
 * Lays out a centered, tinted panel inside a padded, full-size box. The panel holds a header, a
 * gap, the body, a second gap and an optional centered row of actions. The tint comes from a color
 * resource id resolved against the current context theme.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.unit.dp

@Composable
fun tintedLayout(
    header: @Composable () -> Unit,
    body: @Composable () -> Unit,
    actions: (@Composable RowScope.() -> Unit)?,
    contentPadding: PaddingValues,
    paddingValue: Float,
    spacing1: Float,
    spacing2: Float,
    tintSource: Int
) {
    // paddingValue, in dp, surrounds the panel. The box centers it both ways.
    Box(
        modifier = Modifier.fillMaxSize().padding(paddingValue.dp),
        contentAlignment = Alignment.Center,
    ) {
        val context: Context = LocalContext.current
        val resources: Resources = LocalResources.current
        // Resolves the color resource with the theme, returning an ARGB int. An id that is not a
        // color resource makes Resources throw NotFoundException.
        val color = resources.getColor(tintSource, context.theme)
        // The tint is painted in the theme's large shape before contentPadding is applied, so the
        // padding lies inside the tinted area.
        Column(
            modifier = Modifier.fillMaxWidth()
                .background(Color(color), MaterialTheme.shapes.large)
                .padding(contentPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            header()
            Spacer(modifier = Modifier.height(spacing1.dp))
            body()
            // The second spacer stays even when actions is null, so spacing2 still pads the
            // bottom.
            Spacer(modifier = Modifier.height(spacing2.dp))
            // A null actions lambda adds no row at all.
            if (actions != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                    content = actions,
                )
            }
        }
    }
}
