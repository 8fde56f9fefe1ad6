/*
 * Tests the snack daily-log screen, opened with the bundle the home screen sends, against the
 * stubbed back end. The tests cover marking products and saving them, creating, renaming and
 * deleting a custom product, rejecting a blank name, read-only mode, clearing the last day, and
 * which item types are sent. Helpers open the screen and wait until its products are listed and
 * its dialog is closed, expand a group and click a child row, and drive the item and option
 * dialogs through whichever dialog was shown last. The group constants index the eight groups in
 * the order the first test asserts.
 */
package com.rendarix.productlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.network.SaxHandlerDailyLog;
import com.rendarix.stub.Home;
import com.rendarix.stub.Store;
import com.rendarix.stub.Xml;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SnacksDetailedActivityTest extends JobSupport {

    /**
     * Adapter group indices: 0 is Protein, 1 is Vegetable and 7 is Custom, matching the group list
     * asserted in the first test.
     */
    private static final int PROTEIN = 0, VEGETABLE = 1, CUSTOM = 7;

    @Test
    public void theDaysSnacksAreMarkedAndSavedOnTheServer() {
        // Snack logs are read and written by user id, challenge "7" and day number.
        Store.User ann = runningOnDay(3);
        // One entry is seeded for day 3 before the screen opens, and the first Protein row then
        // reads as taken.
        backEnd.home.log(ann.id, "7", 3).add(new Home.Entry("13", "101", "2026-01-03 09:00:00"));
        SnacksDetailedActivity screen = snacks(ann, 3, true);
        ExpandableListAdapter adapter = list(screen).getExpandableListAdapter();
        StringBuilder groups = new StringBuilder();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.append(adapter.getGroup(i)).append(',');
        }
        assertEquals("Protein,Vegetable,Complex Carb,Fruit,Healthy Fat (In Moderation),Dairy (In Moderation),"
                + "Other Snacks,Custom,", groups.toString());
        // Children are Product objects, and their taken state is the string "true" or "false".
        assertEquals("true", ((Product) adapter.getChild(PROTEIN, 0)).getHasTaken());
        // Submit starts disabled while nothing has changed.
        assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());

        // The taps mark Vegetable row 0 and unmark the seeded Protein row. The saved log then
        // holds one entry, product "111".
        tapChild(screen, VEGETABLE, 0);
        tapChild(screen, PROTEIN, 0);
        click(screen, R.id.btn_submit);
        // The screen finishing is the sign that the save reply has been handled.
        waitFor("the log to be saved", screen::isFinishing);

        assertEquals("Daily log saved", toastText());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // DATA_CHANGED is true and SNACKS_CLEARED is false because one snack is still logged.
        assertTrue(result.getBooleanExtra("DATA_CHANGED", false));
        assertFalse(result.getBooleanExtra("SNACKS_CLEARED", true));
        // The stub's day log is replaced by what was sent, so only the new product remains.
        List<Home.Entry> log = backEnd.home.log(ann.id, "7", 3);
        assertEquals(1, log.size());
        assertEquals("111", log.get(0).productId());
    }

    @Test
    public void anEmptyFieldOfAProductReadsEmpty() throws Exception {
        // The handler is fed the XML directly. The empty hasTaken element must read as an empty
        // string.
        SaxHandlerDailyLog handler = new SaxHandlerDailyLog();
        parse("<GenericProducts><Status>success</Status><category><categoryId>1</categoryId>"
                + "<item><itemId>11</itemId><itemName>Eggs</itemName><hasTaken></hasTaken></item></category></GenericProducts>", handler);
        // Products are grouped under the categoryId text, here "1".
        assertEquals("", handler.getProductsMapList().get("1").get(0).getHasTaken());
    }

    @Test
    public void aCustomProductIsCreatedRenamedAndDeleted() {
        Store.User ann = runningOnDay(3);
        SnacksDetailedActivity screen = snacks(ann, 3, true);
        ExpandableListAdapter adapter = list(screen).getExpandableListAdapter();

        // At first the Custom group holds only its "add new item" row, so clicking child 0 opens
        // the item dialog.
        tapChild(screen, CUSTOM, 0);
        // The name is typed in lower case and stored with a capital first letter, "Granola bar".
        fillItemDialog("granola bar");
        // Adding the product raises the Custom children from 1 to 2.
        waitFor("the new item", () -> adapter.getChildrenCount(CUSTOM) == 2);
        assertEquals(screen.getString(R.string.item_added_successfully), toastText());
        // The new product is the last one in the stub's list. It belongs to the user and to group
        // "5".
        Home.Product made = backEnd.home.products.get(backEnd.home.products.size() - 1);
        assertEquals("Granola bar", made.name);
        assertEquals(ann.id, made.ownerId);
        assertEquals("5", made.groupId);

        // Option 1 of the product's menu reopens the item dialog, this time to rename the product.
        chooseMenuOption(screen, R.id.alert_option1);
        fillItemDialog("trail mix");
        // The rename finishes when its toast appears. Both the stub's product and the adapter's
        // child 0 then carry the new name.
        waitFor("the rename", () -> "Item updated".equals(toastText()));
        assertEquals("Trail mix", made.name);
        assertEquals("Trail mix", ((Product) adapter.getChild(CUSTOM, 0)).getProductName());

        chooseMenuOption(screen, R.id.alert_option2);
        waitFor("the delete", () -> "Item deleted".equals(toastText()));
        // After the delete, the stub no longer has the product and Custom is back to its single
        // "add new item" row.
        assertFalse(backEnd.home.products.contains(made));
        assertEquals(1, adapter.getChildrenCount(CUSTOM));
    }

    @Test
    public void anEmptyNameShowsTheMessageAndAddsNothing() {
        Store.User ann = runningOnDay(3);
        SnacksDetailedActivity screen = snacks(ann, 3, true);
        int products = backEnd.home.products.size();

        tapChild(screen, CUSTOM, 0);
        // A name of only spaces counts as empty. It shows the validation toast, and neither the
        // stub nor the list gains a product.
        fillItemDialog("   ");

        assertEquals(screen.getString(R.string.product_validation), toastText());
        assertEquals(products, backEnd.home.products.size());
        assertEquals(1, list(screen).getExpandableListAdapter().getChildrenCount(CUSTOM));
    }

    @Test
    public void withoutEditRightsATapOnlySaysSo() {
        Store.User ann = runningOnDay(3);
        // Day 2 is opened with EDIT_LOGS false.
        SnacksDetailedActivity screen = snacks(ann, 2, false);

        // In read-only mode a click only shows a toast. The row stays "false" and submit stays
        // disabled.
        tapChild(screen, PROTEIN, 0);

        assertEquals(screen.getString(R.string.edit_log_toast), toastText());
        assertEquals("false", ((Product) list(screen).getExpandableListAdapter().getChild(PROTEIN, 0)).getHasTaken());
        assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void clearingTheLastDayAsksFirstThenEmptiesTheDayAndMarksTheLastDay() {
        // One entry is seeded for day 24, the day the test treats as the last one.
        Store.User ann = runningOnDay(24);
        backEnd.home.log(ann.id, "7", 24).add(new Home.Entry("13", "131", "2026-01-24 09:00:00"));
        SnacksDetailedActivity screen = snacks(ann, 24, true);

        // Group 3's first row is clicked, and the submit then shows the empty-log warning instead
        // of saving straight away.
        tapChild(screen, 3, 0);
        click(screen, R.id.btn_submit);
        assertEquals(screen.getString(R.string.message_empty_products_tobe_loging), dialogMessage());
        // Confirming empties the stub's day log, shows "Daily log cleared" and finishes the
        // screen.
        clickDialogOk();
        waitFor("the log to be cleared", screen::isFinishing);

        assertEquals("Daily log cleared", toastText());
        assertTrue(backEnd.home.log(ann.id, "7", 24).isEmpty());
        // SNACKS_CLEARED is returned, and the lastday_key preference is set to true.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("SNACKS_CLEARED", false));
        assertTrue(prefs().getBoolean("lastday_key", false));
    }

    @Test
    public void eachGroupsTypeIsSentEvenWhenAnotherTypeHoldsItsText() {
        Store.User ann = runningOnDay(3);
        // Protein comes back with category id "12" and item type "12", and Vegetable with "2". So
        // each item's own type, not its group's place, must be sent.
        backEnd.on("generic_products", true, call -> new Xml("Products").el("Status", "success")
                .open("category").el("categoryId", "12").el("categoryName", "Protein").open("item").el("itemId", "901")
                .el("itemName", "Tofu").el("userId", "0").el("hasTaken", "true").el("itemType", "12").close("item")
                .close("category")
                .open("category").el("categoryId", "2").el("categoryName", "Vegetable").open("item").el("itemId", "902")
                .el("itemName", "Kale").el("userId", "0").el("hasTaken", "false").el("itemType", "2").close("item")
                .close("category").toString());
        // The array lets the handler lambda record the sent parameters for the asserts after it.
        String[] sent = new String[2];
        backEnd.on("generic_products_snacks_logging", true, call -> {
            sent[0] = call.param("productIds");
            sent[1] = call.param("itemTypes");
            return Xml.reply("LogProducts", true, "Daily log saved").toString();
        });
        SnacksDetailedActivity screen = snacks(ann, 3, true);

        // Clicking Vegetable row 0 marks Kale, so both 901, which was already taken, and 902 are
        // sent, with types 12 and 2 in the same order.
        tapChild(screen, 1, 0);
        click(screen, R.id.btn_submit);
        waitFor("the log to be saved", screen::isFinishing);

        assertEquals("901,902", sent[0]);
        assertEquals("12,2", sent[1]);
    }

    /** Opens the snack log of a day as the home screen does, and waits for its products. */
    private static SnacksDetailedActivity snacks(Store.User user, int day, boolean edit) {
        // The keys are the ones the home screen puts in the bundle. The day is sent as text and
        // the edit right as a boolean.
        Bundle bundle = new Bundle();
        bundle.putString("screenFrom", "home");
        bundle.putString("productType", "13");
        bundle.putString("dayId", String.valueOf(day));
        bundle.putString("challengeId", user.challengeId);
        bundle.putBoolean("isFromDailyLog", false);
        bundle.putString("feedUserId", user.id);
        bundle.putString("TITLE", "Snacks");
        bundle.putString("SUB_TITLE", "Day " + day);
        bundle.putBoolean("EDIT_LOGS", edit);
        bundle.putBoolean("DAILYLOGFEED", false);
        // setup takes the activity through create, start and resume, so the product request has
        // begun when it returns.
        SnacksDetailedActivity screen = Robolectric.buildActivity(SnacksDetailedActivity.class,
                new Intent().putExtra("BUNDLE", bundle)).setup().get();
        // Groups alone could be present while the loading dialog still shows. So the wait also
        // needs a latest dialog that is no longer showing.
        waitFor("the day's products", () -> list(screen).getExpandableListAdapter().getGroupCount() > 0
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    private static ExpandableListView list(Activity screen) {
        return screen.findViewById(R.id.foodSuggestionExpanView);
    }

    /** Opens the group and taps one of its rows (the row after the products is "add new item"). */
    private static void tapChild(Activity screen, int group, int child) {
        ExpandableListView list = list(screen);
        // The group is expanded first so the child has a flat position.
        list.expandGroup(group);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The row view is built straight from the adapter, so the click works even if the list has
        // not laid that row out on screen.
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(row, position, child);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a name into the item dialog and presses its add button. */
    private static void fillItemDialog(String name) {
        // The latest dialog is the item dialog opened by the previous click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.activity_name)).setText(name);
        dialog.findViewById(R.id.button_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the "more" menu of the first custom product and picks an option. */
    private static void chooseMenuOption(Activity screen, int option) {
        ExpandableListView list = list(screen);
        // A fresh view of Custom row 0 is built, and a click on its "more" area opens the options
        // dialog that the next line uses.
        list.getExpandableListAdapter().getChildView(CUSTOM, 0, false, null, list)
                .findViewById(R.id.linearLayout_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
