package com.rendarix.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PortionGuideFragmentTest extends JobSupport {

    /** Starts the home shell and picks the menu entry as a tap on its row does. */
    public static HomeActivity fromMenu(String entry) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView menu = (ListView) home.findViewById(R.id.listview_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theGuideShowsTheCupsForTheAssessedWeight() {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        ann.weight = 200;
        HomeActivity home = fromMenu("Portion Guide");
        TextView cups = (TextView) home.findViewById(R.id.portion_guide_numOfCups);
        waitFor("the cups", () -> cups.getText().length() > 0);

        assertEquals("13", cups.getText().toString());
        assertEquals(home.getString(R.string.portion_guide_title), home.mTextViewDay.getText().toString());
    }
}
