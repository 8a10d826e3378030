package unnamed

import androidx.compose.runtime.Composable

/** Content for a title slot that shows [title] inside the bar. */
fun titleContent(title: String): @Composable TitleScope.() -> Unit = {
    TopAppBar(this, null, 0f, null, 0L, 0L) {
        // Only the title text is placed inside the bar.
        Text(text = title)
    }
}
