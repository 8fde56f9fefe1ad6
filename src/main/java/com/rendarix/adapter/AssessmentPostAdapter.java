/*
 * Adapter for a posted assessment. It pairs each value with the label at the same index of a
 * string-array resource and formats the value by its position: feet and inches for row 0, pounds
 * for row 1, an inch mark for rows 2 to 5 and the raw text after that. Only as many rows are shown
 * as both lists can fill.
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
 * Read-only rows of a posted assessment: height, weight, chest, waist, hips, thigh, then the
 * energy, sleep and wellness ratings, each with its label.
 */
public class AssessmentPostAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<String> mValues;
    private String[] mLabels;

    public AssessmentPostAdapter(Context context, ArrayList<String> values) {
        mInflater = LayoutInflater.from(context);
        mValues = values;
        mLabels = context.getResources().getStringArray(R.array.assessment_post_labels);
    }

    @Override
    public int getCount() {
        // The smaller size keeps both indexes in range; for example, 10 values and 9 labels give 9
        // rows.
        return Math.min(mValues.size(), mLabels.length);
    }

    @Override
    public Object getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.assessment_post_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.assessment_post_label)).setText(mLabels[position]);
        ((TextView) convertView.findViewById(R.id.assessment_post_value))
                .setText(formatValue(position, mValues.get(position)));
        return convertView;
    }

    /** Height arrives in inches and is shown as feet and inches, like the assessment pickers. */
    private String formatValue(int position, String value) {
        // Null or empty values show as blank, which also keeps parseInt from receiving them.
        if (value == null || value.length() == 0) {
            return "";
        }
        if (position == 0) {
            int inches = Integer.parseInt(value);
            // Example: 70 gives 70 / 12 = 5 and 70 % 12 = 10, shown as 5' 10"; a value that is not
            // an integer makes parseInt throw.
            return inches / 12 + "' " + inches % 12 + "\"";
        } else if (position == 1) {
            return value + " lbs";
        } else if (position <= 5) {
            // Rows 2 to 5 get an inch mark, and later rows fall through unchanged.
            return value + "\"";
        }
        return value;
    }
}
