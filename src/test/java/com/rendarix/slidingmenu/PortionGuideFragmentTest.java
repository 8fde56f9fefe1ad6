/*
 * Robolectric tests of the portion guide screen against the stub back end. They check the cup
 * count for a known weight, that a failed reply arriving after the user has moved to another menu
 * item leaves that newer screen in place, and that an empty element in the reply parses as empty.
 */
package com.rendarix.slidingmenu;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.stub.Store;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PortionGuideFragmentTest extends JobSupport {

    @Test
    public void theGuideShowsTheCupsForTheAssessedWeight() {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        // The stub computes (200 + 15) / 16 = 13 cups by integer division, which is above its
        // floor of 8, hence "13".
        ann.weight = 200;
        HomeActivity home = fromMenu("Portion Guide").get();
        TextView cups = (TextView) home.findViewById(R.id.portion_guide_numOfCups);
        // The count appears only once the reply arrives, so the assertions wait for non-empty
        // text.
        waitFor("the cups", () -> cups.getText().length() > 0);

        assertEquals("13", cups.getText().toString());
        assertEquals(home.getString(R.string.portion_guide_title), home.mTextViewDay.getText().toString());
    }

    @Test
    public void aFailedReplyAfterTheUserLeftIsDropped() {
        loggedIn("ann@example.com", "secret1");
        CountDownLatch left = new CountDownLatch(1);
        // The server fails (an empty reply) once the user has left the guide.
        backEnd.on("portion_guide", true, call -> {
            left.await(10, TimeUnit.SECONDS);
            return "";
        });
        HomeActivity home = fromMenu("Portion Guide").get();
        Dialog progress = ShadowDialog.getLatestDialog();
        pickFromMenu(home, "Getting Started");
        left.countDown();
        // The dialog closing shows the empty reply was handled, and the title must still be the
        // one for the screen picked afterwards.
        waitFor("the failed reply", () -> !progress.isShowing());
        assertEquals(home.getString(R.string.getting_started), home.mTextViewDay.getText().toString());
    }

    @Test
    public void anEmptyElementOfTheGuideReplyReadsEmpty() throws Exception {
        parse("<PortionGuide><Status>success</Status><NumberOfWaterCups></NumberOfWaterCups></PortionGuide>",
                new Portion_Guide_Handler());
        assertEquals("", ServerResonseValues.getObject().getNumberOfWaterCups());
    }
}
