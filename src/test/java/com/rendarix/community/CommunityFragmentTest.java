/*
 * Tests the Community screen of HomeActivity against the stub back end. They cover the feed's
 * first page, newer posts on pull-to-refresh and older posts on scroll, and switching between the
 * Friends, Feed and Groups tabs. They also cover accepting, rejecting or losing friend, coach and
 * group requests, and paged user search that opens a profile. Two tests feed XML straight to the
 * SAX handlers and check that empty elements read as empty strings. The inherited openCommunity
 * must run first, since home, tab and the list all depend on the controller it sets.
 */
package com.rendarix.community;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rendarix.R;
import com.rendarix.community.feed.FeedHandler_Community;
import com.rendarix.community.friends.FriendProfileActivity;
import com.rendarix.network.SaxHandlerCommunity;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.stub.Groups;
import com.rendarix.stub.Store;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.xml.sax.helpers.DefaultHandler;

public class CommunityFragmentTest extends CommunitySupport {

    /**
     * The logged-in member, set by each test that needs it and used by requests and the relation
     * checks.
     */
    private Store.User me;

    private Store.User user(String first, String last) {
        return backEnd.accounts.addUser((first + last).toLowerCase() + "@example.com", "secret1", first, last);
    }

    private CommunityFragment fragment() {
        // The Community fragment is looked up in Home's container on each call rather than kept.
        return (CommunityFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static List<String> messages(ListView list) {
        // The status text of each row, which holds the post message in the feed.
        return rows(list, R.id.community_statusOrAddressText);
    }

    /** Pulls the list down: the fragment waits a second, then fetches. */
    private void pullToRefresh() {
        fragment().onRefresh();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theFeedShowsTheFirstPageThenNewerAndOlderPosts() {
        me = loggedIn("ann@example.com", "secret1");
        Store.User bob = user("Bob", "Ray");
        backEnd.community.befriend(me, bob);
        // Twelve posts: the first page holds the ten newest, Post 12 down to Post 3.
        for (int i = 1; i <= 12; i++) {
            backEnd.community.addPost(bob, "Post " + i);
        }

        ListView list = openCommunity();
        waitFor("the first page", () -> messages(list).size() == 10);
        assertEquals("Post 12", messages(list).get(0));
        assertEquals("Post 3", messages(list).get(9));
        assertEquals("Bob Ray", rows(list, R.id.community_nameText).get(0));
        // Loading the first page stores a from_time_home value.
        assertNotNull(prefs().getString("from_time_home", null));

        backEnd.community.addPost(bob, "Post 13");
        pullToRefresh();
        // One newer post makes eleven rows, with it at the top.
        waitFor("the newer post", () -> messages(list).size() == 11);
        assertEquals("Post 13", messages(list).get(0));

        scrollToEnd(list);
        // Scrolling to the end appends the two oldest, Post 2 and Post 1, at indices 11 and 12.
        waitFor("the older posts", () -> messages(list).size() == 13);
        assertEquals(asList("Post 2", "Post 1"), messages(list).subList(11, 13));
    }

    @Test
    public void theTabsSwitchBetweenFriendsFeedAndGroups() {
        me = loggedIn("ann@example.com", "secret1");
        backEnd.community.befriend(me, user("Bob", "Ray"));
        backEnd.community.makeCoach(me, user("Cat", "Kim"));
        backEnd.community.addPost(me, "Hello");
        backEnd.groups.create(me, "Runners", "We run", "0");

        ListView list = openCommunity();
        waitFor("the feed", () -> messages(list).contains("Hello"));
        View search = home.get().findViewById(R.id.community_search_layouts);
        // The search bar is hidden on the Feed tab and shown on Friends and Groups.
        assertEquals(View.GONE, search.getVisibility());

        tab(0);
        // The Friends tab lists the coach as well as the friend.
        waitFor("the friends", () -> rows(list, R.id.community_nameText).equals(asList("Bob Ray", "Cat Kim")));
        assertEquals(View.VISIBLE, search.getVisibility());

        tab(2);
        waitFor("the groups", () -> rows(list, R.id.community_groupMemberName).equals(asList("Runners")));
        // The Groups tab shows groups_layout, the control that opens group creation.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.groups_layout).getVisibility());

        tab(1);
        // Back on Feed the list reloads with the member's own post only.
        waitFor("the feed again", () -> messages(list).equals(asList("Hello")));
        assertEquals(View.GONE, search.getVisibility());
    }

    /** A coach request from Cat, a friend request from Bob and Dan's invitation to his group. */
    private Groups.Group requests() {
        me = loggedIn("ann@example.com", "secret1");
        // The third argument marks a coach request; the accepted-requests test finds it as a coach
        // relation aimed at the member.
        backEnd.community.ask(user("Cat", "Kim"), me, true);
        backEnd.community.ask(user("Bob", "Ray"), me, false);
        Store.User dan = user("Dan", "Fox");
        // A group created by a third member, who then invites the logged-in member.
        Groups.Group runners = backEnd.groups.create(dan, "Runners", "We run", "1");
        backEnd.groups.invite(runners, dan, me);
        return runners;
    }

    /** Taps the accept or reject button of the feed's first row and waits for the row to go. */
    private void answerFirst(ListView list, int button) {
        // The count before the tap; answering succeeds once the list has exactly one row fewer.
        int before = list.getAdapter().getCount();
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
        waitFor("the answered row to go", () -> list.getAdapter().getCount() == before - 1);
    }

    @Test
    public void acceptedRequestsMakeFriendCoachAndMember() {
        Groups.Group runners = requests();
        ListView list = openCommunity();
        // Requests are listed coach request first, then the friend request, then the group
        // invitation.
        waitFor("the requests", () -> rows(list, R.id.community_nameText).equals(asList("Cat Kim", "Bob Ray", "Runners")));

        // Each answer removes row 0, so three answers of the first row handle all three requests.
        for (int i = 0; i < 3; i++) {
            answerFirst(list, R.id.community_acceptRequest);
        }
        // After acceptance both askers are the member's contacts.
        assertEquals(asList("Bob Ray", "Cat Kim"), names(backEnd.community.contacts(me)));
        assertTrue(backEnd.community.relations.stream().allMatch(relation -> relation.accepted));
        // Accepting the coach request leaves a coach relation aimed at the member.
        assertTrue(backEnd.community.relations.stream().anyMatch(relation -> relation.coach && relation.to == me));
        assertTrue(runners.members.containsKey(me));
    }

    @Test
    public void rejectedRequestsAreDropped() {
        Groups.Group runners = requests();
        ListView list = openCommunity();
        waitFor("the requests", () -> rows(list, R.id.community_nameText).size() == 3);

        for (int i = 0; i < 3; i++) {
            answerFirst(list, R.id.community_rejectRequest);
        }
        // Rejected requests are removed from the back end, not kept as unaccepted relations.
        assertTrue(backEnd.community.relations.isEmpty());
        assertFalse(runners.members.containsKey(me));
        // Rejecting the invitation removes it and does not add the member.
        assertEquals(Collections.emptyList(), backEnd.groups.invitationsFor(me));
    }

    @Test
    public void aRequestWithdrawnMeanwhileShowsTheServersMessageAndStays() {
        requests();
        ListView list = openCommunity();
        waitFor("the requests", () -> rows(list, R.id.community_nameText).size() == 3);
        // Clearing the relations after the list is shown makes the server no longer hold the
        // requests the screen displays.
        backEnd.community.relations.clear();

        list.getAdapter().getView(0, null, list).findViewById(R.id.community_acceptRequest).performClick();
        waitFor("the server's message", () -> dialogMessage() != null);
        // The server's reply text is shown in a dialog, and all three rows stay.
        assertEquals("This request is no longer pending.", dialogMessage());
        assertEquals(3, rows(list, R.id.community_nameText).size());
    }

    private static List<String> names(List<Store.User> users) {
        List<String> names = new ArrayList<>();
        for (Store.User user : users) {
            names.add(user.firstName + " " + user.lastName);
        }
        return names;
    }

    private void search(String key) {
        // The key is typed into Home's search field, then the search button is tapped.
        type(home.get(), R.id.community_editTextSearch, key);
        click(home.get(), R.id.community_searchButton);
    }

    @Test
    public void searchFindsUsersByNamePageByPageAndOpensTheirProfile() {
        me = loggedIn("ann@example.com", "secret1");
        user("Bob", "Ray");
        for (int i = 1; i <= 12; i++) {
            // %02d pads to two digits, so Lee01 to Lee12 sort in creation order; Bob does not
            // match "sam".
            user("Sam", String.format("Lee%02d", i));
        }
        ListView list = openCommunity();
        tab(0);

        search("sam");
        waitFor("the first page", () -> rows(list, R.id.community_nameText).size() == 10);
        // The first page holds ten of the twelve matches, Lee01 first.
        assertEquals("Sam Lee01", rows(list, R.id.community_nameText).get(0));
        scrollToEnd(list);
        waitFor("the next page", () -> rows(list, R.id.community_nameText).size() == 12);
        assertEquals("Sam Lee12", rows(list, R.id.community_nameText).get(11));

        // Taps the twelfth row, loaded by the second page.
        list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
        Intent profile = waitForNext(home.get());
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("samlee12@example.com", profile.getStringExtra("emailId"));
        // No relation exists with the found user, so the relationship list passed to the profile
        // is empty.
        assertEquals(Collections.emptyList(), profile.getStringArrayListExtra("relationShipsValue"));
    }

    @Test
    public void anEmptyFieldOfAFoundUserReadsEmpty() throws Exception {
        // The response holder is shared state that keeps earlier users, so it is cleared to make
        // index 0 this parse's user.
        ServerResonseValues.getObject().getUsers_List().clear();
        // LastName is an empty pair of tags and ImageUrl a self-closing tag; both count as empty
        // fields.
        parse("<Response><Status>success</Status><count>1</count><User><Userid>5</Userid>"
                + "<FirstName>Sam</FirstName><LastName></LastName><ImageUrl/></User></Response>", new SaxHandlerCommunity());
        GenericObject sam = ServerResonseValues.getObject().getUsers_List().get(0);
        // Empty elements read as "", not null.
        assertEquals("", sam.getLname());
        assertEquals("", sam.getImgUrl());
    }

    @Test
    public void anEmptyMessageOfTheFeedGroupAndProfileRepliesReadsEmpty() throws Exception {
        // The feed, group and profile reply handlers each get the same reply with an empty
        // Message.
        for (DefaultHandler handler : asList(new FeedHandler_Community(), new SaxHandler_Community(),
                new PersonalFeedHandler_Community())) {
            parse("<Response><Status>success</Status><Message></Message></Response>", handler);
            // Each handler leaves the shared response message as "".
            assertEquals("", ServerResonseValues.getObject().getResponseMessage());
        }
    }

    @Test
    public void aSearchKeyShorterThanTwoLettersIsRefused() {
        me = loggedIn("ann@example.com", "secret1");
        backEnd.community.befriend(me, user("Bob", "Ray"));
        ListView list = openCommunity();
        tab(0);
        waitFor("the friends", () -> rows(list, R.id.community_nameText).size() == 1);

        // " b " is three characters, yet it is refused: the length check ignores the spaces around
        // the letter.
        search(" b ");
        assertEquals(home.get().getString(R.string.msg_searchkey_invalid), toastText());
        // The refused search leaves the friends list as it was.
        assertEquals(asList("Bob Ray"), rows(list, R.id.community_nameText));
    }
}
