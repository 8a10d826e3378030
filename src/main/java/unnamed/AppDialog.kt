package unnamed

import android.app.Dialog
import android.content.Context

/** The app's dialogs, styled by the theme they are given. */
open class AppDialog(context: Context, themeResId: Int) : Dialog(context, themeResId)
