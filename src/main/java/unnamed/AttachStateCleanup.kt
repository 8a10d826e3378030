/*
 * On each detach it lowers the owner's shared counter u; the detach that brings it to zero clears
 * the view through two helpers and removes the owner's listener.
 */
package unnamed

import android.view.View

class AttachStateCleanup(
    val owner: wya,
    val view: View
) :  g03 {

    override fun onDetached() {
        owner.u -= 1
        if (owner.u == 0) {
            spa.d.c(view, null)
            hxa.a(view, null)
            view.removeOnAttachStateChangeListener(owner.v)
        }
    }
}
