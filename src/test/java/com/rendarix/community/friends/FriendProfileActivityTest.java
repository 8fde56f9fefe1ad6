/*
 * Checks another user's profile as reached from the Community screen: the Friends tab, an optional
 * name search, then a tap on the first row, whose launched intent builds the profile. A friend's
 * profile shows details, the relation buttons and a personal feed, newest first. A stranger's feed
 * stays hidden, even after a pull-down refresh. The buttons send friend and coach requests or
 * remove those relations, and the back end's relation lists are checked afterwards. The profile's
 * controller is kept in a field so a test can pause and resume that very screen.
 */
package com.rendarix.community.friends;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rendarix.R;
import com.rendarix.community.CommunitySupport;
import com.rendarix.stub.Community;
import com.rendarix.stub.Store;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FriendProfileActivityTest extends CommunitySupport {

    private Store.User me, bob;
    /**
     * Set by openProfile and replaced on each call; the reload test drives the lifecycle through
     * it.
     */
    private ActivityController<FriendProfileActivity> profile;

    @Before
    public void people() {
        me = loggedIn("ann@example.com", "secret1");
        bob = backEnd.accounts.addUser("bob@example.com", "secret1", "Bob", "Ray");
        // Bob's address is what the profile's location line shows in the friend test.
        bob.address = "Austin, TX";
    }

    /** Community, Friends tab, a search for the name when given, then a tap on the first row. */
    private FriendProfileActivity openProfile(String search) {
        ListView list = openCommunity();
        tab(0);
        // A stranger only appears after a search; with null the tab lists people already related,
        // so the first row is Bob.
        if (search != null) {
            type(home.get(), R.id.community_editTextSearch, search);
            click(home.get(), R.id.community_searchButton);
        }
        waitFor("the people", () -> !rows(list, R.id.community_nameText).isEmpty());
        // Tapping row 0 makes the list fire its item click, which starts the profile; the profile
        // is then built from the intent that click started.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        profile = Robolectric.buildActivity(FriendProfileActivity.class, waitForNext(home.get())).setup();
        return profile.get();
    }

    private static String text(FriendProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ListView feed(FriendProfileActivity screen) {
        return (ListView) screen.findViewById(R.id.community_profile_listview);
    }

    @Test
    public void aFriendsProfileShowsTheirDetailsAndFeed() {
        backEnd.community.befriend(me, bob);
        backEnd.community.addPost(bob, "Morning run done");
        // Added after the post, so it must be the first row: the personal feed lists newest first
        // and takes in both posts and log entries.
        backEnd.community.addEntry(bob, "Completed day 3", "log", "12:3");

        FriendProfileActivity screen = openProfile(null);
        waitFor("the personal feed", () -> rows(feed(screen), R.id.community_statusOrAddressText).size() == 2);
        assertEquals(asList("Completed day 3", "Morning run done"), rows(feed(screen), R.id.community_statusOrAddressText));
        assertEquals(asList("Bob Ray", "Bob Ray"), rows(feed(screen), R.id.community_nameText));
        assertEquals("Bob Ray", text(screen, R.id.friendProfileName));
        assertEquals("Austin, TX", text(screen, R.id.friendProfileLocation));
        // For a friend the friend button reads "Unfriend"; "Make Coach" shows while Bob is not yet
        // a coach.
        assertEquals("Unfriend", text(screen, R.id.addFriend));
        assertEquals("Make Coach", text(screen, R.id.makeCoach));
        assertEquals(View.VISIBLE, feed(screen).getVisibility());
    }

    @Test
    public void aStrangersFeedStaysHiddenWhenThePageIsPulledDown() {
        FriendProfileActivity screen = openProfile("bob");
        // GONE marks the stranger's view: not befriended, so the personal feed is not shown at
        // all.
        waitFor("the profile", () -> feed(screen).getVisibility() == View.GONE);
        // The request time it returns changes once a load completes, so a different value after
        // the refresh proves the refresh ran.
        String loaded = screen.getReq_SentTime();
        // The new post gives the refresh something to show; the feed must still stay GONE for a
        // stranger.
        backEnd.community.addPost(bob, "Not for strangers");
        screen.onRefresh();
        // Moves the main looper's clock on by a second so that work the refresh posted with a
        // delay runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the refresh", () -> !loaded.equals(screen.getReq_SentTime()));
        assertEquals(View.GONE, feed(screen).getVisibility());
    }

    @Test
    public void comingBackToTheProfileReloadsItsFeedWithoutRepeats() {
        backEnd.community.befriend(me, bob);
        backEnd.community.addPost(bob, "First");
        backEnd.community.addPost(bob, "Second");
        FriendProfileActivity screen = openProfile(null);
        waitFor("the personal feed", () -> rows(feed(screen), R.id.community_statusOrAddressText).size() == 2);

        profile.pause().stop();
        backEnd.community.addPost(bob, "Third");
        profile.restart().resume();
        // The wait accepts 3 or more rows, yet the assertion needs exactly three in newest-first
        // order, so a reload that appended to the old two (five rows) fails.
        waitFor("the reload", () -> rows(feed(screen), R.id.community_statusOrAddressText).size() >= 3);
        assertEquals(asList("Third", "Second", "First"), rows(feed(screen), R.id.community_statusOrAddressText));
    }

    @Test
    public void fromAProfileOneAsksToBeCoachedThenToBeFriends() {
        backEnd.community.addPost(bob, "Not for strangers");
        FriendProfileActivity screen = openProfile("bob");
        waitFor("the profile", () -> "Bob Ray".equals(text(screen, R.id.friendProfileName)) && !feed(screen).isShown());

        click(screen, R.id.makeCoach);
        waitFor("the request to be sent", screen::isFinishing);
        assertEquals("Coach request sent.", toastText());
        // The coach request is the first pending relation for Bob, marked as coach and coming from
        // Ann.
        Community.Relation coach = backEnd.community.pending(bob).get(0);
        assertTrue(coach.coach && coach.from == me);

        FriendProfileActivity again = openProfile("bob");
        // With a coach request already pending, the coach button comes back disabled; the friend
        // request is still allowed.
        assertFalse(again.findViewById(R.id.makeCoach).isEnabled());
        click(again, R.id.addFriend);
        waitFor("the request to be sent", again::isFinishing);
        assertEquals("Friend request sent.", toastText());
        assertEquals(2, backEnd.community.pending(bob).size());
        // The friend request is appended after the coach one, so index 1 is the new, non-coach
        // relation.
        assertFalse(backEnd.community.pending(bob).get(1).coach);
    }

    @Test
    public void aFriendIsUnfriendedAndACoachUncoached() {
        backEnd.community.befriend(me, bob);
        backEnd.community.makeCoach(me, bob);
        FriendProfileActivity screen = openProfile(null);
        // Bob is Ann's coach, so the button offers "Uncoach" instead of "Make Coach".
        assertEquals("Uncoach", text(screen, R.id.makeCoach));

        click(screen, R.id.addFriend);
        waitFor("the friend to go", screen::isFinishing);
        assertEquals("Friend removed.", toastText());
        // Unfriending removes only the friend relation; the coach relation stays as the single
        // entry left.
        assertEquals(1, backEnd.community.relations.size());
        assertTrue(backEnd.community.relations.get(0).coach);

        FriendProfileActivity again = openProfile(null);
        assertEquals("Add Friend", text(again, R.id.addFriend));
        click(again, R.id.makeCoach);
        waitFor("the coach to go", again::isFinishing);
        assertEquals("Coach removed.", toastText());
        assertTrue(backEnd.community.relations.isEmpty());
    }
}
