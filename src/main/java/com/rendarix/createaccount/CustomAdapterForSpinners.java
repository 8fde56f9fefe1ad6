/*
 * Adapter for picker pop-ups: each string in the array becomes a row. The row whose text equals
 * the value passed to setPrevValue gets a white-smoke background, and every other row is
 * transparent. Each recycled row keeps its text view in its tag to avoid repeated lookups.
 * mPreviousPosition is only stored and read back for callers; drawing here does not use it.
 */
package com.rendarix.createaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendarix.R;

/**
 * List of picker values; the row whose text equals the previous value is highlighted.
 */
public class CustomAdapterForSpinners extends BaseAdapter {

    private LayoutInflater mInflater;
    private String[] mValues;
    /**
     * While this is null, equals matches no row, so nothing is highlighted until setPrevValue is
     * called.
     */
    private String mPrevValue;
    private int mPreviousPosition = 0;

    public CustomAdapterForSpinners(Context context, String[] values) {
        mInflater = LayoutInflater.from(context);
        mValues = values;
    }

    public int getPreviousPosition() {
        return mPreviousPosition;
    }

    public void setPreviousPosition(int previousPosition) {
        mPreviousPosition = previousPosition;
    }

    public void setPrevValue(String prevValue) {
        mPrevValue = prevValue;
        // Redraws the visible rows so the highlight moves to the new value at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mValues.length;
    }

    @Override
    public Object getItem(int position) {
        return mValues[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_spinner_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.spinner_item_text);
            // The holder is kept in the view's tag so recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(mValues[position]);
        // Every row whose text equals the previous value is highlighted, so duplicate values would
        // all be highlighted.
        if (mValues[position].equals(mPrevValue)) {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.white_smoke));
        } else {
            // A recycled row must have its background reset, or a row highlighted earlier would
            // keep its colour at its new position.
            convertView.setBackgroundColor(convertView.getResources().getColor(android.R.color.transparent));
        }
        return convertView;
    }
}
