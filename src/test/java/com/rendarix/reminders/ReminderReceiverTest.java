package com.rendarix.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.SplashActivity;
import com.rendarix.slidingmenu.HomeActivity;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class ReminderReceiverTest extends JobSupport {

    /**
     * The application context is used to read the system services and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A member whose breakfast reminder is on and due in a second, in a challenge that started
     * the given days ago (the "challengeDate" preference the receivers read); the alarm is set as
     * the reminders screen sets it, and fires when it is due. Returns the notifications posted.
     */
    private List<Notification> breakfastAlarmFires(int challengeDaysAgo) throws InterruptedException {
        loggedIn("ann@example.com", "secret1");
        // Close to the end of a minute, the method sleeps into the next one so that a moment three
        // seconds ahead stays in the same minute. At second 55 it sleeps 6 seconds, to second 1.
        if (LocalDateTime.now().getSecond() > 50) {
            Thread.sleep((61 - LocalDateTime.now().getSecond()) * 1000L);
        }
        // Nanoseconds are dropped because the stored pattern keeps whole seconds, so the stored
        // time equals due exactly.
        LocalDateTime due = LocalDateTime.now().plusSeconds(3).withNano(0);
        // challengeDate is written as a UTC timestamp the given number of days back.
        prefs().edit().putString("morningReminderTime_in_UTC", due.format(ReminderFragmentTest.TIME))
                .putBoolean("morningReminderTime_flag", true)
                .putString("challengeDate", ZonedDateTime.now(ZoneOffset.UTC).minusDays(challengeDaysAgo)
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .commit();
        // The alarm is scheduled through the same utility the reminders screen uses.
        ReminderUtils.addReminders(app);
        ShadowAlarmManager alarms = ReminderFragmentTest.alarms();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A trigger less than a minute away proves the reminder was set for today and not moved to
        // tomorrow.
        assertTrue("set for today", alarm.getTriggerAtMs() < Instant.now().plusSeconds(60).toEpochMilli());
        // The test polls the real clock in 50 ms steps until the trigger time has passed, so the
        // alarm fires after it is due.
        while (Instant.now().toEpochMilli() <= alarm.getTriggerAtMs()) {
            Thread.sleep(50);
        }
        // Firing delivers the alarm's intent, and the idle runs the receiver's main-thread work
        // before the notifications are read.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Gives the class of the activity that the notification's content intent would start.
     */
    private static String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void aDueReminderPostsItsNotificationAndComesBackTomorrow() throws InterruptedException {
        // Home is created and destroyed, so it is not running when the alarm fires.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();

        List<Notification> posted = breakfastAlarmFires(3);

        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.supplement_reminder), shadowOf(posted.get(0)).getContentTitle());
        assertEquals(SplashActivity.class.getName(), opens(posted.get(0)));
        ShadowAlarmManager.ScheduledAlarm next = ReminderFragmentTest.alarms().peekNextScheduledAlarm();
        assertEquals(1, ReminderFragmentTest.alarms().getScheduledAlarms().size());
        // A trigger more than 23 hours away shows the reminder was set again for the same time
        // tomorrow.
        assertTrue(next.getTriggerAtMs() > Instant.now().plusSeconds(23 * 3600).toEpochMilli());
    }

    @Test
    public void withHomeInFrontTheNotificationOpensHome() throws InterruptedException {
        // Home is left resumed here, so the notification opens it instead of the splash screen.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), opens(breakfastAlarmFires(3).get(0)));
    }

    @Test
    public void afterTheChallengeTheAlarmPostsNothingAndTheRemindersStop() throws InterruptedException {
        // A challenge started 30 days ago gets no notification, and the fired alarm is not set
        // again.
        assertTrue(breakfastAlarmFires(30).isEmpty());
        assertTrue(ReminderFragmentTest.alarms().getScheduledAlarms().isEmpty());
    }
}
