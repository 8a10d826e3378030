/*
 * Composable delete confirmation: it passes localized delete and cancel labels, along with the
 * dismiss and delete callbacks, to ConfirmDialog. The body text comes from a remembered lambda
 * built from type, which may be null.
 */
package unnamed

import com.alreno.aruler.R
import androidx.compose.runtime.Composable

@Composable
fun ConfirmDeletion(type: String?, onDelete: () -> Unit, onDismiss: () -> Unit) {
    ConfirmDialog(
        StringResources.get(R.string.action_delete),
        onDismiss,
        StringResources.get(R.string.action_cancel),
        onDelete,
        text = ComposableLambdas.rememberLambda(
            key = -1422580023,
            block = DeleteDialogText(type)
        )
    )
}
