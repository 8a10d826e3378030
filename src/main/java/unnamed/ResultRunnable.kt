package unnamed

import com.alreno.aruler.monetization.ConsentActivity

/** The purchase check timed out without a purchase: the offer or paywall comes next. */
class ResultRunnable(activity: ConsentActivity) : Runnable by OpenNextScreenTask(activity, true)
