/*
 * Robolectric test of the come-back reminder. A SplashActivity run schedules an alarm for
 * StartNotificationBroadCast at 08:00 two days out. Firing that alarm posts notification 12345678
 * only when the notifications preference is on. Opening the app again clears both the notification
 * and the alarm. The helper comeBackAlarmFires drives the whole path from the stored preference to
 * the posted notification, and both tests build on it.
 */
package com.rendarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class StartNotificationBroadCastTest extends JobSupport {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadows of the real system services, so the test can read scheduled alarms and posted
     * notifications instead of going through the platform.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The app is launched and closed; SplashActivity's come-back alarm fires. */
    private Notification comeBackAlarmFires(boolean notificationsOn) {
        // commit writes synchronously, so the flag is stored before SplashActivity and the
        // receiver read it.
        prefs().edit().putBoolean("notifications_status", notificationsOn).commit();
        // The alarm is checked only after the full lifecycle down to destroy, so it must be in
        // place once the screen is closed.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        // peekNextScheduledAlarm returns the earliest alarm without removing it, so fireAlarm
        // below can still find it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(StartNotificationBroadCast.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // 08:00 local time two days after today; run on the 10th, the expected trigger is the 12th
        // at 08:00 in the default zone.
        long eightInTwoDays = LocalDate.now().plusDays(2).atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // A one-second tolerance absorbs milliseconds between the app's clock reading and this
        // one.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - eightInTwoDays) < 1000);
        alarms.fireAlarm(alarm);
        // The broadcast goes through the main looper, so idling it lets the receiver run before
        // the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was posted under that id, which the notifications-off test
        // relies on.
        return notifications.getNotification(12345678);
    }

    @Test
    public void theComeBackNotificationIsPostedAndGoesWhenTheAppOpens() {
        Notification posted = comeBackAlarmFires(true);
        assertEquals(app.getString(R.string.app_name), shadowOf(posted).getContentTitle());
        assertEquals(app.getString(R.string.notificatios_text), shadowOf(posted).getContentText());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Two seconds of looper time let delayed work started by the splash screen run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(notifications.getNotification(12345678));
        // Reopening the app cancels the pending come-back alarm and schedules no new one.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void withNotificationsOffNothingIsPosted() {
        // The alarm is still scheduled and fires (the helper's asserts pass), yet with the flag
        // off nothing is posted.
        assertNull(comeBackAlarmFires(false));
    }
}
