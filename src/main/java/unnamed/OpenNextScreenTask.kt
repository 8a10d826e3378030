package unnamed

import com.alreno.aruler.monetization.ConsentActivity

/** Leaves the purchase check for the next screen, with or without the offer first. */
class OpenNextScreenTask(private val activity: ConsentActivity, private val showOffer: Boolean) : Runnable {
    override fun run() {
        activity.openNextScreen(showOffer)
        activity.finish()
    }
}
