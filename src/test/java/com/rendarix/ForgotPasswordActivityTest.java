/*
 * Drives the reset-password screen in Robolectric against the stub back end: each test types an
 * e-mail, taps submit and checks what the app shows. A known address gets the server's reply in a
 * dialog whose OK closes the screen. An unknown address gets the server's reply as a toast, and a
 * malformed one gets a local toast.
 */
package com.rendarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgotPasswordActivityTest extends JobSupport {

    /**
     * Builds a fresh activity for each call, and click idles the main looper, so any check the app
     * runs synchronously on submit has already shown its result on return.
     */
    private ForgotPasswordActivity submit(String email) {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.email_edit_text, email);
        click(forgot, R.id.submit);
        return forgot;
    }

    @Test
    public void aKnownEmailGetsTheServersMessageAndTheScreenClosesOnOk() {
        backEnd.accounts.addUser("ann@example.com", "secret1", "Ann", "Lee");
        ForgotPasswordActivity forgot = submit("ann@example.com");
        waitFor("the server's message", () -> dialogMessage() != null);
        assertTrue(dialogMessage().startsWith("A link to reset your password"));
        // The screen must stay open while the server's message is up; only the OK press at the
        // next step finishes it.
        assertFalse(forgot.isFinishing());
        clickDialogOk();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void anUnknownEmailGetsTheServersMessage() {
        submit("nobody@example.com");
        waitFor("the server's message", () -> toastText() != null);
        assertEquals("No account is registered with this e-mail address", toastText());
    }

    @Test
    public void anInvalidEmailIsRefused() {
        ForgotPasswordActivity forgot = submit("nobody");
        // Asserted right after the click with no wait, so the refusal has to appear within the
        // click's own looper idle.
        assertEquals(forgot.getString(R.string.check_user_email), toastText());
    }
}
