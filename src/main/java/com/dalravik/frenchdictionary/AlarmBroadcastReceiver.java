package com.dalravik.frenchdictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily alarm set by WordOfDayAlarm: makes the new words of the day, posts them and
 * re-arms the alarm.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WordOfDayAlarm.createWOD(context);
    }
}
