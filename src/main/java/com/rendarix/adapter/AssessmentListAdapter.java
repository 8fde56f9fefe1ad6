/*
 * Adapter that shows each string of the given list as one row of the assessment list layout, using
 * the row's position as its id. It keeps the caller's list itself, so later changes to that list
 * appear once notifyDataSetChanged is called.
 */
package com.rendarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendarix.R;

import java.util.ArrayList;

/**
 * One clickable row per assessment measurement, showing its title (or "Title  -  value").
 */
public class AssessmentListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<String> mTitles;

    public AssessmentListAdapter(Context context, ArrayList<String> titles) {
        mInflater = LayoutInflater.from(context);
        mTitles = titles;
    }

    @Override
    public int getCount() {
        // The count is read from the list on every call, so it follows additions and removals.
        return mTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return mTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its title text is set again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.assessment_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvAssTitle)).setText(mTitles.get(position));
        return convertView;
    }
}
