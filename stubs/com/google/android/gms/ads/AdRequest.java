// Stand-in for the Google Mobile Ads SDK: ad services are not rebuilt here; no ad is ever shown.
package com.google.android.gms.ads;

/** An ad request. It carries nothing, since no request is ever sent. */
public final class AdRequest {
    /** Error code reported when no ad is available; every load here ends with it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds requests. Test devices are accepted and ignored. */
    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
