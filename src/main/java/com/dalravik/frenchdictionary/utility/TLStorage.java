package com.dalravik.frenchdictionary.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept across starts in the app's shared preferences; a key never set reads as "".
 */
public class TLStorage {
    private SharedPreferences pref;

    public TLStorage(Context context) {
        pref = context.getSharedPreferences("frenchdictionary", Context.MODE_PRIVATE);
    }

    public String getValueString(String key) {
        return pref.getString(key, "");
    }

    // commit() writes at once, so a flag set during the import survives the process being killed.
    public void setValueString(String key, String value) {
        pref.edit().putString(key, value).commit();
    }
}
