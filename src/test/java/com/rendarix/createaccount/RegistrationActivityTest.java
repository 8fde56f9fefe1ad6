package com.rendarix.createaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.rendarix.JobSupport;
import com.rendarix.LoginActivity;
import com.rendarix.PhaseSelectActivity;
import com.rendarix.R;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationActivityTest extends JobSupport {

    private RegistrationActivity register(String first, String email) {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration, R.id.first_name_edit_text, first);
        type(registration, R.id.last_name_edit_text, "Lee");
        type(registration, R.id.email_edit_text, email);
        type(registration, R.id.password_edit_text, "secret1");
        click(registration, R.id.create);
        return registration;
    }

    @Test
    public void aNewAccountOpensPhaseSelectionAndThenLogsIn() {
        Intent next = waitForNext(register("Ann", "ann@example.com"));

        assertEquals(PhaseSelectActivity.class.getName(), next.getComponent().getClassName());
        Store.User user = backEnd.store.userByEmail("ann@example.com");
        assertNotNull(user);
        assertEquals("Ann", user.firstName);
        assertEquals(user.id, prefs().getString("userId", null));
        assertEquals(user.securityToken, prefs().getString("securityToken", null));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email_edit_text, "ann@example.com");
        type(login, R.id.password_edit_text, "secret1");
        click(login, R.id.sign_in);
        assertEquals(HomeActivity.class.getName(), waitForNext(login).getComponent().getClassName());
    }

    @Test
    public void aTakenEmailShowsTheServersMessage() {
        backEnd.accounts.addUser("ann@example.com", "other", "Ann", "Lee");
        register("Ann", "ann@example.com");
        waitFor("the server's message", () -> dialogMessage() != null);
        assertEquals(1, backEnd.store.users.size());
    }

    @Test
    public void anEmptyFirstNameIsRefused() {
        RegistrationActivity registration = register("", "ann@example.com");
        assertEquals(registration.getString(R.string.registration_first_name_empty), dialogMessage());
    }
}
