/*
 * Looks up the views of the activity_special_offer_features layout by id once, when the binding is
 * constructed, and keeps them as fields. If an id is missing, or a view is not of its declared
 * type, construction fails with an exception. inflate builds the layout without a parent, so the
 * caller has to attach root itself.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alreno.aruler.R
import com.alreno.aruler.subscription.PaywallButtonBig
import com.alreno.aruler.ui.VideoView

/** The views of activity_special_offer_features that SpecialOfferFeaturesActivity reads. */
class ActivitySpecialOfferFeaturesBinding(val root: View) {
    val video: VideoView = root.findViewById(R.id.video)
    val backBtn: View = root.findViewById(R.id.back_btn)
    val featuresContainer: ViewGroup = root.findViewById(R.id.features_container)
    val limitedMeasurementsContainer: View = root.findViewById(R.id.limited_measurements_container)
    val tvSpecialMsg: TextView = root.findViewById(R.id.tv_special_msg)
    val annualSkeleton: View = root.findViewById(R.id.annual_skeleton)
    val purchaseBtn: PaywallButtonBig = root.findViewById(R.id.purchase_btn)
    val iso: View = root.findViewById(R.id.iso)

    companion object {
        // With a null parent, the root's layout_ attributes are not applied when it is inflated.
        fun inflate(inflater: LayoutInflater) =
            ActivitySpecialOfferFeaturesBinding(inflater.inflate(R.layout.activity_special_offer_features, null, false))
    }
}
