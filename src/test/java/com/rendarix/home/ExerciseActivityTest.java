/*
 * Tests reach the exercise screen from the home screen's Exercise row and drive its list rows and
 * dialogs, checking both what the list shows and what the stub back end stores. The helpers read
 * the screen as text: rows flattens the list, row finds one row by name, tap and fill click a row
 * and answer the text dialog it opens, and chooseOption picks from a row's more menu. Each
 * interaction idles the main looper so posted work runs before the next check, and waitFor covers
 * replies that arrive later.
 */
package com.rendarix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendarix.DailyLogShare;
import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.stub.Home;
import com.rendarix.stub.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ExerciseActivityTest extends JobSupport {

    @Test
    public void twoActivitiesLoggedFromHomeShowThereAndInTheMailedLog() {
        // Day 3 of a running challenge; ann's id is used to read the workouts the back end stored
        // for that day.
        Store.User ann = runningOnDay(3);
        HomeActivity home = HomeFragmentTest.home();
        ExerciseActivity screen = exercise(home);

        tap(screen, "Walking");
        // An empty quantity is refused with a toast, and no workout reaches the server for day 3.
        fill("");
        assertEquals(screen.getString(R.string.exercise_quantity_validation), toastText());
        assertTrue(backEnd.home.workouts(ann.id, "7", 3).isEmpty());
        tap(screen, "Walking");
        fill("30");
        // A logged Walking row shows its quantity after the name, so the list text starts "Walking
        // 30 | ".
        waitFor("the log", () -> rows(screen).startsWith("Walking 30 | "));
        // The row labelled with add_new_item opens the same text dialog, this time taking a new
        // activity's name.
        tap(screen, screen.getString(R.string.add_new_item));
        fill("Yoga");
        waitFor("the new activity", () -> rows(screen).contains("Yoga"));
        tap(screen, "Yoga");
        fill("45");
        waitFor("the second log", () -> rows(screen).contains("Yoga 45"));

        // Robolectric does not pass the result back by itself, so the screen's result code and
        // intent are handed to home by hand; home then shows Exercise as taken and both activities
        // as logged.
        screen.onBackPressed();
        shadowOf(home).receiveResult(new Intent(home, ExerciseActivity.class), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        waitFor("the day's exercise", () -> HomeFragmentTest.items(home)
                .endsWith("Exercise | Exercise [x] | - Walking | - Yoga | "));

        home.mShare.performClick();
        DailyLogShare share = open(waitForNext(home));
        // The email option is only clicked after the share screen's loading dialog has closed; the
        // mail intent is the one wrapped in EXTRA_INTENT.
        waitFor("the friends", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(share, R.id.textview_email);
        Intent mail = waitForNext(share).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Exercise:\n\n\nExercise -- \nWalking - ") && text.contains("\nYoga - "));
    }

    @Test
    public void anOwnActivityIsRenamedAndDeletedAndTheListFollowsTheServer() {
        runningOnDay(3);
        ExerciseActivity screen = exercise(HomeFragmentTest.home());
        tap(screen, screen.getString(R.string.add_new_item));
        fill("Yoga");
        waitFor("the new activity", () -> rows(screen).contains("Yoga"));
        // The newly added activity is the last product the back end holds; keeping the object lets
        // the rename and the delete be checked on the server's own record.
        Home.Product yoga = backEnd.home.products.get(backEnd.home.products.size() - 1);
        // The built-in Walking has no more button, unlike an activity the member added.
        assertEquals(View.GONE, row(screen, "Walking").findViewById(R.id.linearLayout_more).getVisibility());

        // Option 0 renames through the same text dialog used for adding.
        chooseOption(screen, "Yoga", 0);
        fill("Pilates");
        waitFor("the rename", () -> rows(screen).contains("Pilates"));
        assertEquals("Pilates", yoga.name);

        // Option 1 deletes with no further dialog, and the row leaves the list once the server has
        // removed the product.
        chooseOption(screen, "Pilates", 1);
        waitFor("the delete", () -> !rows(screen).contains("Pilates"));
        assertFalse(backEnd.home.products.contains(yoga));
    }

    /** Clicks the home screen's Exercise session and opens the screen it starts, once listed. */
    private static ExerciseActivity exercise(HomeActivity home) {
        // On the home list the Exercise category is matched by its title text view, and clicking
        // it starts the exercise screen.
        row((ViewGroup) home.findViewById(R.id.layout_home_items), R.id.foodSuggestParentText, "Exercise").performClick();
        ExerciseActivity screen = open(waitForNext(home));
        // The list is filled after the screen opens, so the screen is only returned once Walking
        // is shown.
        waitFor("the activities", () -> rows(screen).contains("Walking"));
        return screen;
    }

    /** The row of the list whose text view shows the text. */
    private static View row(ViewGroup list, int textId, String text) {
        // Only direct children are searched, and rows without the text view are skipped by the
        // null check; the first match wins, and no match fails the test with the missing text.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            if (name != null && name.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View row(ExerciseActivity screen, String name) {
        return row((ViewGroup) screen.findViewById(R.id.layout_exercise_items), R.id.foodSuggestionChildText, name);
    }

    /** Each activity as "name quantity" (or "name Log"), then the add row. */
    private static String rows(ExerciseActivity screen) {
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.layout_exercise_items);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The log view's text is added only while it is visible, so a logged row reads
            // "Walking 30 | " and a row with a hidden log view reads "Walking | ".
            TextView log = row.findViewById(R.id.imageview_log);
            rows.append(((TextView) row.findViewById(R.id.foodSuggestionChildText)).getText())
                    .append(log.getVisibility() == View.VISIBLE ? " " + log.getText() : "").append(" | ");
        }
        return rows.toString();
    }

    private static void tap(ExerciseActivity screen, String name) {
        row(screen, name).performClick();
        // Idling runs the click's posted work, so the dialog exists before fill reads the latest
        // one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the text dialog and presses its OK. */
    private static void fill(String text) {
        // This relies on the dialog opened by the previous tap being the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.activity_name)).setText(text);
        dialog.findViewById(R.id.button_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens an activity's "more" menu and picks an option (0 edit, 1 delete). */
    private static void chooseOption(ExerciseActivity screen, String name, int option) {
        row(screen, name).findViewById(R.id.linearLayout_more).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Items are chosen by position in the menu, so the option numbers follow the menu's order.
        shadowOf(menu).clickOnItem(option);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
