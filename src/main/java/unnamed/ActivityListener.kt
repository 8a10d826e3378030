package unnamed

import com.alreno.aruler.help_activities.BaseAppCompatActivity

/** Hands bus events on to its activity. */
class ActivityListener(private val activity: BaseAppCompatActivity) : AnalyticsBus.Listener {
    override fun onEvent(event: AnalyticsEvent) = activity.onAnalyticsEvent(event)
}
