package com.dalravik.frenchdictionary.utility;

import android.content.Context;

/**
 * Helper the game screens create; they call nothing on it.
 */
public class TLHelper {
    public TLHelper(Context context) {
    }
}
