package com.rendarix;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.rendarix.community.TagConstants;
import com.rendarix.slidingmenu.HomeActivity;

import java.util.Calendar;

/**
 * 
 * When app launch this class launched for initial view then
 * call next class related to user login status both on same time and runnable play a roll
 */
public class SplashActivity extends SuperActivity {

	/**
	 * Splash delay in milliseconds before routing to the home or login screen.
	 */
	private final static long SPLASH_TIME = 2000;
	private static final int MINUTES_FOR_NOTIFICATION = 0;
	private static final int HOUR_FOR_NOTIFICATION = 8;
	private static final int SECONDS_FOR_NOTIFICATION = 0;
	private static final int DAYS_DURATION = 2;

	private Handler mHandler = null;
	private Runnable mRunnable = null;

	private SharedPreferences prefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Reading the Android Unique Device ID

		Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		prefs = getSharedPreferences(
				"application_preferences", MODE_PRIVATE);
		mRunnable = new Runnable() {
			@Override
			public void run() {
				String email = prefs.getString("email_id", null);
				String pwd = prefs.getString("password", null);
				// A user counts as logged in only when both the stored email and the stored
				// password are non-empty.
				if (isUserLoggedIn(email, pwd)) {
					startActivity(new Intent(SplashActivity.this, HomeActivity.class));
					finish();
				} else {
					startActivity(new Intent(SplashActivity.this,LoginActivity.class));
					finish();
				}
			}
		};
		mHandler = new Handler();
		mHandler.postDelayed(mRunnable, SPLASH_TIME);
		
		// Any pending reminder alarm and its notification are cancelled while the app is open;
		// onDestroy schedules a new one.
		stopAlarmBroadcastReceiver();
	}

	/**
	 * check the preferences for existing user Email, Password
	 * @param email
	 * @param pwd
	 * @return
	 */
	protected boolean isUserLoggedIn(String email, String pwd) {
		return (email != null && email.length() > 0 && pwd != null && pwd.length() > 0);
	}
	
	private void stopAlarmBroadcastReceiver() {
		AlarmManager alarmManager = (AlarmManager)getApplicationContext().getSystemService(ALARM_SERVICE);
		 Intent intent = new Intent(getApplicationContext(), StartNotificationBroadCast.class);
		 // Request code 100 and the same intent must match the ones in
		 // startAlarmBroadcastReceiver, or cancel would not find the alarm.
		 PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, 0);
		 alarmManager.cancel(pendingIntent);
		 NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		 // The notification id used by StartNotificationBroadCast.
		 nm.cancel(TagConstants.NOTIFICATION_ID);
	}
	
	private void startAlarmBroadcastReceiver() {
		
		// Target time: two days from now at 08:00:00.
		Calendar notificationTime = Calendar.getInstance();
		
		//Add 2 days to Calendar instance.
		notificationTime.add(Calendar.DAY_OF_YEAR, DAYS_DURATION);
		notificationTime.set(Calendar.SECOND,SECONDS_FOR_NOTIFICATION);
		notificationTime.set(Calendar.HOUR_OF_DAY, HOUR_FOR_NOTIFICATION);
		notificationTime.set(Calendar.MINUTE, MINUTES_FOR_NOTIFICATION);
		
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, DAYS_DURATION);
		
		
		// Both branches end with notificationTime holding the value it already had, the 08:00 time
		// two days ahead.
		if(cal.before(notificationTime)){
			long timeRemainToReach = notificationTime.getTimeInMillis() - cal.getTimeInMillis();
			
			cal.setTimeInMillis(cal.getTimeInMillis() + timeRemainToReach);
			notificationTime.setTimeInMillis(cal.getTimeInMillis());
		}
		else{
			long timeFwdInMillis = cal.getTimeInMillis() - notificationTime.getTimeInMillis();
			cal.setTimeInMillis(cal.getTimeInMillis()-timeFwdInMillis);
			notificationTime.setTimeInMillis(cal.getTimeInMillis());
		}
		
		//AlarmBroadCast
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(), StartNotificationBroadCast.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, 0);
		alarmManager.set(AlarmManager.RTC, notificationTime.getTimeInMillis(), pendingIntent);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen destroyed before the delay ends (e.g. on rotation) routes nowhere; the new one
		// posts its own.
		mHandler.removeCallbacks(mRunnable);
		startAlarmBroadcastReceiver();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops the pending route so no next screen opens after the user backs out.
		mHandler.removeCallbacks(mRunnable);
	}
}
