// Stand-in for Google Mobile Ads' banner view base (an ad service, not usable here): an empty view that never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public class BaseAdView extends ViewGroup {
    public BaseAdView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void destroy() {
    }
}
