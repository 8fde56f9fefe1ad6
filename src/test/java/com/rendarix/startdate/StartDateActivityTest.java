/*
 * Robolectric tests of the start-date calendar. open builds the screen with a challenge type
 * extra, tap finds a grid cell by its item string and clicks it, and shown formats a day the way
 * the screen writes it. The tests cover month paging, the first and final days of the 24- and
 * 14-day challenges, the intent that opens the assessment, and greyed days from the neighbouring
 * month.
 */
package com.rendarix.startdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.assessment.AssessmentDetailsActivity;
import com.rendarix.stub.Store;
import com.rendarix.utils.StringUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class StartDateActivityTest extends JobSupport {

    /** The start-date screen as phase selection opens it. */
    public static StartDateActivity open(String challengeType) {
        // setup() takes the activity through create, start and resume before it is returned, so
        // its views are ready to read.
        Intent intent = new Intent().putExtra("CHALLENGE_TYPE", challengeType);
        return Robolectric.buildActivity(StartDateActivity.class, intent).setup().get();
    }

    /** Taps the calendar cell "day-COLOUR-Month-year" (the day without its padding). */
    static void tap(StartDateActivity activity, String cell) {
        GridView grid = (GridView) activity.findViewById(R.id.calenderGrid);
        // Each item is trimmed before comparing, so padded cells still match, and items before
        // index 7 are never compared.
        for (int i = 7; i < grid.getAdapter().getCount(); i++) {
            if (((String) grid.getAdapter().getItem(i)).trim().equals(cell)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                // Idling the main looper runs the work the click posted, so the screen is already
                // updated when tap returns.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no calendar cell " + cell);
    }

    private static String text(StartDateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** As the screen writes a day: "March 15 Sunday.". */
    private static String shown(Calendar day) {
        // Locale.US keeps month and weekday names in English whatever the machine's locale is.
        return String.format(Locale.US, "%tB %d %tA.", day, day.get(Calendar.DAY_OF_MONTH), day);
    }

    @Test
    public void aTappedDayShowsTheChallengesDaysAndContinueOpensTheAssessment() {
        Store.User user = loggedIn("ann@example.com", "secret1");
        StartDateActivity dates = open("24DAYS_CHALLENGE");
        Calendar today = Calendar.getInstance();
        String month = String.format(Locale.US, "%tB %tY", today, today);
        assertEquals(month, text(dates, R.id.currentDate));
        click(dates, R.id.nextMonth);
        Calendar later = (Calendar) today.clone();
        later.add(Calendar.MONTH, 1);
        assertEquals(String.format(Locale.US, "%tB %tY", later, later), text(dates, R.id.currentDate));
        click(dates, R.id.prevMonth);
        assertEquals(month, text(dates, R.id.currentDate));

        // The chosen day is never today's: it is 15, or 16 when today is the 15th, and both exist
        // in every month.
        int day = today.get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15;
        tap(dates, day + "-BLACK-" + String.format(Locale.US, "%tB-%tY", today, today));
        Calendar first = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), day);
        Calendar last = (Calendar) first.clone();
        // Adding 23 makes a span of 24 days counting both ends. From the 15th or 16th this always
        // lands in the next month, since 38 or 39 exceeds any month's length.
        last.add(Calendar.DAY_OF_MONTH, 23);
        assertEquals(shown(first), text(dates, R.id.firstDay));
        assertEquals(shown(last), text(dates, R.id.finalDay));
        assertEquals(dates.getString(R.string.phase_24day), text(dates, R.id.phase_text));

        click(dates, R.id.btn_submit);
        Intent next = waitForNext(dates);
        assertEquals(AssessmentDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The date is day-month-year without padding, and the + 1 is needed because Calendar.MONTH
        // counts from 0.
        String date = day + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR);
        assertEquals(date, next.getStringExtra(StringUtils.SELECTED_DATE_KEY));
        // The URL itself is the failure message, and phaseId 1 is what the 24-day challenge is
        // expected to send.
        assertTrue(next.getStringExtra(StringUtils.START_DATE_URL_KEY),
                next.getStringExtra(StringUtils.START_DATE_URL_KEY)
                        .contains("phase_challenge?userId=" + user.id + "&phaseId=1&startDate="));
    }

    @Test
    public void theFourteenDayChallengeEndsThirteenDaysOn() {
        StartDateActivity dates = open("14DAYS_CHALLENGE");
        Calendar today = Calendar.getInstance();
        Calendar last = (Calendar) today.clone();
        // With no day tapped the first day is today, and 13 days on gives 14 days counting both
        // ends.
        last.add(Calendar.DAY_OF_MONTH, 13);
        assertEquals(shown(today), text(dates, R.id.firstDay));
        assertEquals(shown(last), text(dates, R.id.finalDay));
        assertEquals(dates.getString(R.string.phase_14day), text(dates, R.id.phase_text));
    }

    @Test
    public void aGreyedDayAcrossTheYearMovesTheCalendarToItsOwnMonthAndYear() {
        StartDateActivity dates = open("24DAYS_CHALLENGE");
        int year = 0;
        // Consecutive January firsts differ by one or two weekdays, so two in a row are never both
        // Sundays. Since 40 months always hold at least three Januaries, the loop always finds a
        // year.
        for (int i = 0; i < 40 && year == 0; i++) {
            click(dates, R.id.nextMonth);
            String[] shownMonth = text(dates, R.id.currentDate).split(" ");
            int y = Integer.parseInt(shownMonth[1]);
            if (shownMonth[0].equals("January")
                    && new GregorianCalendar(y, Calendar.JANUARY, 1).get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                year = y;
            }
        }

        tap(dates, "31-GRAY-December-" + (year - 1));
        // Tapping a greyed day moves the calendar to that day's own month and year, here back
        // across the year end.
        assertEquals("December " + (year - 1), text(dates, R.id.currentDate));
        assertEquals(shown(new GregorianCalendar(year - 1, Calendar.DECEMBER, 31)), text(dates, R.id.firstDay));

        // The December grid is expected to end with greyed January days, and tapping the 1st moves
        // the calendar forward again.
        tap(dates, "1-GRAY-January-" + year);
        assertEquals("January " + year, text(dates, R.id.currentDate));
        click(dates, R.id.btn_submit);
        assertEquals("1-1-" + year, waitForNext(dates).getStringExtra(StringUtils.SELECTED_DATE_KEY));
    }
}
