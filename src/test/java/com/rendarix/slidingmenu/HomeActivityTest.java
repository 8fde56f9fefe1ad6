/*
 * Tests the home activity's shell: the slide-out menu and its entries, back and the exit prompt,
 * logout, and a friend's daily log opened from the community feed. Helpers shared from
 * HomeFragmentTest build the activity, put a user on a phase and day, open a category and read the
 * header colour and items. me places the logged-in user on a phase and stores phase_id and
 * challengeId in the preferences. The last test checks that viewing another user's log changes
 * phase_id only until back is pressed.
 */
package com.rendarix.slidingmenu;

import static com.rendarix.home.HomeFragmentTest.headerColour;
import static com.rendarix.home.HomeFragmentTest.home;
import static com.rendarix.home.HomeFragmentTest.items;
import static com.rendarix.home.HomeFragmentTest.onDay;
import static com.rendarix.home.HomeFragmentTest.openCategory;
import static com.rendarix.home.HomeFragmentTest.pickDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.rendarix.JobSupport;
import com.rendarix.LoginActivity;
import com.rendarix.R;
import com.rendarix.SettingsFragment;
import com.rendarix.community.CommunityFragment;
import com.rendarix.gettingstarted.GettingStartedFragment;
import com.rendarix.home.HomeFragment;
import com.rendarix.productlist.FoodSuggestionsFragment;
import com.rendarix.productlist.ProductListFragment;
import com.rendarix.reminders.ReminderFragment;
import com.rendarix.stub.Home;
import com.rendarix.stub.Store;
import com.rendarix.utils.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends JobSupport {

    private Store.User me(int phase) {
        // With 2 as the last argument, the header later reads "DAY 02".
        Store.User me = onDay(loggedIn("ann@example.com", "secret1"), phase, 2);
        prefs().edit().putInt("phase_id", phase).putString("challengeId", me.challengeId).commit();
        return me;
    }

    /**
     * The fragment now shown in the activity's container.
     */
    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void back(HomeActivity home) {
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view with the given id in the latest dialog, then idles so its handler runs.
     */
    private static void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMenuOpensAndClosesAndEachEntryShowsItsScreenUnderItsHeader() {
        me(2);
        HomeActivity home = home();
        // Each click on the slide button flips the menu, and the static menuOut flag follows it.
        click(home, R.id.imageview_slide);
        assertEquals(View.VISIBLE, home.mMenu.getVisibility());
        assertTrue(HomeActivity.menuOut);
        click(home, R.id.imageview_slide);
        assertFalse(HomeActivity.menuOut);

        // Listed in the same order as menu rows 0 to 7.
        Class<?>[] screens = {HomeFragment.class, GettingStartedFragment.class, ProductListFragment.class,
                PortionGuideFragment.class, FoodSuggestionsFragment.class, CommunityFragment.class,
                ReminderFragment.class, SettingsFragment.class};
        ListView menu = (ListView) home.findViewById(R.id.listview_menu);
        // Entries are walked from last to first, so home (row 0) is opened last. That lets the day
        // and share checks after the loop run on home.
        for (int i = screens.length - 1; i >= 0; i--) {
            // The menu is reopened before each pick, and choosing an entry closes it again.
            click(home, R.id.imageview_slide);
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment screen = shown(home);
            assertEquals(screens[i], screen.getClass());
            assertTrue(screen.isResumed() && screen.getView() != null);
            assertEquals(View.GONE, home.mMenu.getVisibility());
            assertFalse(HomeActivity.menuOut);
            // The wait ends when no loading dialog shows: no dialog at all, a dismissed one, or
            // one without a progress bar.
            waitFor("the screen's load", () -> ShadowDialog.getLatestDialog() == null
                    || !ShadowDialog.getLatestDialog().isShowing()
                    || ShadowDialog.getLatestDialog().findViewById(R.id.progressBar) == null);
            // Only home (row 0) has an orange header; every other entry uses main_blue.
            assertEquals(home.getResources().getColor(i == 0 ? R.color.orange : R.color.main_blue),
                    headerColour(home));
        }
        waitFor("the day", () -> home.mTextViewDay.getText().toString().equals("DAY 02"));
        assertEquals(View.VISIBLE, home.mShare.getVisibility());
    }

    @Test
    public void backClosesTheOpenMenuAndOtherwiseAsksBeforeExit() {
        me(1);
        HomeActivity home = home();
        click(home, R.id.imageview_slide);
        // While the menu is open, back only closes it and asks nothing.
        back(home);
        assertEquals(View.GONE, home.mMenu.getVisibility());
        assertFalse(HomeActivity.menuOut);
        assertNull(dialogMessage());

        // With the menu closed, back asks before exit; cancel keeps the activity open and OK
        // finishes it.
        back(home);
        assertEquals(home.getString(R.string.confirm_dialog_exit_message), dialogMessage());
        clickDialog(R.id.alert_cancel);
        assertFalse(home.isFinishing());
        back(home);
        clickDialogOk();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutClearsTheStoredLoginAndOpensLogin() {
        me(1);
        HomeActivity home = home();
        click(home, R.id.imageview_slide);
        // The menu's footer is the logout entry, which asks for confirmation first.
        click(home, R.id.footer);
        assertEquals(home.getString(R.string.confirm_dialog_logout_message), dialogMessage());
        clickDialogOk();
        // The next activity started is the login screen.
        assertEquals(LoginActivity.class.getName(), waitForNext(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Email, password and mediaServer are overwritten with empty strings, not removed.
        assertEquals("", prefs().getString("email_id", null));
        assertEquals("", prefs().getString("password", null));
        assertEquals("", prefs().getString("mediaServer", null));
    }

    @Test
    public void aFriendsDailyLogFromTheFeedIsReadOnlyAndBackRestoresTheOwnPhase() {
        me(1);
        // Bob is on phase 2 at day 5, and one entry is logged for his day 2.
        Store.User bob = onDay(backEnd.accounts.addUser("bob@example.com", "secret2", "Bob", "Day"), 2, 5);
        backEnd.home.log(bob.id, bob.challengeId, 2).add(new Home.Entry("1", "207", "2024-01-01 08:00:00"));
        // The extras are the ones the community feed sends: source screen, Bob's email, id,
        // challenge and day "2".
        Intent feed = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("FROM_SCREEN", StringUtils.COMMUNITY_SCREEN).putExtra("feedUserEmail", bob.email)
                .putExtra("feedUserId", bob.id).putExtra("feedUserChallengeId", bob.challengeId)
                .putExtra("feedUserDayId", "2");
        HomeActivity home = home(feed);

        // The header shows the day from the feed, not Bob's current day. The Morning items show
        // his logged shake as taken.
        assertEquals("DAY 02", home.mTextViewDay.getText().toString());
        assertTrue(items(home).startsWith("Morning | Max Shake [x] | Metabolic Pack [ ] | "));
        assertEquals(home.getResources().getColor(R.color.orange), headerColour(home));
        // Share is hidden and the name is blank. Neither the user name nor challengeDate is
        // written to the preferences.
        assertEquals(View.GONE, home.mShare.getVisibility());
        assertEquals("", home.mTextViewName.getText().toString());
        assertNull(prefs().getString(StringUtils.HOME_USER_NAME, null));
        assertNull(prefs().getString("challengeDate", null));
        // Picking another day leaves the header on day 2.
        pickDay(home, 1);
        assertEquals("DAY 02", home.mTextViewDay.getText().toString());

        // The category bundle carries Bob's ids and day 2, with editing off and the feed flag on.
        Bundle category = openCategory(home, "Morning");
        assertEquals(bob.id, category.getString("feedUserId"));
        assertEquals(bob.challengeId, category.getString("challengeId"));
        assertEquals("2", category.getString("dayId"));
        assertFalse(category.getBoolean("EDIT_LOGS"));
        assertTrue(category.getBoolean("DAILYLOGFEED"));

        // While Bob's log is shown, phase_id holds his phase 2.
        assertEquals(2, prefs().getInt("phase_id", 0));
        back(home);
        // Back restores the user's own phase 1 and finishes the activity.
        assertEquals(1, prefs().getInt("phase_id", 0));
        assertTrue(home.isFinishing());
    }
}
