/*
 * Checks inviting friends to a group: the group's invite button opens the invite screen with
 * "group_profile" and the group id as extras, and the screen lists only the owner's friends who
 * are not yet in the group. Each invite removes that friend's row, and the screen closes after the
 * last one. The invited friend later finds the invitation at the top of their Community feed. With
 * nobody left to invite, a message dialog shows and its OK closes the screen.
 */
package com.rendarix.community.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rendarix.R;
import com.rendarix.community.GroupsSupport;
import com.rendarix.stub.Groups;
import com.rendarix.stub.Store;

import org.junit.Test;

public class InviteFiendsActivityTest extends GroupsSupport {

    private InviteFiendsActivity inviteFrom(Groups.Group group) {
        GroupProfileActivity profile = showGroup(group);
        click(profile, R.id.group_invite);
        Intent next = waitForNext(profile);
        // The screen reads where it was opened from and which group from these two extras.
        assertEquals("group_profile", next.getStringExtra("screen_from"));
        assertEquals(group.id, next.getStringExtra("groupid"));
        return open(next);
    }

    @Test
    public void onlyFriendsOutsideTheGroupAreOfferedAndTheChosenFindTheInvitationInTheirFeed() {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        Store.User bob = member("Bob");
        Store.User cid = member("Cid");
        Store.User dee = member("Dee");
        // Eve is no one's friend, so she must never be offered.
        member("Eve");
        backEnd.community.befriend(ann, bob);
        // Befriended with Cid first, the reverse order; Cid is then left out only because he joins
        // the group.
        backEnd.community.befriend(cid, ann);
        backEnd.community.befriend(ann, dee);
        Groups.Group group = backEnd.groups.create(ann, "Runners", "", "0");
        backEnd.groups.join(group, cid);

        InviteFiendsActivity screen = inviteFrom(group);
        ListView list = (ListView) screen.findViewById(R.id.invite_friends_ListView);
        // Only Bob and Dee remain: Eve is not a friend and Cid is a member, so the list holds 2 in
        // the order they were befriended.
        waitFor("the friends to invite", () -> list.getCount() == 2);
        assertEquals("Bob Ray", text(row(list, 0), R.id.community_nameText));
        assertEquals("Dee Ray", text(row(list, 1), R.id.community_nameText));

        row(list, 0).findViewById(R.id.invite_addFriendButton).performClick();
        waitFor("Bob's invitation", () -> backEnd.groups.invitationsFor(bob).size() == 1);
        // The invited row is removed at once, so Dee moves to row 0, which the next click uses.
        assertEquals(1, list.getCount());
        waitFor("the server's message", () -> "Invitation sent.".equals(toastText()));
        row(list, 0).findViewById(R.id.invite_addFriendButton).performClick();
        waitFor("Dee's invitation", () -> backEnd.groups.invitationsFor(dee).size() == 1);
        // Inviting Dee empties the list, and the screen finishes on its own.
        assertTrue(screen.isFinishing());
        assertEquals(1, backEnd.groups.invitationsFor(bob).size());

        // From here the test runs as Bob, with the preferences a login would leave.
        actAs(bob);
        ListView feed = (ListView) community().findViewById(R.id.community_listView);
        View invitation = row(feed, 0);
        assertEquals("Runners", text(invitation, R.id.community_nameText));
        // An invitation row shows the group's name where a person's name goes, the inviter's name
        // in its text, and an accept button.
        assertEquals("Ann Lee invited you to join this group.", text(invitation, R.id.community_statusOrAddressText));
        assertEquals(View.VISIBLE, invitation.findViewById(R.id.community_acceptRequest).getVisibility());
    }

    @Test
    public void withNoFriendLeftToInviteTheMessageShowsAndOkCloses() {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        Store.User bob = member("Bob");
        backEnd.community.befriend(ann, bob);
        Groups.Group group = backEnd.groups.create(ann, "Runners", "", "0");
        // Bob, Ann's only friend, is already a member, so the list comes back empty and the
        // no-friends dialog shows.
        backEnd.groups.join(group, bob);

        InviteFiendsActivity screen = inviteFrom(group);
        waitFor("the message", () -> dialogMessage() != null);
        assertEquals(screen.getString(R.string.no_friends_found_text), dialogMessage());
        clickDialogOk();
        assertTrue(screen.isFinishing());
    }
}
