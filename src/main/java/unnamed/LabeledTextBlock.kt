/*
 * Stacks caller content above a label and a value in a full-size column. The content box takes
 * weight 1, so it fills whatever height the two texts leave and pushes them to the bottom, with
 * the content aligned top-start. Both texts use 38 dp side padding and the color os1.a.current.q;
 * the label is 24 sp with 12 dp below it, and the value is 16 sp with 32 dp below it.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LabeledBlock(
    label: String,
    value: String,
    content: @Composable () -> Unit
) {
    Column(Modifier.fillMaxSize(), Arrangement.Top, Alignment.CenterHorizontally){
        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart){
            content()
        }
        Column(Modifier.fillMaxWidth().padding(horizontal = 38.dp), Arrangement.Top, Alignment.Start){
            Text(label, Modifier.padding(bottom = 12.dp), color = os1.a.current.q, fontSize = 24.sp, fontWeight = sx3.h, textAlign = TextAlign.Center, lineHeight = 32.sp)
            Text(value, Modifier.padding(bottom = 32.dp), color = os1.a.current.q, fontSize = 16.sp, textAlign = TextAlign.Center, lineHeight = 24.sp)
        }
    }
}
