/*
 * Schedules and delivers the daily word notification. createAlarm sets a repeating wake-up
 * broadcast to AlarmBroadcastReceiver at a given hour. createWOD reads the count, on/off status
 * and hour from TLStorage, asks DBHelper for that many words, and posts them as an inbox-style
 * notification through showNotification. It then calls createAlarm again, so every run re-arms the
 * next alarm. createAlarmOld and cancelReminder form a separate pair that enables or disables a
 * given receiver class and sets or cancels its inexact daily alarm. setExactAlarm posts a one-shot
 * alarm.
 */
package com.dalravik.frenchdictionary;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.dalravik.frenchdictionary.utility.DBHelper;
import com.dalravik.frenchdictionary.utility.DBTableWord;
import com.dalravik.frenchdictionary.utility.TLStorage;

import java.util.ArrayList;
import java.util.Calendar;

public class WordOfDayAlarm {
	public static final int DAILY_REMINDER_REQUEST_CODE = 100;
	public static final String TAG = "WordOfDayAlarm";
	Context context;
	public WordOfDayAlarm(Context context) {
		Log.e(TAG, "WordOfDayAlarm 1");
		this.context = context;
	}
	public WordOfDayAlarm() {
		Log.e(TAG, "WordOfDayAlarm 2");
	}

	/**
	 * Posts a notification that opens target with a synthetic back stack. The title and summary
	 * text come from the caller, and the expanded lines come from style. It sets the default
	 * notification sound and cancels itself when tapped.
	 */
	public static void showNotification(Context context, Class<?> target, String title, Notification.InboxStyle style, String disc) {
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = context.getString(R.string.app_name);
			String description = "Words of day";
			int importance = NotificationManager.IMPORTANCE_LOW;
			// On Android O and later, a notification is only shown through a channel, so the "wod"
			// channel is created here before the builder below refers to it by that id. Creating a
			// channel that already exists is allowed by the platform.
			NotificationChannel mChannel = new NotificationChannel("wod", name, importance);
			mChannel.setDescription(description);

			NotificationManager mNotificationManager =
					context.getSystemService(NotificationManager.class);
			mNotificationManager.createNotificationChannel(mChannel);
		}



		Intent intent = new Intent(context, target);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(target);
		stackBuilder.addNextIntent(intent);

		// The same code, 100, serves both as the PendingIntent request code and as the
		// notification id. Each new daily post therefore replaces the previous one rather than
		// stacking, and FLAG_UPDATE_CURRENT refreshes the intent already held.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(DAILY_REMINDER_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			builder = new Notification.Builder(context,"wod");
		}else{
			builder = new Notification.Builder(context);
		}

		builder.setStyle(style);


		Notification notification = builder
				.setContentTitle(title)
				.setContentText(disc)
				.setAutoCancel(true)
				.setSound(soundUri)
				.setSmallIcon(R.mipmap.ic_launcher_round)
				.setContentIntent(pendingIntent)
				.build();

		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(DAILY_REMINDER_REQUEST_CODE, notification);
	}

	/**
	 * Enables the target receiver component and sets an inexact daily alarm that broadcasts to it.
	 * It first calls cancelReminder, which disables the component, so the order matters: the
	 * enabling call below must come after that cancel. The first alarm is moved a day ahead if the
	 * hour has already passed today.
	 */
	public static void createAlarmOld(Context context, Class<?> target, int hour, int min) {
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendarAlarm = Calendar.getInstance();

		calendarAlarm.set(Calendar.HOUR_OF_DAY,hour);
		calendarAlarm.set(Calendar.MINUTE,min);
		calendarAlarm.set(Calendar.SECOND,0);

		cancelReminder(context,target);

		if(calendarAlarm.before(calendarNow))
			calendarAlarm.add(Calendar.DATE,1);

		ComponentName receiver = new ComponentName(context, target);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

		Intent intent = new Intent(context,target);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP,calendarAlarm.getTimeInMillis(), AlarmManager.INTERVAL_DAY,pendingIntent);
	}

	/**
	 * Disables the target component and cancels its alarm. The PendingIntent is rebuilt with the
	 * same class and request code 100 so that AlarmManager matches the alarm set by
	 * createAlarmOld. Cancelling the PendingIntent itself also voids it for any other holder.
	 */
	public static void cancelReminder(Context context,Class<?> target) {
		ComponentName receiver = new ComponentName(context, target);
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		Intent intent = new Intent(context, target);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pendingIntent);
		pendingIntent.cancel();
	}

	public static void setExactAlarm(Context context, long timeInMilliseconds) {
		Log.e(TAG, "Setting alarm");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		// The request code is derived from the current time, for example 1700000000123 %
		// 2147483647. Each call therefore normally gets its own PendingIntent and adds a separate
		// one-shot alarm instead of replacing an earlier one. setExact is used from API 19 on, and
		// plain set is used below that.
		intent.putExtra("requestCode", (int)(System.currentTimeMillis() % Integer.MAX_VALUE));
		intent.putExtra("data", "New Alarm");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), intent, 0);

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMilliseconds, pendingIntent);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMilliseconds, pendingIntent);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public static void createAlarm(Context context, int hour, int min) {
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendarAlarm = Calendar.getInstance();
		calendarAlarm.set(Calendar.HOUR_OF_DAY, hour);
		calendarAlarm.set(Calendar.MINUTE, min);
		calendarAlarm.set(Calendar.SECOND, 0);
		// When the chosen time has already passed today, the first trigger moves to tomorrow. For
		// example, with hour 8 at 09:30, today's 08:00 is before now, so the first alarm fires at
		// 08:00 tomorrow and then every INTERVAL_DAY.
		if(calendarAlarm.before(calendarNow)){
			calendarAlarm.add(Calendar.DATE, 1);
		}
		final int ALARM_ID = 102;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		intent.putExtra("requestCode", ALARM_ID);
		intent.putExtra("data", "New Alarm");
		// The fixed request code 102 with the same receiver class gives a matching PendingIntent
		// on every call. AlarmManager therefore replaces the existing alarm rather than adding a
		// second one when the hour changes or createWOD re-arms.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarAlarm.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}
	/**
	 * Upper-cases only the first character. For example, "bonjour" gives "Bonjour". The string
	 * must be non-empty, or charAt(0) throws.
	 */
	public static final String ucfirst(String str) {
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}
	/**
	 * Runs both from the alarm path and from WordsofdayActivity when the wod table is empty. It
	 * always re-arms the alarm at the end, even when the notification is suppressed.
	 */
	public static void createWOD(Context context) {
		DBHelper db = new DBHelper(context);
		TLStorage storage = new TLStorage(context);
		String wCount = storage.getValueString(SettingsActivity.KEY_WOD_COUNT);
		if(wCount.isEmpty()) wCount = "3";
		ArrayList<DBTableWord> wordsOfDay = db.createWOD(Integer.parseInt(wCount));

		Notification.InboxStyle wordOfdayStyle = new Notification.InboxStyle();

		for(int i = 0; i < wordsOfDay.size(); i++){
			DBTableWord itm = wordsOfDay.get(i);
			// Each inbox line is ucfirst(itm.e), a colon and a space, then itm.m.
			wordOfdayStyle.addLine(ucfirst(itm.e)+": "+itm.m);

		}
		wordOfdayStyle.setBigContentTitle("Words of day");

		String description = wordsOfDay.size()+" words for today";
		wordOfdayStyle.setSummaryText(description);


		String enable = storage.getValueString(SettingsActivity.KEY_WOD_STATUS);
		// An empty status counts as enabled, so the notification shows until the user turns the
		// switch off and "0" is stored.
		if(enable.isEmpty()  || enable.equalsIgnoreCase("1")) {
			showNotification(context, WordsofdayActivity.class, context.getResources().getString(R.string.app_name), wordOfdayStyle, description);
		}

		//recreate next day alarm
		String wodTime = storage.getValueString(SettingsActivity.KEY_WOD_TIME);
		if(wodTime.isEmpty()) wodTime = "8";
		int _wodTime = Integer.parseInt(wodTime);
		// The hour defaults to 8, and the minute is always 0. A stored 24 is passed through
		// unchanged.
		createAlarm(context, _wodTime, 0);
	}
}
