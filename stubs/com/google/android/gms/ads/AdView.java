// Stand-in for Google Mobile Ads' banner view (an ad service, not usable here): a banner that never fills.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
