// Stand-in for the StartApp SDK: ad services are not rebuilt here; no ad is ever shown.
package com.startapp.android.publish.adsCommon;

/** Base type of an ad, passed back to the listeners. It holds nothing here. */
public abstract class Ad {
}
