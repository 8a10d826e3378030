/*
 * Small Compose pieces shared by the photo ruler's screens, drawn for a dark background with white
 * text. AppTheme supplies the colour scheme and a full-screen surface for everything inside it.
 * The other pieces take colours and modifiers from their callers, except the Material buttons,
 * which use the theme's defaults. PageIndicator reuses ToolbarIconButton for its back arrow, and
 * PrimaryButton takes its trailing icon as a slot that ButtonIcon can fill.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.selection.toggleable
import androidx.compose.ui.semantics.Role
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alreno.aruler.R
import kotlinx.coroutines.flow.SharedFlow

/** The screens' one-off events. */
typealias EventFlow<T> = SharedFlow<T>

/** The photo ruler's dark theme with the app's accent. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Only primary, surface and background are set; every other colour role keeps
    // darkColorScheme's default.
    MaterialTheme(colorScheme = darkColorScheme(primary = Color(0xFF3D7BFF), surface = Color(0xFF1C1C1E), background = Color.Black)) {
        // The surface fills the screen with the black background, so every screen under the theme
        // starts from it.
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background, content = content)
    }
}

/**
 * Shows the image, title and text that the instruction's resource IDs point to, centred on the
 * page.
 */
@Composable
fun InstructionPage(instruction: Instruction) {
    Column(Modifier.fillMaxSize().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        Image(painterResource(instruction.imageId), null, Modifier.size(160.dp))
        Text(stringResource(instruction.titleId), Modifier.padding(top = 24.dp), Color.White, fontSize = 20.sp, textAlign = TextAlign.Center)
        // The body text is white at 70% alpha, so it reads as secondary to the title.
        Text(stringResource(instruction.textId), Modifier.padding(top = 12.dp), Color.White.copy(alpha = 0.7f), fontSize = 16.sp, textAlign = TextAlign.Center)
    }
}

/** A back button (not on firstPage) and one bar per page, the current one in activeColor. */
@Composable
fun PageIndicator(
    pageCount: Int,
    currentPage: Int,
    onBack: () -> Unit,
    modifier: Modifier,
    firstPage: Int,
    activeColor: Color,
    inactiveColor: Color,
    elevation: Float,
) {
    // The back button takes no weight, so when it appears the bars share the width that is left.
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        if (currentPage != firstPage) ToolbarIconButton(R.drawable.ic_navigation_back, onBack)
        // Pages count from 0, and every bar up to and including currentPage is active, so progress
        // fills from the left: with pageCount 4 and currentPage 1, bars 0 and 1 are active and
        // bars 2 and 3 are not.
        for (page in 0 until pageCount) {
            // Each bar has weight 1f, so all bars get equal widths whatever their number.
            Box(Modifier.weight(1f).padding(horizontal = 2.dp).height(4.dp)
                .background(if (page <= currentPage) activeColor else inactiveColor, RoundedCornerShape(2.dp)))
        }
    }
}

@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier, icon: @Composable () -> Unit) {
    // The 56dp height is applied after the caller's modifier; the text comes first and the icon
    // slot follows it.
    Button(onClick, modifier.height(56.dp)) {
        Text(text)
        icon()
    }
}

/** The arrow on "Next"; none on the last page. */
@Composable
fun ButtonIcon(isLastPage: Boolean) {
    // The arrow is 16dp with an 8dp gap after the button text.
    if (!isLastPage) Image(painterResource(R.drawable.ic_arrow_continue), null, Modifier.padding(start = 8.dp).size(16.dp))
}

@Composable
fun LabeledCheckbox(checked: Boolean, label: String, onCheckedChange: (Boolean) -> Unit, modifier: Modifier, background: Color) {
    // The whole row is toggleable, so tapping the label flips the value and the row is announced
    // as a checkbox. The Checkbox gets no click handler of its own, so one tap toggles the value
    // once.
    Row(modifier.background(background).toggleable(checked, role = Role.Checkbox, onValueChange = onCheckedChange), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked, null, colors = CheckboxDefaults.colors(uncheckedColor = Color.White))
        Text(label, color = Color.White)
    }
}

@Composable
fun ToolbarIconButton(iconId: Int, onClick: () -> Unit) {
    IconButton(onClick) {
        // The description follows the icon: the close icon is described as close, and any other
        // icon as back.
        Image(painterResource(iconId), stringResource(if (iconId == R.drawable.ic_navigation_close) R.string.close else R.string.action_back))
    }
}
