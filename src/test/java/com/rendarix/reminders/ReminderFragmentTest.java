/*
 * Tests the reminders screen. It loads the stubbed server's reminder slots, each a time string and
 * an on flag. The user can switch tabs, toggle a reminder and pick its time, and saving writes to
 * the server, the preferences and the alarm manager. openReminders seeds breakfast at 07:30 and
 * on, then waits until that time shows, and save clicks the save button and waits for the
 * "updated" dialog. A parse test checks that empty elements in both reminder replies read as
 * empty.
 */
package com.rendarix.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.home.HomeFragment;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.stub.Reminders;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class ReminderFragmentTest extends JobSupport {

    /**
     * The same pattern formats server times and stored preference times. The receiver and boot
     * tests share it.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private HomeActivity home;
    /**
     * The server slots keep times and flags in parallel arrays. Indices 0 to 4 are checked below,
     * with 0 as breakfast and 1 as lunch.
     */
    private Reminders.Alarms server;

    /** A member whose breakfast reminder is on at 07:30 on the server; Home, then the menu's Reminders entry. */
    private void openReminders() {
        // The slots belong to the logged-in user, so the screen loads this user's reminders.
        server = backEnd.reminders.alarms(loggedIn("ann@example.com", "secret1"));
        // Today's date at 07:30 is formatted to the server pattern, and the screen shows it as
        // "07:30 AM".
        server.times[0] = LocalDate.now().atTime(7, 30).format(TIME);
        server.flags[0] = true;
        home = fromMenu("Reminders").get();
        // The screen is ready only once the server's breakfast time is shown.
        waitFor("the server's breakfast time", () -> "07:30 AM".equals(text(R.id.tvTime1)));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void save() {
        click(home, R.id.btn_save);
        waitFor("the saved message", () -> home.getString(R.string.reminder_updated_status).equals(dialogMessage()));
    }

    /**
     * Static so the receiver and boot tests can read the same shadow alarm manager.
     */
    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theServersRemindersLoadAndSaveSetsOneAlarmPerEnabledReminder() {
        openReminders();
        assertEquals(home.getString(R.string.reminder_title), text(R.id.textview_day));
        assertEquals(home.getString(R.string.break_fast), text(R.id.breakfastText1));
        assertTrue(((ToggleButton) home.findViewById(R.id.reminderToggleBtn1)).isChecked());

        // Noon tab: switch lunch on and pick 12:45 for it.
        ((TabHost) home.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1).performClick();
        // After the tab switch, the same view ids show the lunch slot, so toggle 1 and time row 1
        // now act on lunch.
        assertEquals(home.getString(R.string.lunch), text(R.id.breakfastText1));
        // Lunch is switched on first, because an off reminder opens no time picker, as the last
        // test shows.
        click(home, R.id.reminderToggleBtn1);
        click(home, R.id.reminderAlarmLayout1);
        // Clicking the time row opens a TimePickerDialog, and it is the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(12, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("12:45 PM", text(R.id.tvTime1));
        save();

        // Only breakfast and lunch are on after the save; slots 2 to 4 stay off.
        assertTrue(server.flags[0] && server.flags[1]);
        assertFalse(server.flags[2] || server.flags[3] || server.flags[4]);
        assertEquals(LocalDate.now().atTime(12, 45).format(TIME), server.times[1]);
        // The preference keeps the same time string as the server slot.
        assertEquals(server.times[1], prefs().getString("afternoonReminderTime_in_UTC", null));
        assertTrue(prefs().getBoolean("morningReminderTime_flag", false));
        assertTrue(prefs().getBoolean("afternoonReminderTime_flag", false));
        assertFalse(prefs().getBoolean("eveningReminderTime_flag", true));
        // One alarm is set for each enabled reminder, so two here.
        assertEquals(2, alarms().getScheduledAlarms().size());

        // Confirming the saved message returns to the home screen.
        clickDialogOk();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    @Test
    public void aTimeAlreadyPastTodayIsSetForTomorrow() {
        openReminders();
        click(home, R.id.reminderAlarmLayout1);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 00:00 has always passed today, except at exactly midnight. So the alarm moves to
        // tomorrow: run at 14:00 on the 5th, it is set for 00:00 on the 6th.
        picker.updateTime(0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        save();

        // The expected trigger is tomorrow's start of day in the system time zone, in epoch
        // milliseconds.
        assertEquals(LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void anEmptyElementOfTheRemindersRepliesReadsEmpty() throws Exception {
        // Status and the morning time are empty elements, and the afternoon flag is self-closing.
        parse("<Reminders><Status></Status><Message>Reminders</Message><morningReminderTime_in_UTC></morningReminderTime_in_UTC>"
                + "<morningReminderTime_flag>true</morningReminderTime_flag><afternoonReminderTime_flag/></Reminders>",
                new GetRemindersHandler(prefs()));
        // The empty Status is kept as "", the empty time is stored as "", and the empty flag is
        // stored as false.
        assertEquals("", ServerResonseValues.getObject().getResponseStatus());
        assertEquals("", prefs().getString("morningReminderTime_in_UTC", null));
        assertFalse(prefs().getBoolean("afternoonReminderTime_flag", true));

        // The save reply's handler is parsed separately, and its empty Message must also read as
        // "".
        parse("<SetReminders><Status>success</Status><Message></Message></SetReminders>", new ReminderHandler());
        assertEquals("", ServerResonseValues.getObject().getResponseMessage());
    }

    @Test
    public void aReminderSwitchedOffTakesNoTimeAndLosesItsAlarm() {
        openReminders();
        // Once the enabled breakfast reminder has loaded, one alarm is already set.
        assertEquals(1, alarms().getScheduledAlarms().size());

        // The toggle turns breakfast off, and then a click on its time only shows the "turn on"
        // toast.
        click(home, R.id.reminderToggleBtn1);
        click(home, R.id.reminderAlarmLayout1);
        assertEquals(home.getString(R.string.turn_on_button), toastText());
        // The latest dialog is not a time picker, so no picker was opened for the off reminder.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        save();

        assertFalse(server.flags[0]);
        assertFalse(prefs().getBoolean("morningReminderTime_flag", true));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
