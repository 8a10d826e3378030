package unnamed

import android.app.Activity
import android.app.Dialog

/** A dialog in the given theme, owned by activity. */
class StyledDialog(activity: Activity, theme: Int) : Dialog(activity, theme)
