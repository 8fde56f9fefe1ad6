/*
 * Opens the Food Suggestions screen from the side menu and checks that its expandable list opens
 * only one group at a time, so opening a group closes the one opened before. The tap helper
 * scrolls a group's row to the top before clicking it, so that row is the first view on screen.
 * The text helper then reads rows by their place among the views now on screen, so its indices
 * depend on that scroll.
 */
package com.rendarix.productlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.slidingmenu.HomeActivity;

import org.junit.Test;

public class FoodSuggestionsFragmentTest extends JobSupport {

    @Test
    public void aGroupOpensToItsFoodsAndClosesTheOneOpenBefore() {
        loggedIn("ann@example.com", "secret1");
        HomeActivity home = fromMenu("Food Suggestions").get();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.foodSuggestionExpanView);
        // The screen must offer eight groups. Tapping group 0 and then group 1 shows whether
        // opening the second group closes the first.
        assertEquals(8, list.getExpandableListAdapter().getGroupCount());
        tap(list, 0);
        tap(list, 1);

        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        assertEquals("Vegetable", text(list, 0, R.id.foodSuggestParentText));
        String[] vegetables = home.getResources().getStringArray(R.array.food_vegetable_array);
        assertEquals(vegetables[0], text(list, 1, R.id.foodSuggestionChildText));
        assertEquals(vegetables[1], text(list, 2, R.id.foodSuggestionChildText));
        assertEquals(home.getString(R.string.food_suggestions_title), home.mTextViewDay.getText().toString());
    }

    /** Scrolls the group's row to the top and taps it. */
    private static void tap(ExpandableListView list, int group) {
        // The flat position counts every visible group and child row above the group. After group
        // 0 has opened, group 1's flat position is 1 plus the number of group 0's children, not 1.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // Selecting the flat position scrolls the group's row to the top, so getChildAt(0) below
        // is that group's header view.
        list.setSelection(position);
        // Idling runs the pending layout pass, so the scroll is in place before the click reads
        // the first child.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), position, group);
        // A second idle lets the expand or collapse and the relayout finish before the caller
        // checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row counts from the first view on screen, not from the adapter position. After tap(list,
     * 1), row 0 is group 1's header and rows 1 and 2 are its first two foods.
     */
    private static String text(ExpandableListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
