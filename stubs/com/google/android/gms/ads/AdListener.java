// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here; no ad is ever shown.
package com.google.android.gms.ads;

/** Receives ad lifecycle events. Every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
