/*
 * Schedules and cancels the five daily reminder alarms that ReminderReceiver handles. addReminders
 * reads each slot's time string and on/off flag from preferences. For each enabled slot,
 * setAlarmOnSubmit normalises the string, stores it back, turns it into a time on today's date and
 * registers an alarm with the slot number 0 to 4 as request code. Before KitKat that is a daily
 * repeating alarm; from KitKat on it is a one-shot exact alarm that the receiver re-arms.
 */
package com.rendarix.reminders;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReminderUtils {
	/**
	 * Extra name for the scheduled time, matching ReminderReceiver.KEY.
	 */
	public static String KEY = "sec";

	/* Method for cancel all the reminders set earlier */
	public static void cancelAllAlarms(Context context) {
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		if (alarmMgr != null) {

			// Indices 0 to 4 are the slot numbers that addReminders uses as request codes.
			for (int i = 0; i < 5; i++) {
				try {
					Intent m_ShAlarmReceiverIntent = new Intent(context,
							ReminderReceiver.class);
					// PendingIntent matching ignores extras, so this bare intent with the same
					// request code finds the alarm that was set with extras and cancels it.
					PendingIntent m_AlarmIntent = PendingIntent.getBroadcast(
							context, i, m_ShAlarmReceiverIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					alarmMgr.cancel(m_AlarmIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Slot numbers are morning 0, afternoon 1, evening 2, night 3 and bed 4. A slot whose flag is
	 * false or missing is skipped, so any alarm already set for it stays unless cancelAllAlarms
	 * ran first.
	 */
	public static void addReminders(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences prefs = context.getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);
		String morningAlarm = prefs.getString(
				"morningReminderTime_in_UTC", "");
		String lunchAlarm = prefs.getString("afternoonReminderTime_in_UTC",
				"");
		String snackAlarm = prefs.getString("eveningReminderTime_in_UTC",
				"");
		String dinnerAlarm = prefs.getString(
				"nightReminderTime_in_UTC", "");
		String bedAlarm = prefs.getString(
				"bedReminderTime_in_UTC", "");

		boolean isMorningAlarm = prefs.getBoolean("morningReminderTime_flag", false);
		if(isMorningAlarm)
		{
			setAlarmOnSubmit(alarmManager, context, prefs,"morningReminderTime_in_UTC",
					morningAlarm, 0);
		}
		boolean isLunchAlarm = prefs.getBoolean("afternoonReminderTime_flag", false);
		if(isLunchAlarm)
		{
			setAlarmOnSubmit(alarmManager, context, prefs,"afternoonReminderTime_in_UTC",
					lunchAlarm, 1);
		}
		boolean isSnackAlarm = prefs.getBoolean("eveningReminderTime_flag", false);
		if(isSnackAlarm)
		{
			setAlarmOnSubmit(alarmManager, context, prefs,"eveningReminderTime_in_UTC",
					snackAlarm, 2);
		}
		boolean isDinnerAlarm = prefs.getBoolean("nightReminderTime_flag", false);
		if(isDinnerAlarm)
		{
			setAlarmOnSubmit(alarmManager, context, prefs,"nightReminderTime_in_UTC",
					dinnerAlarm, 3);
		}
		boolean isBedAlarm = prefs.getBoolean("bedReminderTime_flag", false);
		if(isBedAlarm)
		{
			setAlarmOnSubmit(alarmManager, context, prefs,"bedReminderTime_in_UTC",
					bedAlarm, 4);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static void setAlarmOnSubmit(AlarmManager alarmManager,
			Context context, SharedPreferences prefs, String key,
			String dateString, int notificationFor) {
		// Empty or unparsable times are skipped. reformatDate returns "" on failure, which then
		// gives 0 milliseconds.
		if (dateString != null && dateString.length() > 0) {
			Log.e("ReminderUtils", "dateString :" + dateString);
			dateString = reformatDate(dateString);
			// The normalised string, or an empty one if parsing failed, replaces the stored value
			// under key.
			prefs.edit().putString(key, dateString).commit();
			long milliSeconds = getMilliSecondsFromDateString(dateString);
			if (milliSeconds != 0) {
				// The repeating alarm starts at the computed time, which can already be past when
				// only its date was moved to today; AlarmManager then delivers it at once.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					Intent m_ShAlarmReceiverIntent = new Intent(context,
							ReminderReceiver.class);
					m_ShAlarmReceiverIntent.putExtra(KEY, milliSeconds);
					m_ShAlarmReceiverIntent.putExtra("notificationFor",
							notificationFor);
					PendingIntent m_AlarmIntent = PendingIntent.getBroadcast(
							context, notificationFor,
							m_ShAlarmReceiverIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
							milliSeconds, AlarmManager.INTERVAL_DAY,
							m_AlarmIntent);
				} else {
					long finalTime = 0;
					Calendar alarmtimecal = Calendar.getInstance();

					// A time still ahead is used as is; a past one moves to the next day at the
					// same time of day.
					if (alarmtimecal.getTimeInMillis() < milliSeconds) {
						finalTime = milliSeconds;
					} else {
						// For example, with milliSeconds at 07:00 today and now at 09:00, tempTime
						// is 2 h, and finalTime is now plus one day minus 2 h, which is tomorrow
						// at 07:00.
						long tempTime = alarmtimecal.getTimeInMillis()
								- milliSeconds;
						alarmtimecal.add(Calendar.DATE, 1);
						SimpleDateFormat timeFormat = new SimpleDateFormat(
								"dd-MMM-yyyy");
						timeFormat.format(alarmtimecal.getTime());
						alarmtimecal.get(Calendar.HOUR_OF_DAY);
						alarmtimecal.get(Calendar.MINUTE);
						finalTime = alarmtimecal.getTimeInMillis() - tempTime;
					}

					Intent m_ShAlarmReceiverIntent = new Intent(context,
							ReminderReceiver.class);
					m_ShAlarmReceiverIntent.putExtra(KEY, finalTime);
					m_ShAlarmReceiverIntent.putExtra("notificationFor",
							notificationFor);
					PendingIntent m_AlarmIntent = PendingIntent.getBroadcast(
							context, notificationFor,
							m_ShAlarmReceiverIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					setAlarmFromKitkat(alarmManager, finalTime, m_AlarmIntent);
				}
			}
		}
	}

	/* method for set alarms in android version 4.4 above */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setAlarmFromKitkat(AlarmManager alarmMgr,
			long milliSeconds, PendingIntent mAlarmIntent) {
		alarmMgr.setExact(AlarmManager.RTC_WAKEUP, milliSeconds, mAlarmIntent);
	}

	/* Method get the miliseconds from dateString */
	@SuppressLint("SimpleDateFormat")
	public static long getMilliSecondsFromDateString(String dateString) {
		// Parses in the device's default time zone. If that moment is past, its time of day is
		// kept but moved to today's date, so the result can still lie earlier today. An empty
		// string returns 0.
		Calendar calendar;
		if (!TextUtils.isEmpty(dateString)) {
			Date d = null;

			SimpleDateFormat formatServer = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm:ss");
			try {
				d = formatServer.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calendar = Calendar.getInstance();
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.setTime(d);
			Calendar now = Calendar.getInstance();
			// For example, a past date with time 07:30:00 becomes today at 07:30:00.
			if (calendar.before(now)) {
				calendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, now.get(Calendar.MONTH));
				calendar.set(Calendar.DATE, now.get(Calendar.DATE));
			}
			return calendar.getTimeInMillis();
		} else {
			return 0;
		}
	}

	/*
	 * Parses the date+time string and formats it again in the same pattern;
	 * returns an empty string if it cannot be parsed
	 */
	@SuppressLint("SimpleDateFormat")
	public static String reformatDate(String dateString) {
		// Parsing and then formatting with the same pattern pads every field to fixed width, so a
		// time written as 7:5:0 comes back as 07:05:00.
		String returnDate = "";
		SimpleDateFormat formatServer = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm:ss");
		try {
			Date date = formatServer.parse(dateString);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm:ss");
			returnDate = dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return returnDate;
	}
}
