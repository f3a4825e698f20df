/*
 * Covers the words of the day: the stored wod table and the list screen built from it, the
 * settings that set how many words are made and at what hour, and the daily alarm and its
 * notification. The tests find alarms by the request code of their PendingIntent and read trigger
 * times as HHMM numbers. stored() is the reference for what each path shows: the notification
 * lines in the same order, and the screen as a set.
 */
package com.dalravik.frenchdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.dalravik.frenchdictionary.utility.DBHelper;
import com.dalravik.frenchdictionary.utility.DBTableWord;
import com.dalravik.frenchdictionary.utility.TLStorage;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WordsOfDayTest {
    private DashboardActivity dashboard;
    private TLStorage sto;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void startApp() {
        dashboard = App.dashboard();
        sto = new TLStorage(dashboard);
        alarms = (AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The words of the day as stored, "Word: meaning", in the order they were made. */
    private ArrayList<String> stored() {
        ArrayList<String> words = new ArrayList<>();
        for (DBTableWord w : new DBHelper(dashboard).selectActivity("SELECT * FROM wod")) {
            // Built the same way the notification lines are, so lists can be compared entry by
            // entry.
            words.add(WordOfDayAlarm.ucfirst(w.e) + ": " + w.m);
        }
        return words;
    }

    /** The rows on screen, "Word: meaning". */
    private static ArrayList<String> shown(WordsofdayActivity wod) {
        ArrayList<String> words = new ArrayList<>();
        for (int i = 0; i < wod.mRecyclerView.getAdapter().getItemCount(); i++) {
            View row = App.row(wod.mRecyclerView, i);
            // The meaning comes from itemList because only the word is read from the row's views.
            words.add(text(row, R.id.txtWord) + ": " + wod.itemList.get(i).m);
        }
        return words;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The alarm set with this request code, or null. */
    private ScheduledAlarm alarm(int requestCode) {
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            // Matches on the PendingIntent's request code, so the same search finds the daily
            // alarm before and after it is re-armed.
            if (shadowOf(a.operation).getRequestCode() == requestCode) return a;
        }
        return null;
    }

    private static int hour(ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Returns hour × 100 + minute, for example 13:00 gives 1300 and midnight gives 0.
        return at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE);
    }

    @Test
    public void wordsOfDayFromDashboardMakesListsSpeaksAndGoesBack() {
        App.click(dashboard.getWindow().getDecorView(), R.id.btnWordsOfDay);
        WordsofdayActivity wod = App.follow(dashboard, WordsofdayActivity.class);
        ArrayList<String> words = stored();
        // With no count set, between one and three words are made.
        assertTrue(words.size() >= 1 && words.size() <= 3);
        // Compared both ways as sets, since the screen order need not match the order of storage.
        assertTrue(shown(wod).containsAll(words) && words.containsAll(shown(wod)));
        View row = App.row(wod.mRecyclerView, 0);
        // The heart is hidden in this list, so words of the day cannot be marked favourite from
        // it.
        assertEquals(View.GONE, row.findViewById(R.id.btnFav).getVisibility());
        App.click(row, R.id.btnSpeak);
        assertEquals(wod.itemList.get(0).e, shadowOf(wod.tts).getLastSpokenText());

        wod.onBackPressed();
        assertTrue(wod.isFinishing());
        // Opened from the dashboard with FROM_ACTIVITY set, back just closes the list and starts
        // nothing.
        assertNull(shadowOf(wod).getNextStartedActivity());

        // Started without the FROM_ACTIVITY extra, as from a notification, the list shows the same
        // words and its Up button starts the dashboard.
        WordsofdayActivity fromNotification = App.start(new Intent(dashboard, WordsofdayActivity.class), WordsofdayActivity.class);
        assertEquals(shown(wod), shown(fromNotification));
        shadowOf(fromNotification).clickMenuItem(android.R.id.home);
        assertTrue(fromNotification.isFinishing());
        App.follow(fromNotification, DashboardActivity.class);
    }

    @Test
    public void settingsShowAndStoreNotificationCountAndHour() {
        sto.setValueString(SettingsActivity.KEY_WOD_COUNT, "7");
        App.click(dashboard.getWindow().getDecorView(), R.id.btnSettings);
        SettingsActivity settings = App.follow(dashboard, SettingsActivity.class);
        View screen = settings.getWindow().getDecorView();
        assertEquals("7", text(screen, R.id.txtWODNumber));
        // With no hour stored, the screen shows the default 8:00 am.
        assertEquals("8:00 am", text(screen, R.id.txtTime));

        Switch toggle = settings.findViewById(R.id.switchWOD);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // Each tap on the switch stores the status as "0" for off or "1" for on.
        assertEquals("0", sto.getValueString(SettingsActivity.KEY_WOD_STATUS));
        toggle.performClick();
        assertEquals("1", sto.getValueString(SettingsActivity.KEY_WOD_STATUS));

        App.click(screen, R.id.btnChangeCount);
        assertEquals(7, settings.numberPicker.getValue());
        // The picker opens at the stored count and allows at most 15.
        assertEquals(15, settings.numberPicker.getMaxValue());
        settings.numberPicker.setValue(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals("5", sto.getValueString(SettingsActivity.KEY_WOD_COUNT));
        assertEquals("5", text(screen, R.id.txtWODNumber));
        App.click(screen, R.id.btnChangeCount);
        // The count dialog can be opened again after it was confirmed once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        App.click(screen, R.id.btnChangeTime);
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(24, times.getListView().getAdapter().getCount());
        // The list holds hours 1 to 24, so position 12 stores "13", shows "1:00 pm" and moves the
        // alarm to 13:00.
        times.getListView().performItemClick(null, 12, 12);
        App.idle();
        assertEquals("13", sto.getValueString(SettingsActivity.KEY_WOD_TIME));
        assertEquals("1:00 pm", text(screen, R.id.txtTime));
        assertEquals(1300, hour(alarm(102)));

        App.click(screen, R.id.btnChangeTime);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 23, 23);
        App.idle();
        // Position 23 stores "24", which is shown as 12:00 am and arms the alarm at midnight, 0.
        assertEquals("24", sto.getValueString(SettingsActivity.KEY_WOD_TIME));
        assertEquals("12:00 am", text(screen, R.id.txtTime));
        assertEquals(0, hour(alarm(102)));
    }

    @Test
    public void dailyAlarmPostsNewWordsNotificationAndRearms() {
        sto.setValueString(SettingsActivity.KEY_WOD_COUNT, "5");
        // Firing the daily alarm runs the receiver, which makes new words, posts the notification
        // and re-arms the alarm.
        shadowOf(alarms).fireAlarm(alarm(102));
        App.idle();
        ArrayList<String> words = stored();
        assertTrue(words.size() >= 1 && words.size() <= 5);
        Notification posted = shadowOf(notifications).getNotification(WordOfDayAlarm.DAILY_REMINDER_REQUEST_CODE);
        // With the count set to 5, between one and five words are made, and the summary counts the
        // words actually stored.
        assertEquals(words.size() + " words for today", posted.extras.getString(Notification.EXTRA_TEXT));
        CharSequence[] lines = posted.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        for (int i = 0; i < lines.length; i++) assertEquals(words.get(i), lines[i].toString());
        assertEquals(words.size(), lines.length);

        Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
        // The last saved intent of the notification's PendingIntent is the one that opens the
        // words list.
        WordsofdayActivity wod = App.start(opens[opens.length - 1], WordsofdayActivity.class);
        assertTrue(shown(wod).containsAll(words) && words.containsAll(shown(wod)));
        // Re-arming reads the stored hour, still unset here, so the alarm stays at 8:00.
        assertEquals(800, hour(alarm(102)));

        notifications.cancelAll();
        sto.setValueString(SettingsActivity.KEY_WOD_STATUS, "0");
        sto.setValueString(SettingsActivity.KEY_WOD_TIME, "21");
        shadowOf(alarms).fireAlarm(alarm(102));
        App.idle();
        // With the status off, nothing is posted, yet the alarm is still re-armed at the newly
        // stored 21:00.
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(stored().size() <= 5);
        assertEquals(2100, hour(alarm(102)));

        // With hdd emptied there are no words to choose from, so firing leaves the wod table
        // empty.
        new DBHelper(dashboard).delete("hdd", "1=1");
        shadowOf(alarms).fireAlarm(alarm(102));
        App.idle();
        assertEquals(0, stored().size());
    }

    @Test
    public void reminderCallsEnableSetCancelAndSetOneShotAlarms() {
        ComponentName receiver = new ComponentName(dashboard, AlarmBroadcastReceiver.class);
        PackageManager pm = dashboard.getPackageManager();
        // Arms a repeating daily alarm at 9:30 aimed at the receiver class and enables that
        // receiver.
        WordOfDayAlarm.createAlarmOld(dashboard, AlarmBroadcastReceiver.class, 9, 30);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
        ScheduledAlarm daily = alarm(WordOfDayAlarm.DAILY_REMINDER_REQUEST_CODE);
        assertEquals(930, hour(daily));
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        assertEquals(receiver, shadowOf(daily.operation).getSavedIntent().getComponent());

        // Cancelling removes that alarm and disables the receiver, so it also stops receiving
        // anything else.
        WordOfDayAlarm.cancelReminder(dashboard, AlarmBroadcastReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
        assertNull(alarm(WordOfDayAlarm.DAILY_REMINDER_REQUEST_CODE));

        long at = System.currentTimeMillis() + 60000;
        int before = shadowOf(alarms).getScheduledAlarms().size();
        WordOfDayAlarm.setExactAlarm(dashboard, at);
        // setExactAlarm adds one alarm with interval 0, meaning it fires once at the exact time
        // given.
        assertEquals(before + 1, shadowOf(alarms).getScheduledAlarms().size());
        boolean oneShot = false;
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            oneShot |= a.getTriggerAtMs() == at && a.getIntervalMs() == 0;
        }
        assertTrue(oneShot);
    }
}
