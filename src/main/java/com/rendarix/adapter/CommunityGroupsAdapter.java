/*
 * Lists community groups as rows with a name and a profile image, backed by a list that starts
 * empty and is replaced through setData. Each getView call reads a refresh flag from the app's
 * private preferences. Only when that flag is off does it bind the group at that position and load
 * its image through mImageFetcher. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.rendarix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendarix.R;
import com.rendarix.community.groups.RendarixGroup;
import com.rendarix.imagefetcher.ImageFetcher;

import java.util.ArrayList;

public class CommunityGroupsAdapter extends BaseAdapter {

    private final Activity activity;

    /**
     * Starts as an empty list, so getCount returns 0 until setData supplies groups.
     */
    private ArrayList<RendarixGroup> groupsList;

    /**
     * Must be assigned by the owner before rows are bound, because getView calls it without a null
     * check whenever the refresh flag is off.
     */
    public ImageFetcher mImageFetcher;

    public CommunityGroupsAdapter(FragmentActivity activity, int log_icon) {
        this.activity = activity;
        groupsList = new ArrayList<>();
    }

    private class ViewHolder {
        TextView mGroupName;
        ImageView mGroupProfileImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        SharedPreferences sharedPreferences;
        boolean isRefreshing;
        // The flag is read for every row. While it is true nothing is bound, so a recycled row
        // keeps the group it last showed and a newly inflated row stays unfilled.
        sharedPreferences = activity.getSharedPreferences(
                "application_preferences", Context.MODE_PRIVATE);
        isRefreshing = sharedPreferences.getBoolean(
                "isRefresing", false);

        // check if the view already exists
        // if so, no need to inflate and findViewById again!
        if (convertView == null) {
            // Inflate the custom row layout from your XML.
            // create a new "Holder" with subviews
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.community_listview_item, null);
            // hang onto this holder for future recyclage
            view.setTag(holder);

            // Runs only for freshly inflated rows. Recycled rows reuse a holder that already
            // points at the right subviews and already has its visibility set.
            initializeHolder(holder, view);

        } else {
            // skip all the expensive inflation/findViewById
            // and just get the holder you already made
            holder = (ViewHolder) convertView.getTag();
        }

        if (!isRefreshing) {
            final RendarixGroup rendarixGroupObject = groupsList.get(position);

            String imageURL = rendarixGroupObject.getGroupImage();
            // check for url
            if (imageURL != null && !imageURL.equals("")) {
                // Spaces are percent-encoded before loading, e.g. "a b.png" becomes "a%20b.png".
                imageURL = imageURL.replace(" ", "%20");
                mImageFetcher.setLoadingImage(R.drawable.default_profile);
                mImageFetcher.loadImage(imageURL, holder.mGroupProfileImage);
            } else {
                // With no usable URL, the default drawable is shown directly rather than set as a
                // loading placeholder.
                mImageFetcher.loadLocalImage(R.drawable.default_profile, holder.mGroupProfileImage);
            }

            holder.mGroupName.setText(rendarixGroupObject.getGroupName());
        }
        return view;
    }

    @Override
    public int getCount() {
        return groupsList == null ? 0 : groupsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Stores the given reference without copying it. The swap happens only while the current list
     * is non-null, so after setData(null) the field stays null and getCount reports 0.
     */
    public void setData(ArrayList<RendarixGroup> groupsList) {
        if (this.groupsList != null) {
            this.groupsList = groupsList;
        }
    }

    /**
     * Looks up the name and image views once per inflated row and hides the fields this list does
     * not use. The date is INVISIBLE, so it keeps its space, while the other two are GONE and
     * collapse.
     */
    private void initializeHolder(ViewHolder holder, View view) {
        holder.mGroupName = (TextView) view.findViewById(R.id.community_groupMemberName);
        holder.mGroupName.setVisibility(View.VISIBLE);

        view.findViewById(R.id.community_statusOrAddressText)
                .setVisibility(View.GONE);
        view.findViewById(R.id.community_nameText)
                .setVisibility(View.GONE);
        view.findViewById(R.id.community_dateText)
                .setVisibility(View.INVISIBLE);
        holder.mGroupProfileImage = (ImageView) view.findViewById(R.id.community_profileImageView);
    }
}
