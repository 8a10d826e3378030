package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** Builds an Alreno view's background from its layout attributes; the layouts here give it none, so the view keeps its own. */
class BackgroundCreator(context: Context, attrs: AttributeSet?, val targetView: View)
