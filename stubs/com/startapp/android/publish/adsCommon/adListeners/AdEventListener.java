// Stand-in for the StartApp SDK: ad services are not rebuilt here; no ad is ever shown.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

/** Told whether an ad load succeeded. Here only the failure is ever reported. */
public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
