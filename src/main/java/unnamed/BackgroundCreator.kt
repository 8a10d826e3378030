package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The background helper of the Alreno views; it keeps the view whose background it shapes.
 */
class BackgroundCreator(context: Context, set: AttributeSet?, val targetView: View)
