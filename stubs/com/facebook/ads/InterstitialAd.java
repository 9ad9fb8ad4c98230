/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and is an ad service:
 * it serves no ad and calls no network. An interstitial ad that never loads: loadAd reports an error to its listener,
 * isAdLoaded stays false and show does nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError("No fill"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
