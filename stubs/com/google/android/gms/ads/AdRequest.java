/*
 * Stand-in for Google Mobile Ads (play-services-ads), which is not served here and is an ad
 * service: it serves no ad and calls no network. A request for an ad; it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code loaders report: no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
