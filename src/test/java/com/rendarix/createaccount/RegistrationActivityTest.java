/*
 * Tests drive the registration screen in Robolectric through one helper that fills every field and
 * presses create, then check several results: the stub back end's user record, the stored
 * preferences, the login that follows, and the settings screen and first assessment that read the
 * registered profile. Separate tests cover a taken email and an empty first name. All tests share
 * the back end, preferences and waiting helpers they inherit from JobSupport.
 */
package com.rendarix.createaccount;

import static com.rendarix.assessment.AssessmentDetailsActivityTest.measure;
import static com.rendarix.assessment.AssessmentDetailsActivityTest.pick;
import static com.rendarix.assessment.AssessmentDetailsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.rendarix.JobSupport;
import com.rendarix.LoginActivity;
import com.rendarix.PhaseSelectActivity;
import com.rendarix.R;
import com.rendarix.assessment.AssessmentDetailsActivity;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.startdate.StartDateActivity;
import com.rendarix.startdate.StartDateActivityTest;
import com.rendarix.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegistrationActivityTest extends JobSupport {

    /**
     * Builds a fresh screen, types both names, the email and the fixed password "secret1", then
     * picks age 30, Female and Utah before clicking create. It does not wait for a reply, so
     * callers that need the outcome call waitForNext or waitFor on the returned screen. The fixed
     * password is what the first test types again at login.
     */
    private RegistrationActivity register(String first, String email) {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration, R.id.first_name_edit_text, first);
        type(registration, R.id.last_name_edit_text, "Lee");
        type(registration, R.id.email_edit_text, email);
        type(registration, R.id.password_edit_text, "secret1");
        pick(registration, R.id.age_relative_layout, "30");
        pick(registration, R.id.gender_relative_layout, "Female");
        pick(registration, R.id.state_relative_layout, "Utah");
        click(registration, R.id.create);
        return registration;
    }

    @Test
    public void aNewAccountOpensPhaseSelectionAndThenLogsIn() {
        Intent next = waitForNext(register("Ann", "ann@example.com"));

        assertEquals(PhaseSelectActivity.class.getName(), next.getComponent().getClassName());
        // The stored preferences must match the record the back end created: its id, its security
        // token and its password hash, not the typed password.
        Store.User user = backEnd.store.userByEmail("ann@example.com");
        assertNotNull(user);
        assertEquals("Ann", user.firstName);
        assertEquals(user.id, prefs().getString("userId", null));
        assertEquals(user.securityToken, prefs().getString("securityToken", null));
        assertEquals(user.passwordHash, prefs().getString("password", null));

        // A fresh login screen given the same email and password reaches HomeActivity, which shows
        // the account also works for sign-in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email_edit_text, "ann@example.com");
        type(login, R.id.password_edit_text, "secret1");
        click(login, R.id.sign_in);
        assertEquals(HomeActivity.class.getName(), waitForNext(login).getComponent().getClassName());
    }

    @Test
    public void theProfileAskedAtRegistrationServesSettingsAndTheFirstAssessment() {
        waitForNext(register("Ann", "ann@example.com"));
        Store.User user = backEnd.store.userByEmail("ann@example.com");
        // The three picks from register reach the back end as age, gender and address; joining
        // them lets one assertion cover all three.
        assertEquals("30/Female/Utah", user.age + "/" + user.gender + "/" + user.address);

        HomeActivity home = fromMenu("Settings").get();
        // The settings texts are only compared after the gender line appears, because the profile
        // is filled in after the screen opens.
        waitFor("the profile", () -> "Gender - Female".equals(text(home, R.id.text_gender_spiner)));
        assertEquals("Age - 30", text(home, R.id.text_age_spiner));
        assertEquals("State - Utah", text(home, R.id.text_state_spinner));
        // Clicking the challenge date row only shows a message dialog here, and it is dismissed so
        // that save can be pressed.
        click(home, R.id.change_challenge_date_relative_layout);
        assertEquals(home.getString(R.string.msg_start_date_change_dialog), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        click(home, R.id.btn_save);
        assertEquals(HomeActivity.class.getName(), waitForNext(home).getComponent().getClassName());
        assertEquals("Settings updated", toastText());

        // The same profile then feeds the first assessment: the start date is submitted, the
        // assessment is filled and submitted, and the back end's initial record for the user's
        // challenge carries the registered gender.
        StartDateActivity dates = StartDateActivityTest.open("24DAYS_CHALLENGE");
        click(dates, R.id.btn_submit);
        AssessmentDetailsActivity assessment = open(waitForNext(dates));
        measure(assessment);
        click(assessment, R.id.btn_submit);
        waitForNext(assessment);
        assertEquals("Female", backEnd.challenges.initial(user.challengeId).gender);
    }

    @Test
    public void anAccountMadeAfterAnotherUsersChallengeHasNoChallenge() {
        // A challenge left running on day 3 with phase 2 in the preferences must not carry over:
        // registering resets the phase to 1 and the challenge and day ids to "0".
        runningOnDay(3);
        prefs().edit().putInt("phase_id", 2).commit();
        waitForNext(register("Bob", "bob@example.com"));

        assertEquals(1, prefs().getInt("phase_id", 0));
        assertEquals("0", prefs().getString("challengeId", null));
        assertEquals("0", prefs().getString("DayId", null));
    }

    @Test
    public void aTakenEmailShowsTheServersMessage() {
        // The email is already held by an account, so the server's refusal is shown in a dialog
        // and the user count stays at one.
        backEnd.accounts.addUser("ann@example.com", "other", "Ann", "Lee");
        register("Ann", "ann@example.com");
        waitFor("the server's message", () -> dialogMessage() != null);
        assertEquals(1, backEnd.store.users.size());
    }

    @Test
    public void anEmptyFirstNameIsRefused() {
        // No waiting is needed, because the empty name is refused with a dialog by the time
        // register returns.
        RegistrationActivity registration = register("", "ann@example.com");
        assertEquals(registration.getString(R.string.registration_first_name_empty), dialogMessage());
    }
}
