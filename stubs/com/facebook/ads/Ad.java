/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and is an ad service:
 * it serves no ad and calls no network. An ad.
 */
package com.facebook.ads;

public interface Ad {
}
