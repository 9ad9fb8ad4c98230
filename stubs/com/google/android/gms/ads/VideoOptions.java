/*
 * Stand-in for Google Mobile Ads (play-services-ads), which is not served here and is an ad
 * service: it serves no ad and calls no network. Options for video ads.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
