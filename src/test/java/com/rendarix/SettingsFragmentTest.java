/*
 * Exercises the settings screen, opened from the home menu, against the stub back end. Each test
 * starts with a logged-in member whose profile the server holds. It checks how the form loads, how
 * it saves, and how it refuses bad input. The Store.User object the stub keeps is held in a field,
 * so its state after a save is asserted directly. Photo tests play the platform's side by hand.
 * They put a real PNG where the gallery and uCrop say it is, then hand their results back through
 * the activity's shadow.
 */
package com.rendarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rendarix.assessment.AssessmentDetailsActivity;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.stub.Accounts;
import com.rendarix.stub.Store;
import com.rendarix.utils.StringUtils;
import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsFragmentTest extends JobSupport {

    /**
     * The home shell whose fragment container holds the settings screen; reset by each
     * openSettings call.
     */
    private HomeActivity home;
    /**
     * Null until member runs; openSettings only seeds a member when it is still null, so a test
     * can prepare the user first or reopen the screen without overwriting the server's data.
     */
    private Store.User user;

    /** A member with a full profile on the server. */
    private Store.User member() {
        user = loggedIn("ann@example.com", "secret1");
        user.info = "hello";
        user.gender = "Female";
        user.age = "30";
        user.address = "Texas";
        return user;
    }

    /** Home, then the menu's Settings entry, loaded. */
    private void openSettings() {
        if (user == null) {
            member();
        }
        // The menu tap idles the looper, but the profile comes from a background call, so the wait
        // on the first name marks when loading has finished.
        home = fromMenu("Settings").get();
        waitFor("the profile", () -> "Ann".equals(text(R.id.edittext_firstname)));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Picks a value from one of the list dialogs (age, gender, state). */
    private void pick(int row, int position) {
        // Clicking the row opens a list dialog; the item click passes a null view, so the app has
        // to react to the position alone.
        click(home, row);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.spinner_list_view)).performItemClick(null, position, position);
    }

    private static void png(File file) throws IOException {
        // mkdirs is needed because the MediaStore path and uCrop's output directory may not exist
        // yet.
        file.getParentFile().mkdirs();
        // An 8-by-8 image is enough for the app to decode and upload a real file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** The camera icon, "Choose Photo", a gallery picture, then uCrop's result, as the platform hands them back. */
    private void choosePhoto() throws IOException {
        // The menu has an imageView_camera too; the screen's own is in the fragment's view.
        home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()
                .findViewById(R.id.imageView_camera).performClick();
        // The second option of the picker dialog is the gallery, which must start an ACTION_PICK
        // for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_option2).performClick();
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting into Robolectric's MediaStore gives a content URI, and its DATA column names
        // the file path the test then creates, so the app can resolve and read the picture.
        Uri picked = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (Cursor row = home.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            png(new File(row.getString(0)));
        }
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // A good gallery result must make the app start uCrop, whose requested output URI the test
        // fills before returning RESULT_OK.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.intent.getComponent().getClassName());
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        png(new File(output.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the queue so later waitForNext calls only see the screen that the save starts.
        shadow.clearNextStartedActivities(); // the gallery and uCrop, handled above
        // After the crop result is handled the app is expected to have removed the cropped file.
        assertFalse(new File(output.getPath()).exists());
    }

    @Test
    public void theProfileLoadsEditsSaveToTheServerAndTheNewPasswordLogsIn() throws IOException {
        openSettings();
        assertEquals(home.getString(R.string.settings), text(R.id.textview_day));
        assertEquals("ann@example.com", text(R.id.edittext_email));
        assertEquals("hello", text(R.id.edittext_description));
        assertEquals("Age - 30", text(R.id.text_age_spiner));
        assertEquals("Gender - Female", text(R.id.text_gender_spiner));
        assertEquals("State - Texas", text(R.id.text_state_spinner));
        // Notifications show as on for this member, so the single tap below turns them off.
        assertTrue(((ToggleButton) home.findViewById(R.id.notification_toggle)).isChecked());

        type(home, R.id.edittext_firstname, "Anna");
        type(home, R.id.edittext_lastname, "Lane");
        type(home, R.id.edittext_description, "runner");
        type(home, R.id.edittext_password, "newpass1");
        type(home, R.id.edittext_confirmpassword, "newpass1");
        // By the assertions that follow, age position 23 reads "Age - 41" and state position 43
        // reads "State - Utah"; gender position 0 is saved as "Male".
        pick(R.id.age_relative_layout, 23);
        pick(R.id.gender_relative_layout, 0);
        pick(R.id.state_relative_layout, 43);
        assertEquals("Age - 41", text(R.id.text_age_spiner));
        assertEquals("State - Utah", text(R.id.text_state_spinner));
        click(home, R.id.notification_toggle);
        // Tapping the all-private icon is what the server's sharePost value of "3" checks further
        // down.
        click(home, R.id.all_private_image_view);
        choosePhoto();
        click(home, R.id.btn_save);

        // A successful save starts a new HomeActivity and finishes this one, then shows the
        // "Settings updated" toast.
        Intent next = waitForNext(home);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("Settings updated", toastText());
        assertFalse(prefs().getBoolean("notifications_status", true));
        assertEquals("Anna", user.firstName);
        assertEquals("Lane", user.lastName);
        assertEquals("runner", user.info);
        assertEquals("41", user.age);
        assertEquals("Male", user.gender);
        assertEquals("Utah", user.address);
        assertFalse(user.notifications);
        assertEquals("3", backEnd.settings.sharePost.get(user.id));
        assertEquals(Accounts.hash("newpass1"), user.passwordHash);
        // The uploaded photo must be stored in the stub's media under the path of the user's new
        // image URL.
        assertTrue(backEnd.media.containsKey(Uri.parse(user.imageUrl).getPath()));

        // Logging in with the new password proves the server holds the new hash, not just the
        // preferences.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email_edit_text, "ann@example.com");
        type(login, R.id.password_edit_text, "newpass1");
        click(login, R.id.sign_in);
        assertEquals(HomeActivity.class.getName(), waitForNext(login).getComponent().getClassName());
    }

    @Test
    public void changeStartDateAndUpdateAssessmentOpenTheirScreens() {
        openSettings();
        click(home, R.id.update_assessment_relative_layout);
        // The update-assessment row opens the assessment screen with "from" set to "settings".
        Intent assessment = shadowOf(home).getNextStartedActivity();
        assertEquals(AssessmentDetailsActivity.class.getName(), assessment.getComponent().getClassName());
        assertEquals("settings", assessment.getStringExtra("from"));

        // With no unsaved edits the row goes straight to the start-date confirmation; OK opens
        // phase selection with the settings flag and marks the challenge as restarted.
        click(home, R.id.change_challenge_date_relative_layout);
        assertEquals(home.getString(R.string.msg_start_date_change_dialog), dialogMessage());
        clickDialogOk();
        Intent phase = shadowOf(home).getNextStartedActivity();
        assertEquals(PhaseSelectActivity.class.getName(), phase.getComponent().getClassName());
        assertTrue(phase.getBooleanExtra(StringUtils.IS_FROM_SETTINGS, false));
        assertTrue(prefs().getBoolean("challenge_restarted", false));
    }

    @Test
    public void aGalleryPictureWithoutAFileIsRefused() {
        openSettings();
        home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()
                .findViewById(R.id.imageView_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_option2).performClick();
        ShadowActivity shadow = shadowOf(home);
        // Row 999 was never inserted, so no file backs this URI; the app must show its capture
        // error and start no crop.
        Uri gone = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("Unable to Capture Image Please Try again ...", toastText());
        assertEquals(null, shadow.getNextStartedActivityForResult());
    }

    @Test
    public void unsavedChangesAreSavedBeforeTheStartDateChanges() {
        openSettings();
        // A save refused for its fields asks nothing about the start date.
        type(home, R.id.edittext_password, "secret22");
        type(home, R.id.edittext_confirmpassword, "secret23");
        click(home, R.id.change_challenge_date_relative_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_save).performClick();
        assertEquals(home.getString(R.string.reg_pwd_match_val), toastText());
        assertEquals(null, dialogMessage());
        // Clearing both fields leaves the password out of the next save, so the old hash stays.
        type(home, R.id.edittext_password, "");
        type(home, R.id.edittext_confirmpassword, "");

        type(home, R.id.edittext_lastname, "Lane");
        click(home, R.id.change_challenge_date_relative_layout);
        // The edited last name counts as an unsaved change, so the row first asks to save; once
        // the save succeeds the start-date dialog follows.
        assertEquals(home.getString(R.string.msg_settings_changes_info), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_save).performClick();
        waitFor("the save", () -> "Settings updated".equals(toastText()));
        assertEquals("Lane", user.lastName);
        assertEquals(Accounts.hash("secret1"), user.passwordHash);

        assertEquals(home.getString(R.string.msg_start_date_change_dialog), dialogMessage());
        clickDialogOk();
        assertEquals(PhaseSelectActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Unlike a plain save, this path opens phase selection and leaves the settings host
        // running.
        assertFalse(home.isFinishing());
    }

    @Test
    public void aChangedEmailIsKeptSoTheNextLoadFindsTheUser() {
        openSettings();
        type(home, R.id.edittext_email, "anna@example.com");
        click(home, R.id.btn_save);
        waitForNext(home);
        assertEquals("anna@example.com", user.email);
        // The new e-mail is written to the preferences, which the second openSettings relies on to
        // find the user; user is still set, so member is not run again.
        assertEquals("anna@example.com", prefs().getString("email_id", null));

        openSettings();
        assertEquals("anna@example.com", text(R.id.edittext_email));
    }

    @Test
    public void eachCheckedFieldShowsItsMessageOnceAndNothingIsSent() {
        openSettings();
        // Counts earlier dialogs so only those this test causes are measured.
        int dialogs = ShadowDialog.getShownDialogs().size();
        type(home, R.id.edittext_email, "");
        click(home, R.id.btn_save);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Fields Can't Be Empty", dialogMessage());
        clickDialogOk();
        type(home, R.id.edittext_email, "ann@example.com");

        // Each row holds password, confirmation and the toast expected: a mismatch, a too-short
        // password, and one containing a space.
        String[][] cases = {{"secret22", "secret23", home.getString(R.string.reg_pwd_match_val)},
                {"abc", "abc", home.getString(R.string.reg_min_pwd_val)},
                {"new pass", "new pass", home.getString(R.string.reg_min_spaces)}};
        for (String[] passwords : cases) {
            int toasts = ShadowToast.shownToastCount();
            type(home, R.id.edittext_password, passwords[0]);
            type(home, R.id.edittext_confirmpassword, passwords[1]);
            click(home, R.id.btn_save);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(passwords[2], toastText());
        }
        // The password failures add toasts only, no dialogs, and none of them changes the server
        // or opens a screen.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(Accounts.hash("secret1"), user.passwordHash);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withoutANewPhotoTheServersPhotoIsSentAgain() throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "server.png");
        png(photo);
        // Puts the old photo's bytes in the stub's media so the app can download and re-upload
        // them.
        backEnd.media.put("/profiles/old.png", Files.readAllBytes(photo.toPath()));
        member().imageUrl = "http://media.example/profiles/old.png";
        openSettings();
        type(home, R.id.edittext_lastname, "Lane");
        click(home, R.id.btn_save);
        waitForNext(home);

        assertEquals("Lane", user.lastName);
        // The re-sent photo is stored under a new name that starts with the user's id and a dash.
        assertTrue(user.imageUrl.startsWith("http://media.example/profiles/" + user.id + "-"));
        assertTrue(backEnd.media.containsKey(Uri.parse(user.imageUrl).getPath()));
    }
}
