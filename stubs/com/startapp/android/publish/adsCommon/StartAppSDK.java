// Stand-in for the StartApp SDK: ad services are not rebuilt here; no ad is ever shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** SDK entry point. There is nothing to initialise. */
public final class StartAppSDK {
    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
