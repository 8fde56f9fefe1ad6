/*
 * Handles each reminder alarm: it re-arms the next one and, if the alarm arrives in its scheduled
 * minute, shows a reminder while a user is stored and the current challenge phase is still
 * running, or cancels all reminders once the phase is over. The extras KEY (scheduled time in
 * milliseconds) and notificationFor (slot 0 to 4) come from ReminderUtils.setAlarmOnSubmit or from
 * setNextAlarm here. From KitKat on, alarms are one-shot exact alarms, so every delivery schedules
 * the following day's alarm. Earlier versions rely on the repeating alarm set in ReminderUtils.
 */
package com.rendarix.reminders;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.rendarix.R;
import com.rendarix.SplashActivity;
import com.rendarix.slidingmenu.HomeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class ReminderReceiver extends WakefulBroadcastReceiver {

	/**
	 * Extra name for the scheduled time; it must match ReminderUtils.KEY.
	 */
	public static final String KEY = "sec";
	public static final String HOME_CHALLENGE_DATA = "challengeDate";
	private static final int NOTIFY_ME_ID = 1337;

	SharedPreferences preferences = null;
	final Handler handler = new Handler();
	int daysCheck = 0;
	/**
	 * Phase ids as stored under phase_id, each paired below with the number of days after the
	 * challenge date during which its reminders still fire.
	 */
	final int CLEANSE_PHASE = 1;
	final int MAX_PHASE = 2;
	final int CLEANSE_PHASE_DAYS_COUNT = 24;
	final int MAX_PHASE_DAYS_COUNT = 14;
	private int notificationFor;
	private long milliseconds;
	/**
	 * Hour and minute compared with the scheduled ones in onReceive; before KitKat they are set
	 * from the current time, and from KitKat on they are set by setNextAlarm.
	 */
	private int currentHour;
	private int currentMinutes;
	String reminder_value;

	@Override
	public void onReceive(Context context, Intent intent) {

		// The extras default to -1 and 0 when missing; notificationFor is also the request code
		// used to re-arm this slot.
		notificationFor = intent.getIntExtra("notificationFor", -1);
		milliseconds = intent.getLongExtra(KEY, 0);
		Calendar cal = Calendar.getInstance();

		cal.setTimeInMillis(milliseconds);
		int intExtraMinute = cal.get(Calendar.MINUTE);
		int intExtraHour = cal.get(Calendar.HOUR_OF_DAY);

		// setNextAlarm must run before the comparison below, since it fills currentHour and
		// currentMinutes as well as scheduling the next alarm.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setNextAlarm(context);
		} else {
			Calendar objCalendar = Calendar.getInstance();
			currentMinutes = objCalendar.get(Calendar.MINUTE);
			currentHour = objCalendar.get(Calendar.HOUR_OF_DAY);
		}

		// Only a delivery within the scheduled hour and minute notifies; for example, an 08:00
		// alarm delivered at 08:03 re-arms but shows nothing.
		if (currentMinutes == intExtraMinute && currentHour == intExtraHour) {
			preferences = context.getSharedPreferences(
					"application_preferences", Context.MODE_PRIVATE);
			if (!TextUtils.isEmpty(preferences.getString(
					"userId", ""))) {
				// A challenge past its phase window makes the branch below cancel every slot, so
				// no further alarms fire.
				boolean canShowDialog = checkChallengeIsActive(preferences);
				if (canShowDialog) {
					notifyUser(context);
				} else {
					ReminderUtils.cancelAllAlarms(context);
				}
			}
		}
	}

	private void notifyUser(Context context) {
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.ic_launcher);
		NotificationCompat.Builder mBuilder;
		// Before Lollipop the launcher icon is the small icon; later versions use a dedicated
		// notification icon with the launcher bitmap as the large icon.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			mBuilder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(
							context.getResources().getString(
									R.string.supplement_reminder))
					.setTicker(
							context.getResources().getString(
									R.string.rendarix_product_reminder));
		} else {
			mBuilder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.notification_icon)
					.setContentTitle(
							context.getResources().getString(
									R.string.supplement_reminder))
					.setLargeIcon(bm)
					.setTicker(
							context.getResources().getString(
									R.string.rendarix_product_reminder));
		}
		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		SharedPreferences preferences = context.getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);
		// Both flags default to true when they were never written.
		boolean appInForeground = preferences.getBoolean(
				"appFocus", true);
		boolean value = preferences.getBoolean("appPassed",
				true);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// When the app is flagged in focus and HomeActivity.checkStatus is set, the notification
		// opens HomeActivity, or the dialog activity opens directly if appPassed is false.
		// Otherwise the notification opens SplashActivity.
		if (appInForeground && HomeActivity.checkStatus) {
			preferences.edit()
					.putBoolean("appBackGround", true).commit();
			if (value) {
				mBuilder.setContentTitle(context.getResources().getString(
						R.string.supplement_reminder));
				mBuilder.setTicker(context.getResources().getString(
						R.string.rendarix_product_reminder));
				mBuilder.setAutoCancel(true);
				Intent mIntent = new Intent(context, HomeActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent resultPending = PendingIntent.getActivity(
						context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(resultPending);
				mBuilder.setSound(alarmSound);
				// Using the current time as the id makes each reminder a separate notification
				// instead of replacing the last one; the cast keeps only the low 32 bits.
				mNotificationManager.notify((int) System.currentTimeMillis(),
						mBuilder.build());
			} else {
				Intent intent2 = new Intent(context, ReminderDailog.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
			}
		} else {
			mBuilder.setContentTitle(context.getResources().getString(
					R.string.supplement_reminder));
			mBuilder.setTicker(context.getResources().getString(
					R.string.rendarix_product_reminder));
			mBuilder.setAutoCancel(true);
			Intent mIntent = new Intent(context, SplashActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent resultPending = PendingIntent.getActivity(context, 0,
					mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPending);
			mBuilder.setSound(alarmSound);
			mNotificationManager.notify((int) System.currentTimeMillis(),
					mBuilder.build());
		}
	}


	/**
	 * Computes the next delivery at the same time of day and registers it as an exact alarm.
	 */
	private void setNextAlarm(Context context) {

		preferences = context.getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);
		Calendar cal = Calendar.getInstance();

		long finalTime = 0;

		// If the scheduled time is still ahead, that same time is registered again.
		if (cal.getTimeInMillis() < milliseconds) {
			finalTime = milliseconds;
		} else {
			// Otherwise this day's lateness is subtracted from this moment a day later. For
			// example, an alarm scheduled at 08:00 and handled at 08:00:05 gives tempTime 5 s and
			// finalTime 08:00:00 tomorrow. The modulo keeps the time of day even when the stored
			// time is several days old.
			long tempTime = (cal.getTimeInMillis() - milliseconds) % AlarmManager.INTERVAL_DAY;
			cal.add(Calendar.DATE, 1);
			SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMM-yyyy");
			timeFormat.format(cal.getTime());
			// These are the current hour and minute carried to the next day, which onReceive
			// compares with the scheduled ones.
			currentHour = cal.get(Calendar.HOUR_OF_DAY);
			currentMinutes = cal.get(Calendar.MINUTE);
			finalTime = cal.getTimeInMillis() - tempTime;
		}

		Intent intent = new Intent(context, ReminderReceiver.class);
		intent.putExtra(KEY, finalTime);
		intent.putExtra("notificationFor", notificationFor);
		// Request code notificationFor with FLAG_UPDATE_CURRENT replaces this slot's pending alarm
		// instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				notificationFor, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		setAlarmFromKitkat(alarm, finalTime, pendingIntent);
	}

	@TargetApi(android.os.Build.VERSION_CODES.KITKAT)
	private void setAlarmFromKitkat(AlarmManager alarm, long milli_seconds,
			PendingIntent pendingIntent) {
		alarm.setExact(AlarmManager.RTC_WAKEUP, milli_seconds, pendingIntent);
	}

	/**
	 * Counts whole days from the stored challenge date, read as GMT, to today's local midnight.
	 * The challenge is active if that count is at most 24 in the cleanse phase or at most 14 in
	 * the max phase.
	 */
	public boolean checkChallengeIsActive(SharedPreferences preferences) {
		String fetchedDateFromServer = preferences.getString(
				HOME_CHALLENGE_DATA, "");
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		dateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Date date = dateformat.parse(fetchedDateFromServer);
			Date currentDate;

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MINUTE, 0);
			currentDate = cal.getTime();
			// calculate the difference in milli second between 2 days
			long diffInMilliSeconds = currentDate.getTime() - date.getTime();
			// Integer division drops partial days; for example, 10.5 days gives 10, which counts
			// as active in either phase.
			int days = (int) (diffInMilliSeconds / AlarmManager.INTERVAL_DAY);
			// A missing phase_id counts as the cleanse phase.
			int current_phase_Id = preferences.getInt("phase_id", CLEANSE_PHASE);
			if(current_phase_Id == CLEANSE_PHASE)
			{
				return (days <= CLEANSE_PHASE_DAYS_COUNT);
			}
			else if(current_phase_Id == MAX_PHASE)
			{
				return (days <= MAX_PHASE_DAYS_COUNT);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A missing or unparsable date, or any other phase id, gives false, which makes onReceive
		// cancel all reminders.
		return false;
	}
}
