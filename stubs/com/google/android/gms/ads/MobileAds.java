/*
 * Stand-in for the ad SDK's MobileAds (an ad service that can't run here): initialize does
 * nothing, and no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
