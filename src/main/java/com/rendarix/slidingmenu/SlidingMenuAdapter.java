/*
 * Adapter for the sliding menu list. It fills each row's icon and title from a MenuItem and
 * colours the background of the one row at mSelectedIndex.
 */
package com.rendarix.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rendarix.R;

import java.util.ArrayList;

/**
 * Rows of the sliding menu (icon glyph and title); the selected row is highlighted.
 */
public class SlidingMenuAdapter extends ArrayAdapter<MenuItem> {

    private int mLayoutResId;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private int mSelectedIndex = 0;

    public SlidingMenuAdapter(Context context, int layoutResId, ArrayList<MenuItem> items) {
        super(context, layoutResId, items);
        mLayoutResId = layoutResId;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        // Redraws the visible rows so the highlight moves at once.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled row is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayoutResId, parent, false);
        }
        MenuItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.menu_icon)).setText(item.getIcon());
        ((TextView) convertView.findViewById(R.id.menu_title)).setText(item.getTitle());
        // Both branches set the background because a recycled row may still carry the highlight
        // from another position.
        if (position == mSelectedIndex) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.main_blue));
        } else {
            convertView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }
        return convertView;
    }
}
