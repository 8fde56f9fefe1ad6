package com.rendarix.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.community.groups.GroupProfileActivity;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.stub.Groups;
import com.rendarix.stub.Store;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the group job tests share: other members, the Community screen, a group's screen, reading rows. */
public abstract class GroupsSupport extends JobSupport {

    /** The fragment's flag is static: a request a former test left running must not hold this one's back. */
    @Before
    public void noCommunityCallRunning() {
        // The flag is static and keeps its value between tests, so it is cleared before each one;
        // otherwise community() could wait on a request that no longer exists.
        CommunityFragment.isprocessRunning = false;
    }

    protected Store.User member(String firstName) {
        return backEnd.accounts.addUser(firstName.toLowerCase() + "@example.com", "secret1", firstName, "Ray");
    }

    /** The preferences as the user's login leaves them. */
    protected static void actAs(Store.User user) {
        // Uses commit rather than apply, so the values are written before the screen opened next
        // reads them.
        prefs().edit().putString("email_id", user.email).putString("userId", user.id)
                .putString("securityToken", user.securityToken).putString("refreshToken", user.refreshToken).commit();
    }

    /** Home, then the menu's Community row; returns once the first tab (Feed) has loaded. */
    protected static HomeActivity community() {
        HomeActivity home = fromMenu("Community").get();
        // Waits for the tab host and for the fragment's static flag to drop, so the Feed request
        // has finished and not just started.
        waitFor("the feed", () -> home.findViewById(R.id.community_tabHost) != null && !CommunityFragment.isprocessRunning);
        return home;
    }

    protected static ListView tab(HomeActivity home, int index) {
        ((TabHost) home.findViewById(R.id.community_tabHost)).getTabWidget().getChildTabViewAt(index).performClick();
        // Every tab uses this same ListView; only its content changes with the clicked tab.
        return (ListView) home.findViewById(R.id.community_listView);
    }

    protected static GroupProfileActivity showGroup(Groups.Group group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity.class)
                .putExtra("groupId", group.id);
        GroupProfileActivity screen = open(intent);
        // The name shows only once the group's details have loaded, so it marks the end of the
        // load.
        waitFor("the group", () -> group.name.equals(text(screen, R.id.group_detailed_Name)));
        return screen;
    }

    protected static int rows(ListView list) {
        // getCount includes footer views, so a list of 2 posts plus 1 footer gives 3 - 1 = 2.
        // Header views, if any, are still counted.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** The row the list's adapter makes for a position. */
    protected static View row(ListView list, int position) {
        // With a null convertView the adapter builds a new view each call, not the one on screen,
        // so it must be read or clicked right away.
        return list.getAdapter().getView(position, null, list);
    }

    /** Whether one of the showing dialogs (not only the newest) shows the message. */
    protected static boolean showsDialog(String message) {
        // getShownDialogs keeps dialogs that have since been dismissed, so isShowing is checked as
        // well. Dialogs without an alert_message view are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView shown = (TextView) dialog.findViewById(R.id.alert_message);
            if (dialog.isShowing() && shown != null && message.equals(shown.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
