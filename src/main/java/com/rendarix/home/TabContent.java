package com.rendarix.home;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Empty tab content for TabHosts whose tabs only switch what the screen shows elsewhere.
 */
public class TabContent implements TabHost.TabContentFactory {

    private Context mContext;

    public TabContent(Context context) {
        mContext = context;
    }

    @Override
    public View createTabContent(String tag) {
        // Each tag gets its own blank View, so the tab body draws nothing.
        return new View(mContext);
    }
}
