/*
 * Sets up groups on the stub back end, opens the Community screen's Groups tab and checks that
 * lists come ten rows at a time, with the next page loaded when the list is scrolled to its end.
 * The member's own and joined groups are listed newest first, a tap opens the group's profile and
 * the groups_layout control opens group creation. Search refuses a one-letter key and pages
 * through the matching groups the same way.
 */
package com.rendarix.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rendarix.R;
import com.rendarix.community.groups.CommunityCreateGroupActivity;
import com.rendarix.community.groups.GroupProfileActivity;
import com.rendarix.custom_widget.LoadMoreListView;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.stub.Groups;
import com.rendarix.stub.Store;

import org.junit.Test;

/** The Community screen's Groups tab: my groups, group search, and the way to a group and to a new one. */
public class CommunityFragmentGroupsTest extends GroupsSupport {

    private static String name(ListView list, int position) {
        // Reads the group-name view of the row at that position.
        return text(row(list, position), R.id.community_groupMemberName);
    }

    /** A scroll to the list's end, as a finger's, which asks for the next page. */
    private static void scrollToEnd(ListView list) {
        ((LoadMoreListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // The touch-scroll state is set first, so the move to the last row counts as a finger's
        // scroll and asks for more.
        list.setSelection(rows(list) - 1);
    }

    @Test
    public void theTabListsMyGroupsTenAtATimeAndOpensOne() {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        Store.User bob = member("Bob");
        // Eleven own groups plus one joined group make twelve: a first page of ten, then two more.
        // Groups the member neither owns nor joined stay out.
        for (int i = 1; i <= 11; i++) {
            backEnd.groups.create(ann, "Group " + i, "", "0");
        }
        Groups.Group runners = backEnd.groups.create(bob, "Runners", "", "0");
        backEnd.groups.join(runners, ann);
        backEnd.groups.create(bob, "Swimmers", "", "0");

        HomeActivity home = community();
        ListView list = tab(home, 2);
        waitFor("the first page", () -> rows(list) == 10);
        // Runners, created after Group 1 to 11, comes first, and Group 1, created first, comes
        // last at index 11.
        assertEquals("Runners", name(list, 0));
        scrollToEnd(list);
        waitFor("the next page", () -> rows(list) == 12);
        assertEquals("Group 1", name(list, 11));

        list.performItemClick(row(list, 0), 0, 0);
        Intent group = waitForNext(home);
        assertEquals(GroupProfileActivity.class.getName(), group.getComponent().getClassName());
        // The group profile receives the tapped group's id.
        assertEquals(runners.id, group.getStringExtra("groupId"));
        click(home, R.id.groups_layout);
        assertEquals(CommunityCreateGroupActivity.class.getName(), waitForNext(home).getComponent().getClassName());
    }

    @Test
    public void searchFindsTheGroupsNamedLikeTheKeyTenAtATime() {
        loggedIn("ann@example.com", "secret1");
        Store.User bob = member("Bob");
        // Twelve matching groups give a first page of ten and a second of two.
        for (int i = 1; i <= 12; i++) {
            backEnd.groups.create(bob, "Runners " + i, "", "0");
        }
        // "Secret runners", created with "1" as its last argument, matches the key by name, yet
        // the expected count of 12 leaves it out.
        backEnd.groups.create(bob, "Secret runners", "", "1");
        backEnd.groups.create(bob, "Swimmers", "", "0");
        HomeActivity home = community();
        ListView list = tab(home, 2);
        // The search waits for the my-groups load to end, so its rows are not mixed with the
        // earlier list.
        waitFor("my groups", () -> !CommunityFragment.isprocessRunning);

        type(home, R.id.community_editTextSearch, "r");
        click(home, R.id.community_searchButton);
        // A one-letter key is refused with a toast before any request is sent.
        assertEquals(home.getString(R.string.msg_searchkey_invalid), toastText());

        type(home, R.id.community_editTextSearch, "runners");
        click(home, R.id.community_searchButton);
        waitFor("the first page", () -> rows(list) == 10);
        // Runners 12, created last, comes first, and Runners 1 comes last after the second page.
        assertEquals("Runners 12", name(list, 0));
        scrollToEnd(list);
        waitFor("the next page", () -> rows(list) == 12);
        assertEquals("Runners 1", name(list, 11));
    }
}
