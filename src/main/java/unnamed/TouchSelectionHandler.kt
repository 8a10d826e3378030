/*
 * Inside d0, loops without end: each pass reads q1 at hg7.Initial and passes the negation of kn8.a
 * on that value to gestureState.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerInputEventHandler

internal class TouchSelectionHandler(private val gestureState: dv9) : PointerInputEventHandler {

    override suspend fun yg7.invoke() {
        d0 {
            while (true) {
                gestureState.invoke(!kn8.a(q1(hg7.Initial)))
            }
        }
    }
}
