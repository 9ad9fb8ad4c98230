/*
 * Stand-in for Google Mobile Ads (play-services-ads), which is not served here and is an ad
 * service: it serves no ad and calls no network. Listener of an ad's events; every event does nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
