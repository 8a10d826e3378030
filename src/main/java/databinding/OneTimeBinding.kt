/*
 * Looks up the views of the one_time layout by id once, when the binding is constructed, and keeps
 * them as fields. A missing id, or a view that is not of its declared type, makes construction
 * fail. inflate builds the layout without a parent, so the caller has to attach root itself.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alreno.aruler.R
import com.alreno.aruler.subscription.PaywallButton
import com.alreno.aruler.ui.VideoView

/** The views of one_time that OneTimeActivity reads. */
class OneTimeBinding(val root: View) {
    val video: VideoView = root.findViewById(R.id.video)
    val closeButton: View = root.findViewById(R.id.close_button)
    val featureList: ViewGroup = root.findViewById(R.id.feature_list)
    val unlimitedGroup: View = root.findViewById(R.id.unlimited_group)
    val description: TextView = root.findViewById(R.id.description)
    val purchaseButton: PaywallButton = root.findViewById(R.id.purchase_button)
    val secondaryButton: View = root.findViewById(R.id.secondary_button)
    val termsLink: View = root.findViewById(R.id.terms_link)

    companion object {
        fun inflate(inflater: LayoutInflater) = OneTimeBinding(inflater.inflate(R.layout.one_time, null, false))
    }
}
