/*
 * Finds the four views of activity_special_offer by id when the binding is constructed; a missing
 * id or a view of another type fails at that point. inflate builds the layout with no parent, so
 * the caller sets root as the content, as SpecialOfferActivity does.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import com.alreno.aruler.R
import com.alreno.aruler.subscription.SpecialOfferPaywallButton
import com.alreno.aruler.ui.VideoView

/** The views of activity_special_offer that SpecialOfferActivity reads. */
class ActivitySpecialOfferBinding(val root: View) {
    val video: VideoView = root.findViewById(R.id.video)
    val close: View = root.findViewById(R.id.close)
    val paywallButton: SpecialOfferPaywallButton = root.findViewById(R.id.paywall_button)
    val next: View = root.findViewById(R.id.next)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivitySpecialOfferBinding(inflater.inflate(R.layout.activity_special_offer, null, false))
    }
}
