/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and is an ad service:
 * it serves no ad and calls no network. The error an ad reports when it does not load.
 */
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
