/*
 * Checks recovery from an expired security token on a community post. The stub user is flagged as
 * expired, so the first submit makes the app fetch and store a new security and refresh token
 * pair, and that post is not kept. A second submit with the new token is accepted and closes the
 * screen. post() opens CommunityPostActivity as the feed opens it, types the message and taps
 * submit.
 */
package com.rendarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.rendarix.community.feed.CommunityPostActivity;
import com.rendarix.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TokenRefreshTest extends JobSupport {

    private CommunityPostActivity post(String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityPostActivity.class)
                .putExtra("FROM_SCREEN", "FEED_SCREEN");
        CommunityPostActivity screen = Robolectric.buildActivity(CommunityPostActivity.class, intent).setup().get();
        type(screen, R.id.editText_postMessage, message);
        click(screen, R.id.btn_submit);
        return screen;
    }

    @Test
    public void anExpiredTokenIsRefreshedAndLaterCallsAreAccepted() {
        Store.User user = loggedIn("ann@example.com", "secret1");
        String oldToken = user.securityToken;
        // Marking the stub user's token expired makes the back end refuse calls made with the old
        // token.
        user.tokenExpired = true;

        post("First try");
        // Ends once the stored token differs from the one issued at login, that is once the
        // refresh has been written.
        waitFor("the new token", () -> !oldToken.equals(prefs().getString("securityToken", null)));
        assertEquals(user.securityToken, prefs().getString("securityToken", null));
        assertEquals(user.refreshToken, prefs().getString("refreshToken", null));
        // Zero entries: the post sent with the expired token is not sent again after the refresh.
        assertEquals(0, backEnd.community.feedFor(user).size());

        CommunityPostActivity again = post("Second try");
        // The screen finishing is taken as the sign that the server accepted the post.
        waitFor("the post to be accepted", () -> again.isFinishing());
        assertEquals(1, backEnd.community.feedFor(user).size());
        assertNotEquals(oldToken, user.securityToken);
    }
}
