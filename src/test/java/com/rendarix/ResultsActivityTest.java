/*
 * Fills the shared ServerResonseValues lists before building the results screen, because the
 * screen reads them during setup. It then checks the day label and the overall figure. Tapping
 * skip must lead back to phase selection and post nothing to the community.
 */
package com.rendarix;

import static com.rendarix.assessment.AssessmentDetailsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rendarix.network.ServerResonseValues;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultsActivityTest extends JobSupport {

    @Test
    public void aMaxPhaseResultEndsOnDayFifteenAndSkipPostsNothing() {
        loggedIn("ann@example.com", "secret1");
        // Phase 2 is the case whose header must read "DAY 15".
        prefs().edit().putInt("phase_id", 2).commit();
        ServerResonseValues values = ServerResonseValues.getObject();
        values.getPrevAssessmentsList().addAll(Arrays.asList("200", "42", "38", "41", "24"));
        values.getCurrAssessmentsList().addAll(Arrays.asList("196", "42", "37", "41", "24"));
        // The expected "-1" equals the sum of the four entries after the first (0, -1, 0, 0); the
        // first entry, -4, is not part of that total.
        values.getResultsAssessmentsList().addAll(Arrays.asList("-4", "0", "-1", "0", "0"));
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        assertEquals("DAY 15", text(results, R.id.result_current_value));
        assertEquals("-1", text(results, R.id.overall_inches).trim());

        click(results, R.id.button_result_skip);
        assertEquals(PhaseSelectActivity.class.getName(), waitForNext(results).getComponent().getClassName());
        // Skip may open the next screen but must leave the stub's community entries empty.
        assertTrue(backEnd.community.entries.isEmpty());
    }
}
