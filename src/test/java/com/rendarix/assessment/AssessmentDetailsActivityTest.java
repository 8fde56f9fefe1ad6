/*
 * Tests the assessment screen on five paths. On first run it is reached through the start-date
 * screen, starts the challenge and opens getting-started. From settings it loads the saved values,
 * appends an updated assessment, shares it and opens Home. It also covers the female measurement
 * list, a server failure and an empty field. The public helpers running, pick, measure and text
 * set up a started challenge and work the measurement pickers; other tests reuse them. running
 * must run before the screen opens, because it writes both the stub server state and the
 * preferences the screen reads.
 */
package com.rendarix.assessment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.gettingstarted.GettingStartedActivity;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.startdate.StartDateActivity;
import com.rendarix.startdate.StartDateActivityTest;
import com.rendarix.stub.BackEnd;
import com.rendarix.stub.Challenges;
import com.rendarix.stub.Community;
import com.rendarix.stub.Store;
import com.rendarix.utils.StringUtils;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AssessmentDetailsActivityTest extends JobSupport {

    /** A challenge begun days ago with its first assessment, on the server and in the preferences. */
    public static Challenges.Assessment running(BackEnd backEnd, Store.User user, int phase, int daysAgo, int... values) {
        user.phaseId = phase;
        // Challenge and assessment ids come from the stub store's counter, so each call gets fresh
        // ids.
        user.challengeId = String.valueOf(backEnd.store.nextNumber());
        user.startDate = LocalDate.now().minusDays(daysAgo);
        Challenges.Assessment first = new Challenges.Assessment(String.valueOf(backEnd.store.nextNumber()),
                user.id, user.challengeId, "1", "male", values, false);
        backEnd.challenges.assessments.add(first);
        // The preferences mirror the server state; with daysAgo 5, DayId is whatever user.day()
        // gives for a start five days back.
        prefs().edit().putInt("phase_id", phase).putString("challengeId", user.challengeId)
                .putString("DayId", String.valueOf(user.day())).commit();
        return first;
    }

    /** Opens a measurement's picker and picks the value as its list shows it. */
    public static void pick(Activity activity, int row, String value) {
        click(activity, row);
        // The picker's choices are read from the latest dialog's list, so the row click must have
        // opened that dialog.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.spinner_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching is on the text as displayed, quotes and foot marks included, such as 5'
            // 10".
            if (list.getAdapter().getItem(i).equals(value)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // The main looper is idled so the item click's handlers update the screen before
                // the caller goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A value missing from the choices fails the test, for example a height the current
        // gender's list does not offer.
        throw new AssertionError("no " + value);
    }

    /** Height 5' 10", weight 180, chest 40", waist 34", hips 38", thigh 22". */
    public static void measure(Activity assessment) {
        pick(assessment, R.id.relative_layout_height, "5' 10\"");
        pick(assessment, R.id.relative_layout_weight, "180");
        pick(assessment, R.id.relative_layout_chest, "40\"");
        pick(assessment, R.id.relative_layout_waist, "34\"");
        pick(assessment, R.id.relative_layout_hips, "38\"");
        pick(assessment, R.id.relative_layout_thigh, "22\"");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The assessment screen as the start-date screen's Continue opens it. */
    private AssessmentDetailsActivity firstRun() {
        // The start-date screen opened for the 24-day challenge; its submit leads here.
        StartDateActivity dates = StartDateActivityTest.open("24DAYS_CHALLENGE");
        click(dates, R.id.btn_submit);
        // Launches the intent the start-date screen started, so this screen gets the same extras a
        // real run does.
        return open(waitForNext(dates));
    }

    @Test
    public void theFirstRunStartsTheChallengeSavesTheMeasurementsAndOpensGettingStarted() {
        Store.User user = loggedIn("ann@example.com", "secret1");
        AssessmentDetailsActivity assessment = firstRun();
        measure(assessment);
        // The label joins name and value with two spaces, a dash and two more spaces.
        assertEquals("Weight  -  180 lbs", text(assessment, R.id.textview_weight));
        click(assessment, R.id.btn_submit);

        Intent next = waitForNext(assessment);
        assertEquals(GettingStartedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(assessment.getString(R.string.assessment_recorded), toastText());
        assertEquals(1, user.phaseId);
        assertEquals(LocalDate.now(), user.startDate);
        // Before the challenge starts the user's challenge id is "0", as the empty-field test
        // shows.
        assertNotEquals("0", user.challengeId);
        assertEquals(user.challengeId, prefs().getString("challengeId", null));
        // A challenge starting today is on day 1.
        assertEquals("1", prefs().getString("DayId", null));
        Challenges.Assessment saved = backEnd.challenges.initial(user.challengeId);
        // Height 5' 10" is stored as 70 inches (5 × 12 + 10), then weight, chest, waist, hips and
        // thigh; the last three stay 0 because the first run picks only six values.
        assertArrayEquals(new int[] {70, 180, 40, 34, 38, 22, 0, 0, 0}, saved.values);
        // The first-run assessment is saved without a feed share.
        assertFalse(saved.shareToFeed);
        assertEquals(180, user.weight);
    }

    @Test
    public void fromSettingsTheSavedValuesAreLoadedUpdatedSharedAndHomeOpens() {
        Store.User user = loggedIn("ann@example.com", "secret1");
        // Phase 1, started five days ago, with values 70 inches, 200 lbs, 42, 38, 41, 24 and then
        // 3, 4, 5.
        running(backEnd, user, 1, 5, 70, 200, 42, 38, 41, 24, 3, 4, 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssessmentDetailsActivity.class);
        AssessmentDetailsActivity assessment = open(intent.putExtra("from", "settings"));
        // Waits until the weight loaded from the server is shown, before checking or changing any
        // value.
        waitFor("the saved values", () -> text(assessment, R.id.textview_weight).equals("Weight  -  200 lbs"));
        assertEquals("Height  -  5' 10\"", text(assessment, R.id.textview_height));
        // In settings mode the submit button reads Save.
        assertEquals(assessment.getString(R.string.save), text(assessment, R.id.btn_submit));
        pick(assessment, R.id.relative_layout_weight, "195");
        click(assessment, R.id.btn_submit);

        assertEquals(HomeActivity.class.getName(), waitForNext(assessment).getComponent().getClassName());
        assertEquals("Assessment saved", toastText());
        // The update is appended as a second assessment; the first is kept.
        assertEquals(2, backEnd.challenges.assessments.size());
        Challenges.Assessment update = backEnd.challenges.assessments.get(1);
        // Only the weight changes to 195; every other loaded value, the last three included, is
        // sent back as loaded.
        assertArrayEquals(new int[] {70, 195, 42, 38, 41, 24, 3, 4, 5}, update.values);
        Community.Entry shared = backEnd.community.feedFor(user).get(0);
        // The feed entry refers to the new assessment as "assessment:" followed by its id.
        assertEquals("assessment:" + update.id, shared.reference);
    }

    @Test
    public void aFemaleMemberIsOfferedTheFemaleMeasurements() {
        loggedIn("ann@example.com", "secret1");
        // With the stored gender set to female, the height picker offers 4' 8", so pick would
        // throw if the male list were shown.
        prefs().edit().putString(StringUtils.USER_GENDER, "female").commit();
        AssessmentDetailsActivity assessment = firstRun();
        pick(assessment, R.id.relative_layout_height, "4' 8\"");

        assertEquals("Height  -  4' 8\"", text(assessment, R.id.textview_height));
    }

    @Test
    public void anAssessmentTheServerFailsToSaveIsNotReportedAsRecorded() {
        loggedIn("ann@example.com", "secret1");
        AssessmentDetailsActivity assessment = firstRun();
        measure(assessment);
        // From here the stub answers the assessments call with a failure text.
        backEnd.on("assessments", true, call -> "Service unavailable");
        click(assessment, R.id.btn_submit);

        String failed = assessment.getString(R.string.assessments_not_registered);
        // Waits for either outcome, a toast or a next screen, so a wrong outcome fails the
        // assertions below instead of never ending the wait.
        waitFor("the answer", () -> failed.equals(toastText()) || shadowOf(assessment).peekNextStartedActivity() != null);
        assertEquals(failed, toastText());
        // No next screen is started after the failure.
        assertNull(shadowOf(assessment).getNextStartedActivity());
    }

    @Test
    public void anEmptyMeasurementIsNamedAndNothingIsSent() {
        Store.User user = loggedIn("ann@example.com", "secret1");
        AssessmentDetailsActivity assessment = firstRun();
        pick(assessment, R.id.relative_layout_height, "5' 10\"");
        // Only the height is set, so weight is the first empty field.
        click(assessment, R.id.btn_submit);

        assertEquals("Weight is empty.", toastText());
        // The challenge stays unstarted ("0") and no assessment reaches the server.
        assertEquals("0", user.challengeId);
        assertTrue(backEnd.challenges.assessments.isEmpty());
    }
}
