/*
 * Inflates the congratulations layout into a full-screen ForegroundDialog, wires its dismiss
 * handlers and CongratulationsShowListener, attaches CongratulationsPreDrawListener to the content
 * view, then shows the dialog through DialogHelper.
 */
@file:JvmName("CongratulationsDialogKt")

package unnamed

import android.view.LayoutInflater
import com.alreno.aruler.R
import com.alreno.aruler.help_activities.FullScreenActivity

/**
 * Shows the full-screen congratulations dialog; a tap on the button or anywhere on it closes it.
 */
fun FullScreenActivity.showCongratulationsDialog() {
    val binding = DialogCongratulationsBinding.inflate(LayoutInflater.from(this))
    val dialog = ForegroundDialog(this, R.style.FloatingDialog_Fullscreen).apply {
        setContentView(binding.root)
        binding.ok.setOnClickListener(SingleClickListener { dismiss() })
        binding.root.setOnTouchListener { _, _ ->
            dismiss()
            // Returning false leaves the touch event unconsumed even after dismiss is called.
            return@setOnTouchListener false
        }
        setOnShowListener(CongratulationsShowListener(binding))
    }

    binding.content.viewTreeObserver.addOnPreDrawListener(CongratulationsPreDrawListener(binding.content, binding))
    DialogHelper.show(dialog)
}
