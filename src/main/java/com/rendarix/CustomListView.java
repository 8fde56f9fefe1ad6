/*
 * ListView subclass for sectioned CustomListAdapter lists, with no behaviour added to ListView.
 */
package com.rendarix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for a sectioned CustomListAdapter.
 */
public class CustomListView extends ListView {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
