/*
 * Checks that each phase tile on the phase screen stores its phase number and opens the start-date
 * screen, passing the challenge type as an extra.
 */
package com.rendarix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.rendarix.startdate.StartDateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhaseSelectActivityTest extends JobSupport {

    /**
     * Taps the given tile on a fresh activity and returns the intent of the screen it starts.
     */
    private Intent pick(int layout) {
        PhaseSelectActivity phases = Robolectric.buildActivity(PhaseSelectActivity.class).setup().get();
        click(phases, layout);
        return waitForNext(phases);
    }

    @Test
    public void theTwentyFourDayPhaseIsStoredAndOpensTheStartDate() {
        Intent next = pick(R.id.layout24Days);

        assertEquals(StartDateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("24DAYS_CHALLENGE", next.getStringExtra("CHALLENGE_TYPE"));
        // The 24-day tile is stored as phase 1 and the 14-day tile as phase 2, as the next test
        // asserts.
        assertEquals(1, prefs().getInt("phase_id", 0));
    }

    @Test
    public void theFourteenDayPhaseIsStoredAsPhaseTwo() {
        Intent next = pick(R.id.layout14Days);

        assertEquals("14DAYS_CHALLENGE", next.getStringExtra("CHALLENGE_TYPE"));
        assertEquals(2, prefs().getInt("phase_id", 0));
    }
}
