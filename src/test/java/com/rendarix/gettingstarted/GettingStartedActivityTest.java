/*
 * Robolectric tests of the getting-started guide check three things: its web view loads a bundled
 * asset page, its button starts HomeActivity as a new, cleared task, and recreating the screen
 * leaves exactly one fragment.
 */
package com.rendarix.gettingstarted;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.slidingmenu.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GettingStartedActivityTest extends JobSupport {

    @Test
    public void theGuideLoadsAndItsButtonOpensHome() {
        GettingStartedActivity guide = Robolectric.buildActivity(GettingStartedActivity.class).setup().get();
        WebView page = (WebView) guide.findViewById(R.id.getting_started_web_view);
        assertEquals("file:///android_asset/getting_started.html", shadowOf(page).getLastLoadedUrl());

        click(guide, R.id.btn_gettingStarted);
        Intent next = waitForNext(guide);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    @Test
    public void turnedTheGuideKeepsOnePage() {
        ActivityController<GettingStartedActivity> guide = Robolectric.buildActivity(GettingStartedActivity.class).setup();
        // Recreation runs the same path as a configuration change such as a rotation; a fragment
        // added again on recreation would make the count 2.
        guide.recreate();
        assertEquals(1, guide.get().getSupportFragmentManager().getFragments().size());
    }
}
