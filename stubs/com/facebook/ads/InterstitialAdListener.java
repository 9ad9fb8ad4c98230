/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and is an ad service:
 * it serves no ad and calls no network. Listener of an interstitial ad's events.
 */
package com.facebook.ads;

public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
