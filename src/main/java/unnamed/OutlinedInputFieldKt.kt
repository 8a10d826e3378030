/*
 * Draws a labeled single-line text field: a caption above a rounded, tinted input box whose row
 * holds the editable text and an optional trailing text. Text edits go to onValueChange when it is
 * given. When onClick is set, the field is disabled and its whole row reacts to clicks instead. A
 * null value is shown as an empty field.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun OutlinedInputField(
    text: String,
    modifier: Modifier,
    value: String?,
    onValueChange: ((String) -> Unit)? = null,
    placeholder: String? = null,
    readOnly: Boolean = false,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
) {
    // The input text and the trailing placeholder share this style so both render at the same size
    // and weight; the caption repeats these values inline.
    val style = TextStyle(
        fontSize = 14.sp,
        fontWeight = sx3.e,
        lineHeight = 20.sp,
    )

    Column(modifier = modifier) {
        Text(
            text = text,
            color = tr1.c,
            fontSize = 14.sp,
            fontWeight = sx3.e,
            lineHeight = 20.sp,
        )

        // Without onValueChange, typing is dropped and the field keeps showing value, since its
        // content comes only from the value argument.
        BasicTextField(
            value = value ?: "",
            onValueChange = { onValueChange?.invoke(it) },
            modifier = Modifier
                .padding(top = 8.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(tr1.b(0.5F, os1.a.current.c))
                .h { onLongClick?.invoke() },
            enabled = onClick == null,
            textStyle = style.copy(
                color = tr1.c
            ),
            // Decimal keyboard when the flag is set, plain text otherwise
            keyboardOptions = KeyboardOptions(
                keyboardType = if (readOnly) KeyboardType.Decimal else KeyboardType.Text
            ),
            singleLine = true,
            cursorBrush = SolidColor(tr1.c),
            decorationBox = { innerTextField ->
                Row(
                    modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight 1 gives the input all the width the placeholder leaves, which pushes
                    // the placeholder to the row's end.
                    Box(modifier = Modifier.weight(1f)) {
                        innerTextField()
                    }
                    // The placeholder is drawn whenever it is given, not only while the text is
                    // empty.
                    if (placeholder != null) {
                        Text(text = placeholder, style = style)
                    }
                }
            },
        )
    }
}
