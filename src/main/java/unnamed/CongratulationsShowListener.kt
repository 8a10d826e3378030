package unnamed

import android.content.DialogInterface

/** When the dialog shows, its content grows in and fades in. */
class CongratulationsShowListener(private val binding: DialogCongratulationsBinding) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        binding.content.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).start()
    }
}
