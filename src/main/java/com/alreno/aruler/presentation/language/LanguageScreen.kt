/*
 * Shows the app's languages as a scrolling list under a header row with a back button and a title,
 * on a dark background. Each row shows the language's own name above its name in the system's
 * language. Tapping a row passes that language to viewModel.onLanguageClick, and the check mark
 * follows whatever state.selected becomes once the view model emits the new state. The back button
 * only calls goBack, so leaving the screen is up to the caller.
 */
package com.alreno.aruler.presentation.language

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.alreno.aruler.R
import unnamed.LanguageViewModel

/** The app's languages by their own names (and in the system's language); the chosen one is checked. */
@Composable
fun LanguageScreen(goBack: () -> Unit, viewModel: LanguageViewModel = hiltViewModel()) {
    // collectAsState recomposes the screen on each new state, which is how a tap shows up as a
    // moved check mark.
    val state by viewModel.state.collectAsState()
    Column(Modifier.fillMaxSize().background(Color(0xFF0D2238)).systemBarsPadding()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = goBack) {
                // The arrow points back, to the left, or to the right in a right-to-left language.
                val mirror = if (LocalLayoutDirection.current == LayoutDirection.Rtl) -1f else 1f
                Icon(painterResource(R.drawable.ic_navigation_back), stringResource(R.string.language_back), Modifier.scale(mirror, 1f), Color.White)
            }
            Text(stringResource(R.string.language_title), color = Color.White, fontSize = 20.sp)
        }
        // Only this inner column scrolls, so the header row stays in place above the list.
        Column(Modifier.verticalScroll(rememberScrollState())) {
            // Rows follow the order of state.languages; an empty list leaves only the header.
            for (item in state.languages) {
                Row(
                    Modifier.fillMaxWidth().clickable { viewModel.onLanguageClick(item.language) }.padding(16.dp, 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the names all the width left in the row, which pushes the
                    // check icon to the row's end.
                    Column(Modifier.weight(1f)) {
                        Text(item.language.nativeName, color = Color.White, fontSize = 17.sp)
                        Text(item.systemLanguageName, color = Color(0xFFB8C4D4), fontSize = 13.sp)
                    }
                    // The check appears only on the row equal to state.selected; if no item
                    // matches, no row is checked.
                    if (item.language == state.selected) {
                        Icon(painterResource(R.drawable.ic_check_outlined), null, Modifier.size(24.dp), Color(0xFF2F80ED))
                    }
                }
            }
        }
    }
}
