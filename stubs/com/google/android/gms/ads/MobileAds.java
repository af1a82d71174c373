// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here; no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

/** SDK entry point. There is nothing to initialise. */
public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }
}
