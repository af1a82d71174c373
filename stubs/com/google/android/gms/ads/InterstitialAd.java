// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here; no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

/** Full-screen ad. It never loads, so it never has anything to show. */
public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** The unit id is not needed, since nothing is requested. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Reports the failure at once, on the calling thread. */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
