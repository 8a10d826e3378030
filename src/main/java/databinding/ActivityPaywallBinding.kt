/*
 * Looks up the views of the activity_paywall layout by id once, when the binding is constructed,
 * and keeps them as fields. If an id is missing, or a view is not of the declared type,
 * construction fails with an exception. inflate builds the layout without a parent and wraps its
 * root, so the caller has to set root as the content itself.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alreno.aruler.R
import com.alreno.aruler.subscription.PaywallButtonBig
import com.alreno.aruler.ui.LimitedCountView
import com.alreno.aruler.ui.VideoView

/** The views of activity_paywall that TwoSubscriptionsPaywallActivity reads. */
class ActivityPaywallBinding(val root: View) {
    val container: View = root.findViewById(R.id.container)
    val video: VideoView = root.findViewById(R.id.video)
    val ivClose: ImageView = root.findViewById(R.id.iv_close)
    val featuresHeader: View = root.findViewById(R.id.features_header)
    val featuresGroup: View = root.findViewById(R.id.features_group)
    val unlimitedGroup: View = root.findViewById(R.id.unlimited_group)
    val limitedCountView: LimitedCountView = root.findViewById(R.id.limited_count_view)
    val tvTimer: TextView = root.findViewById(R.id.tv_timer)
    val planMonthly: PaywallButtonBig = root.findViewById(R.id.plan_monthly)
    val planYearly: PaywallButtonBig = root.findViewById(R.id.plan_yearly)
    val tvDescription: TextView = root.findViewById(R.id.tv_description)
    val pulseView: View = root.findViewById(R.id.pulse_view)
    val next: TextView = root.findViewById(R.id.next)
    val ivRetry: View = root.findViewById(R.id.iv_retry)
    val clFooter: TextView = root.findViewById(R.id.cl_footer)

    companion object {
        // With a null parent, the root's layout_ attributes are not applied when it is inflated.
        fun inflate(inflater: LayoutInflater) = ActivityPaywallBinding(inflater.inflate(R.layout.activity_paywall, null, false))
    }
}
