/*
 * Robolectric tests of the home screen for one challenge day, with shared helpers that
 * ExerciseActivityTest also calls. The helpers put the logged-in member on a given phase day in
 * both the stub back end and the preferences, open home and wait for its day label, flatten the
 * item list to text, open a category and pick a day from the strip. Tests seed the back end's
 * logs, water, accounts and community before opening home. They then check the screen, the
 * preferences other screens read and the extras passed to the screens home starts.
 */
package com.rendarix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rendarix.CongratulationsActivity;
import com.rendarix.DailyLogShare;
import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.community.CommunityFragment;
import com.rendarix.network.SaxHandlerForsuccess;
import com.rendarix.network.SaxHandlerHome;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.productlist.SnacksDetailedActivity;
import com.rendarix.reminders.ReminderReceiver;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.stub.Catalogue;
import com.rendarix.stub.Home;
import com.rendarix.stub.Store;
import com.rendarix.utils.StringUtils;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeFragmentTest extends JobSupport {

    /** Puts a member on the given day of a phase. */
    public static Store.User onDay(Store.User user, int phase, int day) {
        // The challenge id is "7" followed by the user id. The start date is day - 1 days back, so
        // today counts as the given day: for day 3 the start is two days ago.
        user.phaseId = phase;
        user.challengeId = "7" + user.id;
        user.startDate = LocalDate.now().minusDays(day - 1);
        return user;
    }

    /** The logged-in member on the given day of a phase, as their login stored it. */
    private Store.User meOnDay(int phase, int day) {
        // The preferences get the same phase and challenge id as the back end record, so both
        // sides agree on the member's day.
        Store.User me = onDay(loggedIn("ann@example.com", "secret1"), phase, day);
        prefs().edit().putInt("phase_id", phase).putString("challengeId", me.challengeId).commit();
        return me;
    }

    /** Home as the app opens it, once its day is shown (or it has left). */
    public static HomeActivity home(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Past a phase's last day home leaves for the congratulations screen without showing a
        // day, so leaving also ends the wait.
        waitFor("the day", () -> home.mTextViewDay.getText().length() > 0 || home.isFinishing());
        return home;
    }

    public static HomeActivity home() {
        return home(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** The items as shown: a category's title, "name [x]" for a taken item, "- name" for a logged one. */
    public static String items(HomeActivity home) {
        // Rows with a title text view are category headers. Other rows show a check box only for
        // items that can be taken, so a visible box gives "name [x]" or "name [ ]" and a hidden
        // one gives "- name", e.g. "Snacks | Snacks [x] | - Apple | ".
        ViewGroup list = (ViewGroup) home.findViewById(R.id.layout_home_items);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.foodSuggestParentText);
            if (title != null) {
                text.append(title.getText()).append(" | ");
                continue;
            }
            CheckBox taken = (CheckBox) row.findViewById(R.id.checkbox_log);
            String name = ((TextView) row.findViewById(R.id.foodSuggestionChildText)).getText().toString();
            text.append(taken.getVisibility() == View.VISIBLE ? name + (taken.isChecked() ? " [x]" : " [ ]")
                    : "- " + name).append(" | ");
        }
        return text.toString();
    }

    /** Clicks a category's title and returns the bundle of the screen it opens. */
    public static Bundle openCategory(HomeActivity home, String category) {
        ViewGroup list = (ViewGroup) home.findViewById(R.id.layout_home_items);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.foodSuggestParentText);
            if (title != null && title.getText().toString().equals(category)) {
                // Every category opens SnacksDetailedActivity, and what the screen receives is
                // read from the intent's "BUNDLE" extra.
                list.getChildAt(i).performClick();
                Intent next = waitForNext(home);
                assertEquals(SnacksDetailedActivity.class.getName(), next.getComponent().getClassName());
                return next.getBundleExtra("BUNDLE");
            }
        }
        throw new AssertionError("no category " + category);
    }

    /** Clicks a day in the strip. */
    public static void pickDay(HomeActivity home, int day) {
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.recyclerview_days);
        // The strip's positions start at 0, so day 1 is position 0. Scrolling first and idling
        // lays out the holder for that position; a day off screen would otherwise have no holder
        // to click.
        strip.scrollToPosition(day - 1);
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(day - 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int headerColour(HomeActivity home) {
        // The header's background is read as a plain colour; the tests expect green in phase 1 and
        // orange in phase 2.
        return ((ColorDrawable) home.findViewById(R.id.tabBar).getBackground()).getColor();
    }

    /** The server's date, moved by some days, as the app's server times start. */
    private static String serverDate(int days) {
        // The date is taken in UTC and moved by days; tests compare it as a prefix before the time
        // part, e.g. serverDate(-2) is the start of day 3.
        return LocalDate.now(ZoneOffset.UTC).plusDays(days).toString();
    }

    @Test
    public void theDayShowsItsItemsWaterAndHeaderAndStoresWhatOtherScreensRead() {
        Store.User me = meOnDay(1, 3);
        // The two seeded entries account for the taken Fiber Drink and the logged Apple under
        // Snacks in the expected list.
        backEnd.home.log(me.id, me.challengeId, 3).add(new Home.Entry("1", "201", "2024-01-01 08:00:00"));
        backEnd.home.log(me.id, me.challengeId, 3).add(new Home.Entry("13", "131", "2024-01-01 10:00:00"));
        backEnd.home.water.put(Home.key(me.id, me.challengeId, 3), 5);
        HomeActivity home = home();

        assertEquals("DAY 03", home.mTextViewDay.getText().toString());
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM dd")),
                ((TextView) home.findViewById(R.id.textview_home_date)).getText().toString());
        assertEquals(home.getResources().getColor(R.color.green), headerColour(home));
        assertEquals("Ann Lee", home.mTextViewName.getText().toString());
        assertEquals("24-Day Challenge", home.mTextViewChallenge.getText().toString());
        assertEquals(View.VISIBLE, home.mShare.getVisibility());
        assertEquals("Morning | Fiber Drink [x] | Probiotic [ ] | Noon | Meal Shake [ ] | Energy Drink [ ] | "
                + "Night | Omega Plus [ ] | Herbal Cleanse [ ] | Snacks | Snacks [x] | - Apple | "
                + "Exercise | Exercise [ ] | ", items(home));
        assertEquals("5", ((TextView) home.findViewById(R.id.textview_water_count)).getText().toString());
        // Phase 1's strip holds 24 days.
        assertEquals(24, ((RecyclerView) home.findViewById(R.id.recyclerview_days)).getAdapter().getItemCount());

        // The stored challenge date is the server's start date, today minus 2 for day 3, followed
        // by a time. ReminderReceiver reads it from the same preferences and finds the challenge
        // active.
        assertTrue(prefs().getString("challengeDate", "").startsWith(serverDate(-2) + " "));
        assertTrue(new ReminderReceiver().checkChallengeIsActive(prefs()));
        assertEquals("Ann Lee", prefs().getString(StringUtils.HOME_USER_NAME, null));
        assertEquals("http://media.example/", prefs().getString("mediaServer", null));
        assertNull(home.mImageviewCamera.getDrawable());
    }

    @Test
    public void anEmptyElementOfTheHomeRepliesReadsEmpty() throws Exception {
        // An element with no text parses to an empty string, not null, for both the home reply and
        // the feed count reply.
        parse("<HomeScreen><Status>success</Status><imageUrl></imageUrl></HomeScreen>", new SaxHandlerHome(true));
        assertEquals("", ServerResonseValues.getObject().getImageUrl());
        SaxHandlerForsuccess count = new SaxHandlerForsuccess();
        parse("<FeedCount><Status>success</Status><Message></Message></FeedCount>", count);
        assertEquals("", count.getMessage());
    }

    @Test
    public void anEarlierDayFromTheStripIsLoadedAndItsCategoryAndShareOpenOnThatDay() {
        Store.User me = meOnDay(1, 3);
        backEnd.home.log(me.id, me.challengeId, 1).add(new Home.Entry("1", "202", "2024-01-01 08:00:00"));
        HomeActivity home = home();
        // Day 1's own entry makes Probiotic the taken item. A past day hides the add-water button,
        // and picking day 4, which lies after today, leaves day 1 shown.
        pickDay(home, 1);
        waitFor("day 1", () -> home.mTextViewDay.getText().toString().equals("DAY 01"));
        assertTrue(items(home).startsWith("Morning | Fiber Drink [ ] | Probiotic [x] | "));
        assertEquals(View.GONE, home.findViewById(R.id.textview_water_add).getVisibility());
        pickDay(home, 4);
        assertEquals("DAY 01", home.mTextViewDay.getText().toString());

        // The category carries the picked day "1", not today, and logs cannot be edited because
        // the day is in the past.
        Bundle category = openCategory(home, "Morning");
        assertEquals("1", category.getString("productType"));
        assertEquals("1", category.getString("dayId"));
        assertEquals(me.challengeId, category.getString("challengeId"));
        assertEquals(me.id, category.getString("feedUserId"));
        assertEquals("Morning", category.getString("TITLE"));
        assertEquals("DAY 01", category.getString("SUB_TITLE"));
        assertTrue(category.getBoolean("isFromDailyLog"));
        assertFalse(category.getBoolean("EDIT_LOGS"));
        assertFalse(category.getBoolean("DAILYLOGFEED"));

        home.mShare.performClick();
        Intent share = waitForNext(home);
        assertEquals(DailyLogShare.class.getName(), share.getComponent().getClassName());
        // The share screen gets both the actual day 3 and the picked day 1, plus the server's
        // start date.
        assertEquals(3, share.getIntExtra("actucalvalue", 0));
        assertEquals(1, share.getIntExtra("movingdayvalue", 0));
        assertTrue(share.getStringExtra("serverPresentTime").startsWith(serverDate(-2) + " "));
        assertTrue(share.getBooleanExtra("dailylogShowingStatus", false));
    }

    @Test
    public void todaysCategoryCanBeLoggedAndTheDayIsReloadedAfterALog() {
        Store.User me = meOnDay(2, 1);
        HomeActivity home = home();
        // Phase 2 shows the orange header and the 14-day name. Today's snacks can still be edited,
        // so EDIT_LOGS is true.
        assertEquals(home.getResources().getColor(R.color.orange), headerColour(home));
        assertEquals("14-Day Max Phase Challenge", home.mTextViewChallenge.getText().toString());
        Bundle snacks = openCategory(home, "Snacks");
        assertEquals("13", snacks.getString("productType"));
        assertEquals("1", snacks.getString("dayId"));
        assertTrue(snacks.getBoolean("EDIT_LOGS"));

        // The entry is added only after home has loaded, so only a reload can show it; the
        // RESULT_OK with DATA_CHANGED set triggers that reload.
        backEnd.home.log(me.id, me.challengeId, 1).add(new Home.Entry("13", "141", "2024-01-01 10:00:00"));
        Intent opened = new Intent(home, SnacksDetailedActivity.class);
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("DATA_CHANGED", true));
        waitFor("the logged snack", () -> items(home).contains("Snacks | Snacks [x] | - Almonds | "));
    }

    @Test
    public void theChallengeIsCompletedPastThePhasesLastDay() {
        // Day 14 is phase 2's last day and still shows normally; one day later home starts the
        // congratulations screen and finishes.
        Store.User me = meOnDay(2, 14);
        HomeActivity last = home();
        assertFalse(last.isFinishing());
        assertEquals("DAY 14", last.mTextViewDay.getText().toString());

        onDay(me, 2, 15);
        HomeActivity done = home();
        assertEquals(CongratulationsActivity.class.getName(), waitForNext(done).getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void aRefusedHomeCallShowsTheServersMessage() {
        meOnDay(1, 2);
        // A stale token makes the back end refuse the call. home() is not used here because it
        // waits for a day label that never arrives.
        prefs().edit().putString("securityToken", "stale").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("the message", () -> "Please log in again".equals(dialogMessage()));
        assertEquals("", home.mTextViewDay.getText().toString());
    }

    @Test
    public void aTapOnWaterLogsAGlassOnTheServerAndTheMailedLogReportsIt() {
        Store.User me = meOnDay(1, 3);
        backEnd.home.log(me.id, me.challengeId, 3).add(new Home.Entry("1", "201", "2024-01-01 08:00:00"));
        // With 2 glasses stored, one tap shows 3 only after the server's count comes back, and the
        // mailed log then ends with the water line.
        backEnd.home.water.put(Home.key(me.id, me.challengeId, 3), 2);
        HomeActivity home = home();
        click(home, R.id.textview_water_add);
        TextView water = (TextView) home.findViewById(R.id.textview_water_count);
        waitFor("the server's count", () -> "3".equals(water.getText().toString()));
        assertEquals(3, (int) backEnd.home.water.get(Home.key(me.id, me.challengeId, 3)));

        home.mShare.performClick();
        DailyLogShare share = open(waitForNext(home));
        click(share, R.id.textview_email);
        Intent mail = waitForNext(share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nWater: 3 cups\n\n"));
    }

    @Test
    public void theCommunityCountIsOfTheFeedsPostsAfterTheTimeTheFeedWasLastSeen() {
        Store.User me = meOnDay(1, 3);
        Store.User ana = backEnd.accounts.addUser("ana@example.com", "secret2", "Ana", "Ray");
        Store.User ben = backEnd.accounts.addUser("ben@example.com", "secret3", "Ben", "Lee");
        backEnd.community.befriend(me, ana);
        backEnd.community.befriend(me, ben);
        // The old post comes before the feed is first opened, which stores from_time_home. Two
        // friends' posts follow, plus one from a stranger, so the count is 2. Opening the feed
        // again moves the time, and the count drops to 0.
        backEnd.community.addPost(ana, "Old");
        HomeActivity home = fromMenu("Community").get();
        waitFor("the feed's time", () -> prefs().getString("from_time_home", null) != null);
        backEnd.community.addPost(ana, "New");
        backEnd.community.addPost(ben, "Newer");
        backEnd.community.addPost(backEnd.accounts.addUser("eve@example.com", "secret4", "Eve", "Moss"), "Not a friend");
        assertEquals("2", communityCount(home));

        String seen = prefs().getString("from_time_home", null);
        pickFromMenu(home, "Community");
        waitFor("the feed's new time", () -> !seen.equals(prefs().getString("from_time_home", null)));
        assertEquals("0", communityCount(home));
    }

    /** Home from the menu, and its community count once shown. */
    private static String communityCount(HomeActivity home) {
        // Going back Home from the menu loads the count, and the count view is only read once it
        // is shown.
        pickFromMenu(home, "Home");
        waitFor("the count", () -> home.findViewById(R.id.textview_community_count).isShown());
        return ((TextView) home.findViewById(R.id.textview_community_count)).getText().toString();
    }

    @Test
    public void theMenuShowsTheUsersPhotoFromTheMediaServer() {
        Store.User me = meOnDay(1, 2);
        // Any picture the media server holds.
        Catalogue.Product photo = Catalogue.PRODUCTS.get(0);
        // The photo's URL points at the media server path for a known product; the check passes
        // when the pixel at (3, 3) equals that product's colour with full alpha, e.g. 0x336699
        // becomes 0xFF336699.
        me.imageUrl = "http://media.example/products/" + photo.slug() + ".png";
        HomeActivity home = home();
        // Picasso hands its images to the screen in batches 200 ms apart, on the looper's clock.
        waitFor("the photo", () -> {
            // The clock is advanced on each poll, so every check of the drawable follows one more
            // batch interval.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return home.mImageviewCamera.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) home.mImageviewCamera.getDrawable()).getBitmap().getPixel(3, 3)
                    == (0xFF000000 | photo.colour());
        });
    }

    @Test
    public void theNotificationsSettingIsStoredWhereTheComeBackNotificationReadsIt() {
        Store.User me = meOnDay(1, 3);
        HomeActivity home = home();
        // The notification setting is stored when a day loads. After it is switched off on the
        // back end, loading day 2 writes false over it.
        assertTrue(prefs().getBoolean("notifications_status", false));

        me.notifications = false;
        pickDay(home, 2);
        waitFor("day 2", () -> home.mTextViewDay.getText().toString().equals("DAY 02"));
        assertFalse(prefs().getBoolean("notifications_status", true));
    }

    @Test
    public void aSharedDayIsPostedInTheFriendsFeedAndOpensThere() {
        Store.User me = meOnDay(1, 3);
        backEnd.home.log(me.id, me.challengeId, 3).add(new Home.Entry("1", "201", "2024-01-01 08:00:00"));
        Store.User bob = backEnd.accounts.addUser("bob@example.com", "secret2", "Bob", "Ray");
        Store.User eve = backEnd.accounts.addUser("eve@example.com", "secret3", "Eve", "Moss");
        backEnd.community.befriend(me, bob);
        backEnd.community.befriend(me, eve);
        HomeActivity home = home();
        home.mShare.performClick();
        DailyLogShare share = open(waitForNext(home));
        ListView friends = (ListView) share.findViewById(R.id.listview_dialylog);
        waitFor("the friends", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);
        // Only the first friend in the list is chosen. Eve's feed stays empty, so only the
        // selected friend receives the shared day.
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        click(share, R.id.btn_submit);
        waitFor("the share", share::isFinishing);
        assertTrue(backEnd.community.feedFor(eve).isEmpty());

        // Swapping in Bob's email, id and token makes the following screens act as Bob.
        prefs().edit().putString("email_id", bob.email).putString("userId", bob.id)
                .putString("securityToken", bob.securityToken).commit();
        CommunityFragment.isprocessRunning = false; // a static the app keeps across screens
        HomeActivity bobs = fromMenu("Community").get();
        ListView feed = (ListView) bobs.findViewById(R.id.community_listView);
        // The footer is counted by the adapter, so the feed only has a post once the count exceeds
        // its footers.
        waitFor("the shared log", () -> feed.getAdapter() != null
                && feed.getAdapter().getCount() > feed.getFooterViewsCount());
        feed.performItemClick(feed.getAdapter().getView(0, null, feed), 0, 0);
        // Tapping the post opens home on Ann's shared day 3, showing her taken Fiber Drink.
        HomeActivity day = home(waitForNext(bobs));
        assertEquals("DAY 03", day.mTextViewDay.getText().toString());
        assertTrue(items(day).startsWith("Morning | Fiber Drink [x] | "));
    }
}
