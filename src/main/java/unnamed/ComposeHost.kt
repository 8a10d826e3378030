/*
 * Passes a composable lambda to the androidx ComponentActivity.setContent extension, which makes
 * it the activity's content view.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable

object ComposeHost {
    fun setContent(activity: ComponentActivity, content: @Composable () -> Unit) = activity.setContent(content = content)
}

/** A screen's billing state. */
class StateHolder
