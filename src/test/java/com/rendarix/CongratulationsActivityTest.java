/*
 * Robolectric tests of the end of a challenge. The first test runs the whole flow: from the
 * congratulations screen to the final assessment, on to the results table, and then posting the
 * result to the community feed. The second test checks the challenge text for another phase.
 */
package com.rendarix;

import static com.rendarix.assessment.AssessmentDetailsActivityTest.pick;
import static com.rendarix.assessment.AssessmentDetailsActivityTest.running;
import static com.rendarix.assessment.AssessmentDetailsActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendarix.assessment.AssessmentDetailsActivity;
import com.rendarix.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CongratulationsActivityTest extends JobSupport {

    private static CongratulationsActivity congratulations() {
        // setup() drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(CongratulationsActivity.class).setup().get();
    }

    /** A results row as "old current difference". */
    private static String row(ResultsActivity results, int i) {
        // Takes the child row i of the result table. Each cell is trimmed and the four are joined
        // with spaces, giving a result such as "Weight (lbs) 200 190 -10".
        ViewGroup row = (ViewGroup) ((ViewGroup) results.findViewById(R.id.layout_result_content)).getChildAt(i);
        StringBuilder cells = new StringBuilder();
        for (int id : new int[] {R.id.result_measurements_name, R.id.result_old_value, R.id.result_current_value,
                R.id.result_diff_value}) {
            cells.append(((TextView) row.findViewById(id)).getText().toString().trim()).append(' ');
        }
        return cells.toString().trim();
    }

    @Test
    public void theFinalAssessmentShowsTheResultsAndPostingPutsThemOnTheFeed() {
        Store.User user = loggedIn("ann@example.com", "secret1");
        // The values 200, 42, 38, 41 and 24 are the first assessment; they reappear below as the
        // old column of the results.
        running(backEnd, user, 1, 23, 70, 200, 42, 38, 41, 24, 3, 4, 5);
        CongratulationsActivity done = congratulations();
        assertEquals(done.getString(R.string.challenge_24_day), text(done, R.id.tvChallengeTypeText));
        click(done, R.id.enter_final_assessment_text_view);
        Intent finalAssessment = waitForNext(done);
        assertEquals("congratulations", finalAssessment.getStringExtra("from"));

        AssessmentDetailsActivity assessment = open(finalAssessment);
        waitFor("the first values", () -> text(assessment, R.id.textview_weight).equals("Weight  -  200 lbs"));
        pick(assessment, R.id.relative_layout_weight, "190");
        pick(assessment, R.id.relative_layout_chest, "39\"");
        pick(assessment, R.id.relative_layout_waist, "34\"");
        pick(assessment, R.id.relative_layout_hips, "38\"");
        click(assessment, R.id.btn_submit);
        Intent next = waitForNext(assessment);
        assertEquals(ResultsActivity.class.getName(), next.getComponent().getClassName());
        // Submitting the final assessment leaves the user's challenge id at "0".
        assertEquals("0", user.challengeId);

        ResultsActivity results = open(next);
        // Checks start at child 1. Each difference is the new value minus the old, e.g. 190 - 200
        // = -10.
        assertEquals("Weight (lbs) 200 190 -10", row(results, 1));
        assertEquals("Chest (inches) 42 39 -3", row(results, 2));
        assertEquals("Waist (inches) 38 34 -4", row(results, 3));
        assertEquals("Hips (inches) 41 38 -3", row(results, 4));
        // Thigh was never picked, so it keeps 24 and shows a difference of 0.
        assertEquals("Thigh (inches) 24 24 0", row(results, 5));
        assertEquals("-10", text(results, R.id.overall_weight).trim());
        // The inch total is the sum of the inch differences: -3 + -4 + -3 + 0 = -10.
        assertEquals("-10", text(results, R.id.overall_inches).trim());
        assertEquals("0", prefs().getString("challengeId", null));
        click(results, R.id.button_result_post);

        assertEquals(PhaseSelectActivity.class.getName(), waitForNext(results).getComponent().getClassName());
        // The feed text gives the absolute values of both totals, 10 pounds and 10 inches.
        assertEquals("RendaRix User has lost 10 pounds and lost 10 inches total on the 24-Day Challenge",
                backEnd.community.feedFor(user).get(0).message);
    }

    @Test
    public void theFourteenDayPhaseHasItsOwnText() {
        // Committed before the activity is built, because the text is checked right after set-up.
        prefs().edit().putInt("phase_id", 2).commit();
        CongratulationsActivity done = congratulations();
        assertEquals(done.getString(R.string.challenge_14_day), text(done, R.id.tvChallengeTypeText));
    }
}
