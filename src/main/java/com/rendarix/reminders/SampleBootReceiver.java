/*
 * Re-creates or clears the reminder alarms from the "application_preferences" store each time a
 * broadcast arrives. checkChallengeIsActive measures whole days since the stored challenge start
 * against a limit for the stored phase. If the challenge is still running, addReminders
 * re-registers each enabled reminder with AlarmManager; otherwise ReminderUtils cancels all
 * alarms. setAlarmOnSubmit schedules a broadcast to ReminderReceiver for each reminder, using a
 * request code from 0 to 4 for its slot. Below KitKat the alarm repeats daily; from KitKat on it
 * is a single exact alarm, moved to the next day when its time has passed.
 */
package com.rendarix.reminders;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Serves as the receiver that is listening for the notification to the phone
 * being booted. We do this because the Alarm is removed when the phone is shut
 * down or restarted. This listens for this event and re-adds the alarms for our
 * daily reminder notifications to the AlarmManager.
 * */
public class SampleBootReceiver extends BroadcastReceiver {

	/**
	 * Preference key of the challenge start, parsed in checkChallengeIsActive as "yyyy-MM-dd
	 * HH:mm:ss" in GMT.
	 */
	public String HOME_CHALLENGE_DATA = "challengeDate";
	/**
	 * Extra name under which ReminderReceiver gets the scheduled time in milliseconds.
	 */
	public String KEY = "sec";
	Context ct;
	int daysCheck = 0;
	/**
	 * Compared with the stored "phase_id"; any other phase value makes checkChallengeIsActive
	 * return false.
	 */
	final int CLEANSE_PHASE = 1, MAX_PHASE = 2;
	/**
	 * Inclusive day limits: in the cleanse phase, day 24 still counts as active and day 25 does
	 * not.
	 */
	final int CLEANSE_PHASE_DAYS_COUNT = 24, MAX_PHASE_DAYS_COUNT = 14;

	/**
	 * A slot is scheduled only when its "_flag" boolean is true, and a missing flag counts as
	 * false; a missing time is read as a blank string, which setAlarmOnSubmit skips.
	 */
	private void addReminders(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences preferences = context.getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);
		String morningAlarm = preferences.getString(
				"morningReminderTime_in_UTC", "");
		String lunchAlarm = preferences.getString(
				"afternoonReminderTime_in_UTC", "");
		String snackAlarm = preferences.getString(
				"eveningReminderTime_in_UTC", "");
		String dinnerAlarm = preferences.getString(
				"nightReminderTime_in_UTC", "");
		String bedAlarm = preferences.getString(
				"bedReminderTime_in_UTC", "");

		if (preferences.getBoolean(
				"morningReminderTime_flag", false)) {
			// The request code keeps each slot's PendingIntent distinct, so FLAG_UPDATE_CURRENT
			// replaces only that slot's earlier alarm.
			setAlarmOnSubmit(
					alarmManager,
					context,
					preferences,
					"morningReminderTime_in_UTC",
					morningAlarm,
					0);
		}

		if (preferences.getBoolean(
				"afternoonReminderTime_flag", false)) {
			setAlarmOnSubmit(
					alarmManager,
					context,
					preferences,
					"afternoonReminderTime_in_UTC",
					lunchAlarm, 1);
		}

		if (preferences.getBoolean(
				"eveningReminderTime_flag", false)) {
			setAlarmOnSubmit(alarmManager, context, preferences,
					"eveningReminderTime_in_UTC", snackAlarm,
					2);
		}

		if (preferences.getBoolean(
				"nightReminderTime_flag", false)) {

			setAlarmOnSubmit(alarmManager, context, preferences,
					"nightReminderTime_in_UTC", dinnerAlarm,
					3);
		}

		if (preferences.getBoolean(
				"bedReminderTime_flag", false)) {
			setAlarmOnSubmit(
					alarmManager,
					context,
					preferences,
					"bedReminderTime_in_UTC",
					bedAlarm,
					4);
		}
	}

	/**
	 * The reformatted time is committed back under the same key before it is converted, so the
	 * stored value matches what is scheduled; a conversion result of 0 schedules nothing.
	 */
	@SuppressLint("SimpleDateFormat")
	private void setAlarmOnSubmit(AlarmManager alarmManager, Context context,
			SharedPreferences preferences, String key,
			String dateString, int requestCode) {

		if (dateString != null && dateString.length() > 0) {

			dateString = ReminderUtils.reformatDate(dateString);
			preferences.edit().putString(key, dateString).commit();
			long millis = ReminderUtils
					.getMilliSecondsFromDateString(dateString);
			if (millis != 0) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					Intent shAlarmReceiverIntent = new Intent(context,
							ReminderReceiver.class);
					shAlarmReceiverIntent.putExtra(KEY, millis);
					shAlarmReceiverIntent.putExtra("notificationFor",
							requestCode);
					PendingIntent mAlarmIntent = PendingIntent.getBroadcast(
							context, requestCode, shAlarmReceiverIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					// The repeating start is millis even when that moment has already passed.
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, millis,
							AlarmManager.INTERVAL_DAY, mAlarmIntent);

				} else {
					Calendar cal = Calendar.getInstance();
					long finalTime;
					// A time that is still ahead today is used as it is.
					if (cal.getTimeInMillis() < millis) {
						finalTime = millis;
					} else {
						// finalTime works out to millis plus one day, e.g. stored 08:00 and now
						// 10:00 gives delay 2h, then tomorrow 10:00 minus 2h is tomorrow 08:00.
						long delay = cal.getTimeInMillis() - millis;
						// Setting next day reminder with this delay.

						cal.add(Calendar.DATE, 1);
						// The formatted string and the two field reads are not stored, so only the
						// one-day add changes cal's time.
						SimpleDateFormat df = new SimpleDateFormat(
								"dd-MMM-yyyy");
						df.format(cal.getTime());
						cal.get(Calendar.HOUR_OF_DAY);
						cal.get(Calendar.MINUTE);

						finalTime = cal.getTimeInMillis() - delay;
						Log.e("Rendarix", "finalTime : " + finalTime);
					}

					Intent shAlarmReceiverIntent = new Intent(context,
							ReminderReceiver.class);
					shAlarmReceiverIntent.putExtra(KEY, finalTime);
					shAlarmReceiverIntent.putExtra("notificationFor",
							requestCode);
					PendingIntent mAlarmIntent = PendingIntent.getBroadcast(
							context, requestCode, shAlarmReceiverIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					setAlarmFromKitkat(alarmManager, finalTime, mAlarmIntent);

				}

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setAlarmFromKitkat(AlarmManager alarmMgr, long millis,
			PendingIntent mAlarmIntent) {
		// setExact fires once; nothing in this method repeats it.
		alarmMgr.setExact(AlarmManager.RTC_WAKEUP, millis,
				mAlarmIntent);
	}

	/**
	 * Subtracts the GMT start from today's local midnight (milliseconds are not cleared), and
	 * integer division truncates to whole days; e.g. 2 days 10 hours gives 2. A start date that
	 * fails to parse returns false.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean checkChallengeIsActive(SharedPreferences preferences) {

		String challengeDate = preferences.getString(HOME_CHALLENGE_DATA, "");

		Log.e("Rendarix", "SampleBootReceiver challengeDate : " + challengeDate);

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date challengeStartedDate;

		try {
			challengeStartedDate = dateFormat.parse(challengeDate);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			Date currentDate = calendar.getTime();
			long diff = currentDate.getTime() - challengeStartedDate.getTime();
			// A start later than today's midnight gives a negative or zero count, which passes
			// both limits.
			int days = (int) (diff / AlarmManager.INTERVAL_DAY);
			int phaseId = preferences.getInt(
					"phase_id", CLEANSE_PHASE);

			if (phaseId == CLEANSE_PHASE) {

				return days <= CLEANSE_PHASE_DAYS_COUNT;
			}

			else if (phaseId == MAX_PHASE) {
				return days <= MAX_PHASE_DAYS_COUNT;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences preferences = context.getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);
		if (checkChallengeIsActive(preferences)) {
			addReminders(context);
		} else {
			Log.e("Rendarix", "SampleBootReceiver checkChallengeIsActive is false");
			ReminderUtils.cancelAllAlarms(context);
		}
	}
}
