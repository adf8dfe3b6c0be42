/*
 * Stand-in for Google Mobile Ads (play-services-ads, an ad service): no ad ever loads, so these
 * callbacks are never called by the stand-in.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
