/*
 * Stand-in for the ad SDK's AdListener (an ad service that can't run here): the stand-in ads never
 * load or close, so these callbacks are never called by it.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
