/*
 * Adapts a list of GenericObject users into user_list_with_image rows, each showing the first and
 * last name joined by a space and the address. Rows are reused through convertView. The list is
 * kept as passed, not copied, so later changes to it show after notifyDataSetChanged.
 */
package com.rendarix.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendarix.R;
import com.rendarix.community.GenericObject;

import java.util.ArrayList;

/**
 * Plain list of the users a daily log can be shared with: name and location.
 */
public class DailyLogShareAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<GenericObject> mUsers;

    public DailyLogShareAdapter(Context context, ArrayList<GenericObject> users) {
        mInflater = LayoutInflater.from(context);
        mUsers = users;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public GenericObject getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is offered for reuse; both texts are set again every
        // time.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_list_with_image, parent, false);
        }
        GenericObject user = mUsers.get(position);
        ((TextView) convertView.findViewById(R.id.textview_recipient_name))
                .setText(user.getFname() + " " + user.getLname());
        ((TextView) convertView.findViewById(R.id.textview_recipient_location))
                .setText(user.getAddress());
        return convertView;
    }
}
