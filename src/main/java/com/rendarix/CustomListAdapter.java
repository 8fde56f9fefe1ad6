package com.rendarix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter for sectioned lists: each row comes from getAmazingView and shows its section header
 * only when it is the first row of its section.
 */
public abstract class CustomListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Final so every row goes through getAmazingView; a row gets its header only when it is the
     * first position of its section. With sections starting at 0 and 3, row 3 shows it and row 4
     * does not.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        bindSectionHeader(view, position,
                getPositionForSection(getSectionForPosition(position)) == position);
        return view;
    }

    protected abstract void onNextPageRequested(int page);

    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    public abstract void configurePinnedHeader(View header, int position, int alpha);
}
