/*
 * Checks that the posted-assessment screen, opened with a feed entry's extras, loads the stored
 * assessment by id and shows the poster's name from the extras. It then reads every list row's
 * value and compares them joined in one string. The list adapter is set once the values arrive, so
 * the test waits for it before reading rows.
 */
package com.rendarix.assessment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.stub.Challenges;
import com.rendarix.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AssessmentDisplayActivityTest extends JobSupport {

    @Test
    public void aMembersPostedAssessmentShowsTheStoredValues() {
        loggedIn("ann@example.com", "secret1");
        Store.User bob = backEnd.accounts.addUser("bob@example.com", "secret2", "Bob", "Ray");
        // Height is stored in inches: 64 is 5' 4".
        Challenges.Assessment posted = new Challenges.Assessment("42", bob.id, "7", "3", "female",
                new int[] {64, 150, 36, 30, 40, 22, 4, 3, 5}, true);
        backEnd.challenges.assessments.add(posted);
        // Every extra the screen reads is supplied; the image URL is empty and assessmentId
        // selects the stored record.
        Intent intent = new Intent().putExtra("name", "Bob Ray").putExtra("postTime", "2026-01-05 10:00:00")
                .putExtra("imgUrl", "").putExtra("emailId", bob.email)
                .putExtra("feedUserId", bob.id).putExtra("assessmentId", posted.id);
        AssessmentDisplayActivity display = Robolectric.buildActivity(AssessmentDisplayActivity.class, intent)
                .setup().get();
        ListView list = (ListView) display.findViewById(R.id.posted_ass_ListView);
        // The adapter is null until the assessment has loaded.
        waitFor("the stored values", () -> list.getAdapter() != null);

        assertEquals("Bob Ray", AssessmentDetailsActivityTest.text(display, R.id.posted_ass_ProfileName));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.assessment_post_value)).getText()).append(',');
        }
        // 64 inches shows as 5' 4", weight gets " lbs", chest, waist, hips and thigh get an inch
        // mark, and the last three are plain numbers; the loop leaves a trailing comma.
        assertEquals("5' 4\",150 lbs,36\",30\",40\",22\",4,3,5,", rows.toString());
    }
}
