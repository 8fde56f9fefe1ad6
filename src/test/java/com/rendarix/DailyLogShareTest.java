/*
 * Robolectric tests of the daily log share screen. The tests open it as the home screen would and
 * wait for the recipient list. They then pick recipients and submit, or mail a day's log, and
 * check what the stub back end stored and what intents or alerts appeared.
 */
package com.rendarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rendarix.stub.Home;
import com.rendarix.stub.Store;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DailyLogShareTest extends JobSupport {

    /**
     * Pattern of the times the back end stores and that the screen is given.
     */
    private static final String SERVER = "yyyy-MM-dd HH:mm:ss";

    @Test
    public void thePickedFriendAndCoachReceiveTheDaysLog() {
        Store.User ann = runningOnDay(3);
        Store.User bob = backEnd.accounts.addUser("bob@example.com", "secret2", "Bob", "Ray");
        Store.User cara = backEnd.accounts.addUser("cara@example.com", "secret3", "Cara", "Diaz");
        Store.User eve = backEnd.accounts.addUser("eve@example.com", "secret4", "Eve", "Moss");
        backEnd.community.befriend(ann, bob);
        backEnd.community.makeCoach(ann, cara);
        // Eve is linked to Ann only through this ask, and she does not appear among the rows
        // below.
        backEnd.community.ask(eve, ann, false);
        DailyLogShare screen = share(3, 3);
        assertEquals("DAY 03", text(screen, R.id.text_view_header_sharelog));
        ListView list = (ListView) screen.findViewById(R.id.listview_dialylog);
        // Coaches come before friends, and each section header shows only on its first row.
        assertEquals("Coaches: Cara Diaz|Friends: Bob Ray|", rows(list));
        // Submit stays disabled until at least one recipient is picked.
        assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Row 0 is Cara and row 1 is Bob, so one share is made for each, in row order.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        click(screen, R.id.btn_submit);
        waitFor("the share", screen::isFinishing);

        assertEquals("Daily log shared", toastText());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, backEnd.home.shares.size());
        for (Home.Share share : backEnd.home.shares) {
            // Every share carries the sender, challenge 7 and the shown day, 3.
            assertEquals(ann.id + "/7/3", share.fromUserId() + "/" + share.challengeId() + "/" + share.day());
        }
        // Shares are stored in the order the rows were picked.
        assertEquals(cara.id + "," + bob.id, backEnd.home.shares.get(0).toUserId() + ","
                + backEnd.home.shares.get(1).toUserId());
    }

    @Test
    public void theMailOfThePreviousDayListsWhatWasTaken() throws Exception {
        Store.User ann = runningOnDay(3);
        backEnd.home.log(ann.id, "7", 2).add(new Home.Entry("1", "201", "2026-01-02 08:30:00"));
        // Built as 21:15 in the device's zone and stored as UTC, so the mail shows 21:15 local
        // time whatever the zone.
        String evening = LocalDateTime.of(2026, 1, 2, 21, 15).atZone(ZoneId.systemDefault())
                .withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(SERVER));
        backEnd.home.log(ann.id, "7", 2).add(new Home.Entry("13", "101", evening));
        // Water is looked up by user, challenge and day, here day 2.
        backEnd.home.water.put(Home.key(ann.id, "7", 2), 2);
        DailyLogShare screen = share(3, 3);

        click(screen, R.id.image_view_sharelog_prev);
        assertEquals("DAY 02", text(screen, R.id.text_view_header_sharelog));
        // The side header is yesterday's date in the device's zone, because the shown date moved
        // back one day from today's.
        assertEquals(ZonedDateTime.now(ZoneOffset.UTC).minusDays(1).withZoneSameInstant(ZoneId.systemDefault())
                        .format(DateTimeFormatter.ofPattern("MMMM dd")),
                text(screen, R.id.text_view_sideheader_sharelog));
        click(screen, R.id.textview_email);
        // The e-mail click starts a chooser, and the send intent itself travels in its
        // EXTRA_INTENT extra.
        Intent mail = waitForNext(screen).getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Ann Lee's Daily Log", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("\n\nHi,\n\nAnn Lee's Daily Log\n\n"
                + "Morning:\n\n\nFiber Drink -- " + shown("2026-01-02 08:30:00") + "\n\n"
                + "Noon:\n\n\nSnacks -- \nChicken breast - " + shown(evening) + "\n\n"
                + "\n\nWater: 2 cups\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aDayWithNothingTakenHasNoMail() {
        // No entries or water are stored, so day 3 has nothing to mail.
        runningOnDay(3);
        DailyLogShare screen = share(3, 3);

        click(screen, R.id.textview_email);
        waitFor("the alert", () -> dialogMessage() != null);

        assertEquals(screen.getString(R.string.no_dialylog_available), dialogMessage());
        clickDialogOk();
        // After the alert, no mail or chooser activity has been started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aRefusedShareShowsTheServersMessageAndCloses() {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        backEnd.community.befriend(ann, backEnd.accounts.addUser("bob@example.com", "secret2", "Bob", "Ray"));
        // Ann is only logged in, with no running challenge, and the stub's refusal message is
        // shown as the alert.
        DailyLogShare screen = share(0, 0);
        ListView list = (ListView) screen.findViewById(R.id.listview_dialylog);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(screen, R.id.btn_submit);
        waitFor("the alert", () -> dialogMessage() != null);

        assertEquals("No daily log to share", dialogMessage());
        clickDialogOk();
        // Confirming the alert closes the screen without any share stored.
        assertTrue(screen.isFinishing());
        assertTrue(backEnd.home.shares.isEmpty());
    }

    /** Opens the share screen as the home screen does for the shown day, and waits for the friends. */
    private static DailyLogShare share(int today, int shownDay) {
        // The shown date is today minus the gap between the days, e.g. today 3 and shown 2 gives
        // now minus one day, as UTC server text.
        String shownDate = LocalDateTime.now(ZoneOffset.UTC).minusDays(today - shownDay)
                .format(DateTimeFormatter.ofPattern(SERVER));
        // The status extra is true only when a past day is shown.
        Intent intent = new Intent().putExtra("actucalvalue", today).putExtra("movingdayvalue", shownDay)
                .putExtra("serverPresentTime", shownDate).putExtra("dailylogShowingStatus", today != shownDay);
        DailyLogShare screen = Robolectric.buildActivity(DailyLogShare.class, intent).setup().get();
        // Waits until a dialog has appeared and been dismissed, which is taken as the friends
        // having loaded.
        waitFor("the friends", () -> ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /** Each row as the list shows it: its section header when shown, and the name. */
    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView header = row.findViewById(R.id.list_section_header);
            // Rows that are not the first of their section hide the header, so only the name is
            // added.
            if (header.getVisibility() == View.VISIBLE) {
                rows.append(header.getText()).append(": ");
            }
            rows.append(((TextView) row.findViewById(R.id.textview_recipient_name)).getText()).append('|');
        }
        return rows.toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A server time (GMT) as the mail shows it, in the device's zone and 24-hour time. */
    private static String shown(String gmt) throws Exception {
        SimpleDateFormat server = new SimpleDateFormat(SERVER);
        server.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The parsed instant is formatted in the device's default zone, so 08:30 GMT prints as
        // 10:30 on a device two hours ahead.
        return new SimpleDateFormat("dd MMM yyyy , HH:mm  z").format(server.parse(gmt));
    }
}
