/*
 * Exposes an Android Context as a public field, with a companion-level per-thread Context slot.
 */
package unnamed

import android.content.Context

class ContextHolder(@JvmField val context: Context, config: HolderConfig) {
    companion object {
        private val CONTEXT: ThreadLocal<Context?> = ThreadLocal()
    }
}
