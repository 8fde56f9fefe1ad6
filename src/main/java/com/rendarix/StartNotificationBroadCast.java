/*
 * Handles the broadcast that SplashActivity schedules with AlarmManager. It posts a notification
 * opening SplashActivity, then plays the default notification sound. This happens only when the
 * "notifications_status" preference is true, and that preference defaults to false.
 */
package com.rendarix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.rendarix.community.TagConstants;

public class StartNotificationBroadCast extends BroadcastReceiver {
	
	private NotificationManager nm = null;
	private boolean isNotificationsEnabled = false;
	private SharedPreferences prefs = null;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = context.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
		isNotificationsEnabled= prefs.getBoolean("notifications_status",false);
		if(isNotificationsEnabled){
			nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			CharSequence from = context.getResources().getString(R.string.app_name);
			CharSequence message = context.getResources().getString(R.string.notificatios_text);
			Intent in = new Intent(context,SplashActivity.class);
			
			in.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			
			// Request code 0 and flags 0 are used for the pending intent that opens
			// SplashActivity.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, in,0);
			Notification notification = new Notification();
			android.app.Notification.Builder notifBuilder = new android.app.Notification.Builder(context);
			notifBuilder.setSmallIcon(R.drawable.rendarix_logo);
			notifBuilder.setContentTitle(from);
			notifBuilder.setContentText(message);
			notifBuilder.setWhen(System.currentTimeMillis());
			notifBuilder.setContentIntent(contentIntent);
			
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			
			notification = notifBuilder.getNotification();
			
			// With a fixed id, a new notification replaces the previous one, and SplashActivity
			// cancels it by this same id.
			nm.notify(TagConstants.NOTIFICATION_ID, notification);
			
			// Any exception from looking up or playing the sound is caught and printed, and the
			// notification already posted stays.
			try {
				Uri notificationUri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(),
						notificationUri);
				ringtone.play();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
