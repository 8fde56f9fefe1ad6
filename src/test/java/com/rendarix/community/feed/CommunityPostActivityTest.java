/*
 * Drives the post screen end to end against the stub back end: from the Community feed's post
 * button through typing and submitting to the reloaded feed, plus the refusal of a blank message.
 * The first test needs its order: the home screen is paused and stopped while the post screen
 * runs, and the feed is only re-checked after home is restarted and resumed, so the new row comes
 * from a fresh load. The second test builds the post screen on its own with the same FROM_SCREEN
 * extra the feed button sends.
 */
package com.rendarix.community.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.rendarix.R;
import com.rendarix.community.CommunitySupport;
import com.rendarix.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CommunityPostActivityTest extends CommunitySupport {

    @Test
    public void aPostReachesTheFeedAndShowsAtTheTop() {
        // Ann posts here, so her name heads the new top row; Bob's older post makes the second
        // row, the one the feed already held.
        Store.User me = loggedIn("ann@example.com", "secret1");
        Store.User bob = backEnd.accounts.addUser("bob@example.com", "secret1", "Bob", "Ray");
        backEnd.community.befriend(me, bob);
        backEnd.community.addPost(bob, "Morning run done");
        ListView list = openCommunity();

        click(home.get(), R.id.community_post);
        Intent next = waitForNext(home.get());
        // The post screen learns where it was opened from through this extra; "FEED_SCREEN" sends
        // the message to the user's own feed rather than to a group.
        assertEquals("FEED_SCREEN", next.getStringExtra("FROM_SCREEN"));
        home.pause().stop();
        CommunityPostActivity post = open(next);
        // The spaces on both sides check that the message is trimmed before it is sent: the back
        // end stores "Day 3, feeling great" without them.
        type(post, R.id.editText_postMessage, "  Day 3, feeling great  ");
        click(post, R.id.btn_submit);
        waitFor("the post to be accepted", post::isFinishing);
        assertEquals("Posted successfully.", toastText());
        assertEquals("Day 3, feeling great", backEnd.community.feedFor(me).get(0).message);

        home.restart().resume();
        // Two rows, Ann's new post and Bob's earlier one, show that the resumed screen reloaded
        // the feed; index 0 being the new post means newest first.
        waitFor("the feed with the post", () -> rows(list, R.id.community_statusOrAddressText).size() == 2);
        assertEquals("Day 3, feeling great", rows(list, R.id.community_statusOrAddressText).get(0));
        assertEquals("Ann Lee", rows(list, R.id.community_nameText).get(0));
    }

    @Test
    public void anEmptyMessageIsRefused() {
        loggedIn("ann@example.com", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityPostActivity.class)
                .putExtra("FROM_SCREEN", "FEED_SCREEN");
        CommunityPostActivity post = Robolectric.buildActivity(CommunityPostActivity.class, intent).setup().get();

        // Only blanks: the screen must treat a message that trims to nothing as empty, show the
        // validation toast, stay open and send nothing, so the back end's entries stay empty.
        type(post, R.id.editText_postMessage, "   ");
        click(post, R.id.btn_submit);
        assertEquals(post.getString(R.string.post_msg_validation), toastText());
        assertFalse(post.isFinishing());
        assertTrue(backEnd.community.entries.isEmpty());
    }
}
