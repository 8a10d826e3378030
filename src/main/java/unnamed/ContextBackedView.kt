/*
 * Internal ContextComponent subclass that passes an Android Context straight to the superclass
 * constructor.
 */
package unnamed

import android.content.Context

internal class ContextBackedView(context: Context) : ContextComponent(context)
