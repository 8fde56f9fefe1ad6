/*
 * Tests the group editor both as a create screen and as an editor opened from a group's profile.
 * The photo's path is faked piece by piece: an option dialog picks camera or gallery, the pick or
 * capture result is handed back, uCrop's screen is stood in for by writing a real PNG to its
 * output URI and returning it, and a registered content provider plays the media store. After
 * submitting, the stub back end's groups and media are read to check name, info, privacy code and
 * the uploaded picture.
 */
package com.rendarix.community.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.rendarix.R;
import com.rendarix.community.GroupsSupport;
import com.rendarix.stub.Groups;
import com.rendarix.stub.Store;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CommunityCreateGroupActivityTest extends GroupsSupport {

    /** The platform's media store, as far as the photo's way uses it: a picked image's file, the camera file's scan. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {"/sdcard/DCIM/" + uri.getLastPathSegment() + ".png"});
            return cursor;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Picks an option in the screen's option dialog (photo source or privacy). */
    private static void option(int id) {
        // Both dialogs use the same layout, so alert_option1 and alert_option2 mean camera and
        // gallery in the photo dialog, and public and private in the privacy dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** uCrop's part: the crop screen was started; its output, a real PNG, comes back as uCrop returns it. */
    private static File crop(Activity screen) throws IOException {
        // The next started activity must be uCrop's; its output URI is where the screen expects
        // the cropped file.
        Intent crop = waitForNext(screen);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        File file = new File(output.getPath());
        // A 300 by 200 black PNG is written to that path so the screen has a real image to read
        // back.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        return file;
    }

    /**
     * Opens the editor the way a user does, from the group's Edit button, and waits until the
     * member list shows the given count; footers are left out by rows.
     */
    private static CommunityCreateGroupActivity editFromTheGroup(Groups.Group group, int members) {
        GroupProfileActivity profile = showGroup(group);
        click(profile, R.id.editButton);
        CommunityCreateGroupActivity screen = open(waitForNext(profile));
        ListView list = (ListView) screen.findViewById(R.id.group_members_ListView);
        waitFor("the members", () -> rows(list) == members);
        return screen;
    }

    @Test
    public void aNewGroupWithACroppedGalleryPhotoIsCreatedOnTheServer() throws IOException {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        CommunityCreateGroupActivity screen = Robolectric.buildActivity(CommunityCreateGroupActivity.class).setup().get();
        type(screen, R.id.createGroup_editTextGroupName, "Runners");
        type(screen, R.id.createGroup_editTextGroupInfo, "Morning runs");
        click(screen, R.id.createGroup_GroupPrivacyLayout);
        // Option 2 in the privacy dialog is private, which the back end stores as "1" (checked at
        // the end).
        option(R.id.alert_option2);
        assertEquals(screen.getString(R.string.private_privacy), text(screen, R.id.createGroup_GroupPrivacy));

        click(screen, R.id.createGroup_profileImageView);
        option(R.id.alert_option2);
        Intent pick = waitForNext(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        File cropped = crop(screen);
        // The crop output file is gone by now: the screen deletes it once the image is read.
        assertFalse(cropped.exists());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.createGroup_profileImageView)).getDrawable();
        // The 300 pixel wide crop is shown 100 pixels wide, and the uploaded PNG is checked for
        // the same width.
        assertEquals(100, shown.getBitmap().getWidth());

        click(screen, R.id.btn_submit);
        waitFor("the group to be created", screen::isFinishing);
        assertEquals("Group created successfully.", toastText());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Groups.Group group = backEnd.groups.groups.get(0);
        assertEquals(ann, group.owner);
        assertEquals("Runners", group.name);
        assertEquals("Morning runs", group.info);
        assertEquals("1", group.privacy);
        // The group's imageUrl is a URL whose path keys the back end's media map; its bytes are
        // decoded to check the upload's width.
        byte[] image = backEnd.media.get(Uri.parse(group.imageUrl).getPath());
        assertEquals(100, ImageIO.read(new ByteArrayInputStream(image)).getWidth());
    }

    @Test
    public void aCancelledCropLeavesThePictureAndTheGroupIsCreatedWithoutOne() {
        loggedIn("ann@example.com", "secret1");
        CommunityCreateGroupActivity screen = Robolectric.buildActivity(CommunityCreateGroupActivity.class).setup().get();
        click(screen, R.id.createGroup_profileImageView);
        option(R.id.alert_option2);
        shadowOf(screen).receiveResult(waitForNext(screen), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // A cancelled crop comes back with no data; the screen must keep going without a picture,
        // and the group is created with an empty imageUrl.
        shadowOf(screen).receiveResult(waitForNext(screen), Activity.RESULT_CANCELED, null);

        type(screen, R.id.createGroup_editTextGroupName, "Runners");
        click(screen, R.id.createGroup_GroupPrivacyLayout);
        option(R.id.alert_option1);
        click(screen, R.id.btn_submit);
        waitFor("the group to be created", screen::isFinishing);
        // Option 1 is public, stored as "0".
        assertEquals("0", backEnd.groups.groups.get(0).privacy);
        assertEquals("", backEnd.groups.groups.get(0).imageUrl);
    }

    @Test
    public void aShortOrBlankNameOrNoPrivacyIsRefusedWithTheCodesMessage() {
        loggedIn("ann@example.com", "secret1");
        CommunityCreateGroupActivity screen = Robolectric.buildActivity(CommunityCreateGroupActivity.class).setup().get();
        // Checks run in order: an empty name (length 0) gets the two-character message; three
        // spaces pass that length check but trim to nothing and get the empty-name message; a good
        // name with no privacy chosen gets the privacy message. None of these reaches the server.
        click(screen, R.id.btn_submit);
        assertEquals(screen.getString(R.string.community_group_name_two_chars), toastText());
        type(screen, R.id.createGroup_editTextGroupName, "   ");
        click(screen, R.id.btn_submit);
        assertEquals(screen.getString(R.string.community_group_name_empty), toastText());
        type(screen, R.id.createGroup_editTextGroupName, "Runners");
        click(screen, R.id.btn_submit);
        assertEquals(screen.getString(R.string.community_group_type_empty), toastText());
        assertTrue(backEnd.groups.groups.isEmpty());
    }

    @Test
    public void editShowsTheMembersAndTheOwnerRemovesOne() {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        Store.User bob = member("Bob");
        Groups.Group group = backEnd.groups.create(ann, "Runners", "Morning runs", "0");
        backEnd.groups.join(group, bob);
        backEnd.groups.join(group, member("Cid"));

        // Three rows: the owner Ann plus Bob and Cid who joined.
        CommunityCreateGroupActivity screen = editFromTheGroup(group, 3);
        assertEquals(screen.getString(R.string.edit_group_title), text(screen, R.id.create_group_subTitle));
        assertEquals("Morning runs", text(screen, R.id.createGroup_editTextGroupInfo));
        assertEquals(screen.getString(R.string.public_privacy), text(screen, R.id.createGroup_GroupPrivacy));
        ListView list = (ListView) screen.findViewById(R.id.group_members_ListView);
        // The first row is the owner's, and it has no delete button; Bob, who joined first, is row
        // 1.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.community_delete).getVisibility());
        View bobsRow = row(list, 1);
        assertEquals("Bob Ray", text(bobsRow, R.id.community_groupMemberName));

        bobsRow.findViewById(R.id.community_delete).performClick();
        // The removal is done when the back end's member map no longer holds Bob; the list must
        // then drop to two rows, and the server's toast follows.
        waitFor("the member to be removed", () -> !group.members.containsKey(bob));
        assertEquals(2, rows(list));
        waitFor("the server's message", () -> "Member removed.".equals(toastText()));
    }

    @Test
    public void anEditWithACroppedCameraPhotoIsSavedAndShowsTheGroupAgain() throws IOException {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        Groups.Group group = backEnd.groups.create(ann, "Runners", "Morning runs", "0");
        CommunityCreateGroupActivity screen = editFromTheGroup(group, 1);
        type(screen, R.id.createGroup_editTextGroupName, "Night runners");
        click(screen, R.id.createGroup_GroupPrivacyLayout);
        option(R.id.alert_option2);

        click(screen, R.id.createGroup_profileImageView);
        // Option 1 in the photo dialog is the camera; before starting it the screen stores a file
        // URI under image_uri in the preferences.
        option(R.id.alert_option1);
        Intent camera = waitForNext(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(prefs().getString("image_uri", "").startsWith("file:"));
        // The capture result has no data intent, so the screen must fall back on the stored
        // image_uri to find the photo.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        crop(screen);

        // In edit mode the save button, not submit, sends the update; the screen then reopens the
        // group's profile with the group's id.
        click(screen, R.id.btn_save);
        Intent again = waitForNext(screen);
        assertEquals(GroupProfileActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(group.id, again.getStringExtra("groupId"));
        assertEquals("Group updated successfully.", toastText());
        assertEquals("Night runners", group.name);
        assertEquals("1", group.privacy);
        assertNotNull(backEnd.media.get(Uri.parse(group.imageUrl).getPath()));
    }

    @Test
    public void aCreateTheServerRefusesKeepsThePictureForTheRetry() throws IOException {
        loggedIn("ann@example.com", "secret1");
        CommunityCreateGroupActivity screen = Robolectric.buildActivity(CommunityCreateGroupActivity.class).setup().get();
        // "R " gets past the screen's own checks but the server refuses it; its message shows in a
        // dialog, and after OK the screen stays open.
        type(screen, R.id.createGroup_editTextGroupName, "R ");
        click(screen, R.id.createGroup_GroupPrivacyLayout);
        option(R.id.alert_option1);
        click(screen, R.id.createGroup_profileImageView);
        option(R.id.alert_option2);
        shadowOf(screen).receiveResult(waitForNext(screen), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop(screen);

        click(screen, R.id.btn_submit);
        waitFor("the server's message", () -> "The group name needs at least 2 characters.".equals(dialogMessage()));
        clickDialogOk();
        assertFalse(screen.isFinishing());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.createGroup_profileImageView)).getDrawable();
        // The cropped bitmap must survive the refused request unrecycled, so the retry with a
        // valid name can still upload it.
        assertFalse(shown.getBitmap().isRecycled());
        type(screen, R.id.createGroup_editTextGroupName, "Runners");
        click(screen, R.id.btn_submit);
        waitFor("the group to be created", screen::isFinishing);
        assertNotNull(backEnd.media.get(Uri.parse(backEnd.groups.groups.get(0).imageUrl).getPath()));
    }

    @Test
    public void aPhotoPickedFromADocumentProviderIsCroppedFromItsUri() {
        loggedIn("ann@example.com", "secret1");
        CommunityCreateGroupActivity screen = Robolectric.buildActivity(CommunityCreateGroupActivity.class).setup().get();
        click(screen, R.id.createGroup_profileImageView);
        option(R.id.alert_option2);
        // A picked URI from the documents provider is handed to uCrop as is, not rewritten to a
        // file path.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(screen).receiveResult(waitForNext(screen), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, waitForNext(screen).getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void theEditorOpenedOfflineTakesDownItsProgress() {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        GroupProfileActivity profile = showGroup(backEnd.groups.create(ann, "Runners", "", "0"));
        click(profile, R.id.editButton);
        Intent edit = waitForNext(profile);
        // The network is dropped after the edit intent is made, so the editor itself starts
        // offline.
        shadowOf((ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int shown = ShadowDialog.getShownDialogs().size();
        open(edit);
        // The list of shown dialogs only grows, so index shown is the editor's progress dialog;
        // the test needs it to be dismissed.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        waitFor("the progress to go", () -> !ShadowDialog.getShownDialogs().get(shown).isShowing());
    }
}
