/*
 * Tests that a boot broadcast restores stored reminders. Preferences hold three reminder times
 * with their flags and a challenge start date. After the boot intent is delivered, the scheduled
 * alarms are collected into a map from their notificationFor extra to their trigger time. next()
 * gives the expected trigger time for a clock reading, and the challenge start date decides
 * whether any alarm is set at all.
 */
package com.rendarix.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rendarix.JobSupport;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class SampleBootReceiverTest extends JobSupport {

    /** Breakfast 07:30 on, lunch 12:00 off, dinner 18:00 on, in a challenge started the given days ago; then the phone boots. */
    private Map<Integer, Long> bootWithRemindersStored(int challengeDaysAgo) {
        loggedIn("ann@example.com", "secret1");
        prefs().edit()
                .putString("morningReminderTime_in_UTC", LocalDate.now().atTime(7, 30).format(ReminderFragmentTest.TIME))
                .putBoolean("morningReminderTime_flag", true)
                .putString("afternoonReminderTime_in_UTC", LocalDate.now().atTime(12, 0).format(ReminderFragmentTest.TIME))
                .putBoolean("afternoonReminderTime_flag", false)
                .putString("nightReminderTime_in_UTC", LocalDate.now().atTime(18, 0).format(ReminderFragmentTest.TIME))
                .putBoolean("nightReminderTime_flag", true)
                .putString("challengeDate", ZonedDateTime.now(ZoneOffset.UTC).minusDays(challengeDaysAgo)
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .commit();
        // The boot intent is sent to the whole application, and idling delivers it to the
        // registered receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The TreeMap keeps the slots sorted. A repeated slot would keep only its last trigger.
        Map<Integer, Long> set = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : ReminderFragmentTest.alarms().getScheduledAlarms()) {
            // Every scheduled alarm must target ReminderReceiver; a missing slot extra shows up as
            // key -1.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(ReminderReceiver.class.getName(), intent.getComponent().getClassName());
            set.put(intent.getIntExtra("notificationFor", -1), alarm.getTriggerAtMs());
        }
        return set;
    }

    /** The next time the clock shows hour:minute. */
    private static long next(int hour, int minute) {
        LocalDateTime at = LocalDate.now().atTime(LocalTime.of(hour, minute));
        // A time already past today moves to tomorrow. At 09:00, for example, 07:30 gives tomorrow
        // 07:30, while 18:00 stays today.
        if (at.isBefore(LocalDateTime.now())) {
            at = at.plusDays(1);
        }
        return at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void afterBootTheEnabledRemindersAreSetAgain() {
        Map<Integer, Long> set = bootWithRemindersStored(3);
        // Two alarms come back: slot 0 for breakfast and slot 3 for the night reminder. The lunch
        // slot is off and is absent.
        assertEquals(2, set.size());
        assertEquals(next(7, 30), (long) set.get(0));
        assertEquals(next(18, 0), (long) set.get(3));
    }

    @Test
    public void afterTheChallengeBootSetsNoReminder() {
        assertTrue(bootWithRemindersStored(30).isEmpty());
    }
}
