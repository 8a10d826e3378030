package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity

/** The dialog's cancel button: closes it and runs the cancel action. */
class DialogCancelClickListener(private val activity: ArchiveBaseActivity, private val dialog: Dialog, private val action: Action2) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        action.run()
    }
}

/** The dialog's confirm button: closes it and runs the action. */
class DialogConfirmClickListener(private val activity: ArchiveBaseActivity, private val dialog: Dialog, private val action: Action2) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        action.run()
    }
}

/** A tap beside the dialog: closes it and runs the cancel action. */
class DialogBackgroundAction(private val id: Int, private val dialog: Dialog, private val action: Action2) : Runnable {
    override fun run() {
        dialog.dismiss()
        action.run()
    }
}

/** Runs the action on a tap on the background view. */
class BackgroundTapHandler(background: View, action: Runnable) {
    init {
        background.setOnClickListener { action.run() }
    }
}

/** Slides the dialog's content up into place once shown. */
class SlideInOnShowListener(private val anchor: View) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        anchor.animate().translationY(0f).setDuration(300L).start()
    }
}

/** A closed dialog hides the screen's dim overlay. */
class DialogDismissListener(private val activity: ArchiveBaseActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        activity.overlay?.visibility = View.GONE
    }
}

/** A dialog closed by back leaves the rows' loading state. */
class ArchiveDialogCancelListener(private val activity: ArchiveBaseActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        activity.setItemsLoading(false)
    }
}
