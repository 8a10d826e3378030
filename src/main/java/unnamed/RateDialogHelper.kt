/*
 * Builds and shows a rating dialog: it inflates the layout, looks up each required view, wires
 * listeners, and shows either the rating panel or the feedback panel depending on showRateLayout.
 * It also sets five star icons wobbling, plays a start video, and marks the app as rated before
 * showing the dialog. The before callback runs first; after is handed to the cancel, rate and
 * feedback-OK listeners, and before also goes to the rate listener. showRateDialogOnce shows the
 * rating panel only while BuildFlags.rated is false, and showRateDialog sets that flag to true.
 */
package unnamed

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.alreno.aruler.R
import com.alreno.aruler.ui.VideoView
import java.util.Random

object RateDialogHelper {

    @JvmField
    var rateFlowState = 0

    @JvmStatic
    fun ComponentActivity.showRateDialog(logger: RateLogger, showRateLayout: Boolean, before: ActionCallback?, after: ActionCallback?) {
        before?.onAction()

        val dialog = AppDialog(this, R.style.AlertDialogConsent)
        val dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_rate_new, null, false)

        // Every required view is looked up in order; the first missing one is reported below
        val missingId = run {
            if (ViewFinder.findChildViewById(R.id.arrow, dialogLayout) as ImageView? == null) return@run R.id.arrow
            val close = ViewFinder.findChildViewById(R.id.close, dialogLayout) as ImageView? ?: return@run R.id.close
            val feedbackLayout = ViewFinder.findChildViewById(R.id.feedbackLayout, dialogLayout) as RelativeLayout? ?: return@run R.id.feedbackLayout
            val feedbackOk = ViewFinder.findChildViewById(R.id.feedbackOk, dialogLayout) as TextView? ?: return@run R.id.feedbackOk
            val five_star = ViewFinder.findChildViewById(R.id.five_star, dialogLayout) as ImageView? ?: return@run R.id.five_star
            val four_star = ViewFinder.findChildViewById(R.id.four_star, dialogLayout) as ImageView? ?: return@run R.id.four_star
            val one_star = ViewFinder.findChildViewById(R.id.one_star, dialogLayout) as ImageView? ?: return@run R.id.one_star
            val rateButton = ViewFinder.findChildViewById(R.id.rateButton, dialogLayout) as TextView? ?: return@run R.id.rateButton
            val rateLayout = ViewFinder.findChildViewById(R.id.rateLayout, dialogLayout) as LinearLayout? ?: return@run R.id.rateLayout
            val rateVideo = ViewFinder.findChildViewById(R.id.rateVideo, dialogLayout) as VideoView? ?: return@run R.id.rateVideo
            if (ViewFinder.findChildViewById(R.id.splashes, dialogLayout) as ImageView? == null) return@run R.id.splashes
            if (ViewFinder.findChildViewById(R.id.stars, dialogLayout) as LinearLayout? == null) return@run R.id.stars
            val startVideo = ViewFinder.findChildViewById(R.id.startVideo, dialogLayout) as VideoView? ?: return@run R.id.startVideo
            val three_star = ViewFinder.findChildViewById(R.id.three_star, dialogLayout) as ImageView? ?: return@run R.id.three_star
            val title = ViewFinder.findChildViewById(R.id.title, dialogLayout) as TextView? ?: return@run R.id.title
            val twoStar = ViewFinder.findChildViewById(R.id.two_star, dialogLayout) as ImageView? ?: return@run R.id.two_star
            val videoContainer = ViewFinder.findChildViewById(R.id.videoContainer, dialogLayout) as FrameLayout? ?: return@run R.id.videoContainer

            // Requires the layout root to be a FrameLayout; any other root type makes this cast
            // throw.
            val root = dialogLayout as FrameLayout
            val binding = BindingHolder(0)
            binding.root = root
            binding.feedbackOk = feedbackOk
            binding.rateButton = rateButton
            binding.rateVideo = rateVideo
            binding.startVideo = startVideo
            binding.title = title
            binding.videoContainer = videoContainer

            dialog.setContentView(root)

            val listener = RootClickListener()

            root.setOnClickListener(listener)
            close.setOnClickListener(CloseClickListener(listener))
            // With the close button hidden and the dialog non-cancelable, back presses don't
            // cancel it; the cancel listener fires only when code calls cancel().
            close.visibility = View.GONE
            dialog.setCancelable(false)
            dialog.setOnCancelListener(CancelListener(after, showRateLayout, logger))
            dialog.setOnDismissListener(DismissListener(showRateLayout, logger))

            // Exactly one panel is visible; the other is GONE, so it takes no layout space.
            if (showRateLayout) {
                logger.record("show_rate_dialog")
                rateLayout.visibility = View.VISIBLE
                feedbackLayout.visibility = View.GONE
            } else {
                logger.record("show_feedback_dialog")
                rateLayout.visibility = View.GONE
                feedbackLayout.visibility = View.VISIBLE
            }

            //Stars

            rateFlowState = 0

            // Array order sets each star's index for StarClickListener: 0 for one_star through 4
            // for five_star.
            val ivRateStar = arrayOf(one_star, twoStar, three_star, four_star, five_star)
            val random = Random()
            // Each star rocks between -5 and 5 degrees over 200 ms, reversing forever; a random
            // start fraction keeps the stars out of step, e.g. fraction 0.5 starts a star at 0
            // degrees mid-swing.
            val animators = ivRateStar.map { view ->
                val nextFloat = random.nextFloat()
                ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat("rotation", -5f, 5f)
                ).apply {
                    setDuration(200L)
                    interpolator = AccelerateDecelerateInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    setCurrentFraction(nextFloat)
                    start()
                }
            }
            // One StarState is shared by all five star click listeners.
            val starState = StarState(0, animators, ivRateStar)

            //Rate video
            startVideo.setVideo(R.raw.rta_0)
            startVideo.setPlayWhenReady(true)

            (binding.rateVideo as VideoView).setVideoRenderingListener(RenderingListener(binding))

            //Rate dialog listeners
            (binding.rateButton as TextView).setOnClickListener(RateClickListener(logger, this, dialog, before, after))
            (binding.feedbackOk as TextView).setOnClickListener(FeedbackOkListener(after, dialog))

            ivRateStar.forEachIndexed { index, view ->
                view.setOnClickListener(StarClickListener(binding, index, starState, ivRateStar))
            }

            // Set before the dialog appears, so the app counts as rated even if the user leaves
            // without rating.
            BuildFlags.rated = true
            BuildFlags.setFlag("rate app", true)

            StatusLog.write(StatusKeys.rate, "was rated")

            Dialogs.showDialog(dialog)
            // Non-local return: run is inline, so this exits showRateDialog and skips
            // Failures.raise, which only the missing-ID path reaches.
            return
        }
        Failures.raise("Missing required view with ID: " + dialogLayout.resources.getResourceName(missingId))
    }

    @JvmStatic
    fun showRateDialogOnce(activity: ComponentActivity, before: ActionCallback?, after: ActionCallback?, payload: RateLogPayload): Boolean {
        // Already rated: returns false and shows nothing; otherwise it shows the rating panel, not
        // feedback, and returns true.
        return if (BuildFlags.rated.not()) {
            activity.showRateDialog(RateLogger(payload, 1), showRateLayout = true, before, after)
            true
        } else false
    }
}
