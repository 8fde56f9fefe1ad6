/*
 * Covers the sign-in screen against the stub back end. A successful login must store the
 * credentials, tokens and reminder time in the shared preferences and start the home screen. A
 * wrong password must show the server's message in a dialog and store nothing, and a malformed
 * e-mail must be refused with a local dialog. One test skips the activity and feeds a login reply
 * straight to the app's SAX handler. It checks that an empty element becomes an empty string in
 * both the shared response values and the preferences.
 */
package com.rendarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.rendarix.network.SaxHandler;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends JobSupport {

    /**
     * Fills both fields on a fresh activity and taps sign-in; the tap idles the looper, but the
     * network reply still needs waitFor or waitForNext.
     */
    private LoginActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email_edit_text, email);
        type(login, R.id.password_edit_text, password);
        click(login, R.id.sign_in);
        return login;
    }

    @Test
    public void goodCredentialsStoreTheLoginAndOpenHome() {
        Store.User user = backEnd.accounts.addUser("ann@example.com", "secret1", "Ann", "Lee");
        // Seeds the first reminder time on the server so the test can check that the login copies
        // it into the preferences unchanged.
        backEnd.reminders.alarms(user).times[0] = "01-01-2015 07:30:00";

        Intent next = waitForNext(signIn("ann@example.com", "secret1"));

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = prefs();
        assertEquals("ann@example.com", prefs.getString("email_id", null));
        assertEquals(user.passwordHash, prefs.getString("password", null)); // the hash the server takes, not the typed password
        assertEquals(user.id, prefs.getString("userId", null));
        assertEquals(user.securityToken, prefs.getString("securityToken", null));
        assertEquals(user.refreshToken, prefs.getString("refreshToken", null));
        assertEquals("01-01-2015 07:30:00", prefs.getString("morningReminderTime_in_UTC", null));
    }

    @Test
    public void anEmptyElementOfTheLoginReplyIsStoredEmpty() throws Exception {
        // The handler writes into the ServerResonseValues object and the preferences as it parses,
        // so both are read back afterwards rather than any return value.
        parse("<Login><Message></Message><Status>success</Status>"
                + "<morningReminderTime_in_UTC></morningReminderTime_in_UTC></Login>",
                new SaxHandler(RuntimeEnvironment.getApplication()));
        assertEquals("", ServerResonseValues.getObject().getResponseMessage());
        assertEquals("", prefs().getString("morningReminderTime_in_UTC", null));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        backEnd.accounts.addUser("ann@example.com", "secret1", "Ann", "Lee");
        LoginActivity login = signIn("ann@example.com", "wrong");
        waitFor("the server's message", () -> dialogMessage() != null);
        assertEquals("Invalid email or password", dialogMessage());
        // The default "" makes an absent key pass too, so the check is that no e-mail was stored.
        assertTrue(prefs().getString("email_id", "").isEmpty());
    }

    @Test
    public void anInvalidEmailIsRefusedBeforeAnyCall() {
        LoginActivity login = signIn("not-an-email", "secret1");
        // No waitFor: the dialog must already be showing when the click returns.
        assertEquals(login.getString(R.string.check_email_and_password), dialogMessage());
    }
}
