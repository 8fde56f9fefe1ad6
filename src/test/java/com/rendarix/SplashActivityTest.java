/*
 * Checks where the splash screen sends the user once its delay ends. With nothing stored it goes
 * to the login form, and a stored login goes to home. If the activity is recreated during the
 * delay, it must still start only one screen.
 */
package com.rendarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rendarix.slidingmenu.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends JobSupport {

    /**
     * Idling the main looper for two seconds lets the splash's delayed hand-off run.
     */
    private static Intent handOff() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withNothingStoredSplashHandsOffToLogin() {
        Intent next = handOff();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Builds the started screen from its intent to check that the login form shows its fields
        // and buttons.
        LoginActivity login = open(next);
        assertNotNull(login.findViewById(R.id.email_edit_text));
        assertNotNull(login.findViewById(R.id.password_edit_text));
        assertNotNull(login.findViewById(R.id.sign_in));
        assertNotNull(login.findViewById(R.id.create_account));
    }

    @Test
    public void withStoredLoginSplashHandsOffToHome() {
        // loggedIn stores the e-mail, password and tokens in the preferences, which is the case
        // that must lead to home.
        loggedIn("ann@example.com", "secret1");
        assertEquals(HomeActivity.class.getName(), handOff().getComponent().getClassName());
    }

    @Test
    public void turnedDuringTheDelaySplashHandsOffOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Recreating before the delay ends must not leave two pending hand-offs.
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // A second started intent would mean the hand-off fired twice.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
