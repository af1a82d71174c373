// Stand-in for the StartApp SDK: ad services are not rebuilt here; no ad is ever shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/** Interstitial ad. Loading always fails and showing never displays anything. */
public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    /** There is no splash screen to disable. */
    public static void disableSplash() {
    }

    /** Reports the failure at once, on the calling thread. */
    public void loadAd(AdEventListener listener) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this);
        }
    }

    /** Returns false: nothing was shown, and the listener is not called. */
    public boolean showAd(AdDisplayListener listener) {
        return false;
    }
}
