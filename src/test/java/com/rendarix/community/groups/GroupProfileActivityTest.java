/*
 * Checks a group's profile screen for a visitor, a member and the owner against the stub back end.
 * showGroup opens the screen by group id and waits for the name, after which the details, the
 * posts (newest first) and the join button's label and role are read. Joining and leaving,
 * deleting after a confirm dialog, posting through the post screen with the group's extras, and
 * server refusals shown as dialog messages are each followed by a check on the back end's group.
 */
package com.rendarix.community.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rendarix.R;
import com.rendarix.community.GroupsSupport;
import com.rendarix.community.feed.CommunityPostActivity;
import com.rendarix.stub.Groups;
import com.rendarix.stub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GroupProfileActivityTest extends GroupsSupport {

    @Test
    public void aGroupShowsItsDetailsAndPostsAndJoiningAndLeavingChangeTheMembers() {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        Store.User bob = member("Bob");
        // Bob owns the group and Ann is a visitor, so the join button shows Join and posting and
        // inviting are not clickable.
        Groups.Group group = backEnd.groups.create(bob, "Runners", "Morning runs", "0");
        backEnd.groups.post(group, bob, "First run");
        backEnd.groups.post(group, bob, "Second run");

        GroupProfileActivity screen = showGroup(group);
        assertEquals("Morning runs", text(screen, R.id.group_detailed_Desc));
        assertEquals("Runners", text(screen, R.id.sub_title));
        ListView posts = (ListView) screen.findViewById(R.id.group_detailed_ListView);
        assertEquals(2, rows(posts));
        assertEquals("Bob Ray", text(row(posts, 0), R.id.community_nameText));
        // Row 0 is "Second run", the later of the two posts, so posts list newest first.
        assertEquals("Second run", text(row(posts, 0), R.id.community_statusOrAddressText));
        assertEquals(screen.getString(R.string.join), text(screen, R.id.group_join));
        assertFalse(screen.findViewById(R.id.group_post).isClickable());
        assertFalse(screen.findViewById(R.id.group_invite).isClickable());

        click(screen, R.id.group_join);
        // The label flips to Leave once the join request is answered; the post button becomes
        // clickable for a member.
        waitFor("the member's view", () -> screen.getString(R.string.leave).equals(text(screen, R.id.group_join)));
        assertTrue(group.members.containsKey(ann));
        assertEquals("You joined Runners.", toastText());
        assertTrue(screen.findViewById(R.id.group_post).isClickable());

        click(screen, R.id.group_join);
        waitFor("the visitor's view", () -> screen.getString(R.string.join).equals(text(screen, R.id.group_join)));
        assertFalse(group.members.containsKey(ann));
    }

    @Test
    public void theOwnerDeletesTheGroupAfterConfirming() {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        Groups.Group group = backEnd.groups.create(ann, "Runners", "", "0");
        GroupProfileActivity screen = showGroup(group);
        // For the owner the same button shows Delete rather than Join or Leave, and the Edit
        // button is visible.
        assertEquals(screen.getString(R.string.delete), text(screen, R.id.group_join));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editButton).getVisibility());

        click(screen, R.id.group_join);
        assertEquals(screen.getString(R.string.delete_alert_message), dialogMessage());
        clickDialogOk();
        waitFor("the screen to close", screen::isFinishing);
        // Confirming removes the group from the back end, so looking it up by id gives null, and
        // the screen closes.
        assertNull(backEnd.groups.group(group.id));
        assertEquals("Group deleted.", toastText());
    }

    @Test
    public void aMembersPostIsAddedToTheGroup() {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        Groups.Group group = backEnd.groups.create(member("Bob"), "Runners", "", "0");
        backEnd.groups.join(group, ann);
        GroupProfileActivity screen = showGroup(group);

        click(screen, R.id.group_post);
        Intent next = waitForNext(screen);
        // The group screen opens the post screen with FROM_SCREEN "GROUP_SCREEN" and the group's
        // name, so the post goes to the group rather than the user's feed.
        assertEquals("GROUP_SCREEN", next.getStringExtra("FROM_SCREEN"));
        assertEquals("Runners", next.getStringExtra("groupName"));
        CommunityPostActivity post = open(next);
        // The ampersand checks that the message arrives unchanged in the back end's group post.
        type(post, R.id.editText_postMessage, "Ran 5 km & more");
        click(post, R.id.btn_submit);
        waitFor("the post to be sent", post::isFinishing);
        assertEquals("Posted successfully.", toastText());
        assertEquals(1, group.posts.size());
        assertSame(ann, group.posts.get(0).user);
        assertEquals("Ran 5 km & more", group.posts.get(0).message);

        // A fresh group screen must show the new post as its first row.
        ListView posts = (ListView) showGroup(group).findViewById(R.id.group_detailed_ListView);
        assertEquals("Ran 5 km & more", text(row(posts, 0), R.id.community_statusOrAddressText));
    }

    @Test
    public void aPostRefusedByTheServerShowsItsMessage() {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        Groups.Group group = backEnd.groups.create(member("Bob"), "Runners", "", "0");
        backEnd.groups.join(group, ann);
        GroupProfileActivity screen = showGroup(group);
        click(screen, R.id.group_post);
        CommunityPostActivity post = open(waitForNext(screen));
        // Ann is taken out of the group after the post screen opens, so the screen still lets her
        // post and only the server refuses it.
        group.members.remove(ann);
        type(post, R.id.editText_postMessage, "Ran 5 km");
        click(post, R.id.btn_submit);
        // Checks every showing dialog, not only the newest, for the server's refusal; no post
        // reaches the group.
        waitFor("the server's message", () -> showsDialog("Only members can post in this group."));
        assertNotNull(post.findViewById(R.id.community_tabHost));
        assertEquals(0, group.posts.size());
    }

    @Test
    public void aPrivateGroupShowsTheServersMessageToOthers() {
        loggedIn("ann@example.com", "secret1");
        // Privacy "1" is private; Ann is not a member, so the screen shows the server's message in
        // a dialog.
        Groups.Group group = backEnd.groups.create(member("Bob"), "Runners", "", "1");
        open(new Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity.class).putExtra("groupId", group.id));
        waitFor("the server's message", () -> dialogMessage() != null);
        assertEquals("This group is private.", dialogMessage());
    }
}
