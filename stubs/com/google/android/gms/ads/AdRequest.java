/*
 * Stand-in for the ad SDK's AdRequest and its Builder (an ad service that can't run here): the
 * request asks for nothing, and no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
