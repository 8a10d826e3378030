package unnamed

import android.content.Context
import android.view.View
import com.alreno.aruler.R

/**
 * This is a single shared cache that maps each Context to a holder of a Float value.
 */
val factory: ContextCache<Context, ValueHolder<Float>> = createContextCache()

/**
 * Returns the [ViewCompositionContext] stored in this [View]'s composition context tag, or null if none is set.
 */
fun View.findCompositionContext(): ViewCompositionContext? =
    getTag(R.id.androidx_compose_ui_view_composition_context) as? ViewCompositionContext
