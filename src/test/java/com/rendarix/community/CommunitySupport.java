package com.rendarix.community;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.custom_widget.LoadMoreListView;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.slidingmenu.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/** Opens the Community screen from the Home menu, and reads and works its list. */
public abstract class CommunitySupport extends JobSupport {

    protected ActivityController<HomeActivity> home;

    /** The app keeps these across screens (statics); a new test starts as a new app would. */
    @Before
    public void freshApp() {
        // These statics outlive a test in the same JVM. A flag left true would make the next waits
        // pass before any load ends.
        CommunityFragment.isprocessRunning = false;
        ServerResonseValues.getObject().recycleServerResponseVariables();
    }

    /**
     * Home as after login, then the menu's Community entry (position 5); returns the list the tabs
     * share once the feed, the first tab shown, has come.
     */
    protected ListView openCommunity() {
        home = fromMenu("Community");
        // The flag clears when the feed's fetch ends.
        waitFor("the feed", () -> !CommunityFragment.isprocessRunning);
        return (ListView) home.get().findViewById(R.id.community_listView);
    }

    /** Taps a tab: 0 Friends, 1 Feed, 2 Groups. */
    protected void tab(int index) {
        TabHost tabs = (TabHost) home.get().findViewById(R.id.community_tabHost);
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        // Lets the tab's load start before the caller waits on it.
        shadowOf(getMainLooper()).idle();
    }

    /** The text of one view of every row the list shows. */
    protected static List<String> rows(ListView list, int viewId) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        // Footer rows, such as the loading row, are left out of the count.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /** Scrolls the list to its end as a finger does, which asks for the next page. */
    protected static void scrollToEnd(ListView list) {
        LoadMoreListView more = (LoadMoreListView) list;
        int total = list.getAdapter().getCount();
        more.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // Reports the last three rows as visible, which reaches the end: for 11 rows, first
        // visible 8, count 3, total 11. The touch state above makes it count as a user's scroll.
        more.onScroll(list, total - 3, 3, total);
    }
}
