/*
 * Holds a Compose view's autofill setup for PlatformAutofill; the no-argument constructor fills
 * the same four untyped fields with empty collections instead.
 */
package unnamed

import android.util.SparseArray
import android.view.View
import android.view.autofill.AutofillManager
import androidx.compose.ui.platform.AndroidComposeView

class AndroidAutofill : PlatformAutofill {
    @JvmField val view: Any
    @JvmField val callback: Any
    @JvmField val autofillManager: Any
    @JvmField val autofillId: Any

    constructor(view: AndroidComposeView, callback: AutofillCallback) {
        this.view = view
        this.callback = callback
        // Construction fails with IllegalStateException when no AutofillManager service is
        // available.
        autofillManager = view.context.getSystemService(AutofillManager::class.java)
            ?: throw IllegalStateException("Autofill service could not be located.")
        view.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
        // Throws IllegalArgumentException if the view has no autofill id.
        autofillId = requireNotNull(view.autofillId)
    }

    // The same four slots hold empty collections here instead of autofill state.
    constructor() {
        view = ItemCollection<Any?>()
        callback = SparseArray<Any?>()
        autofillManager = ItemRegistry<Any?>()
        autofillId = ItemCollection<Any?>()
    }
}
