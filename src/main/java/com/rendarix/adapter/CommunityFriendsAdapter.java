/*
 * Binds a list of GenericObject friends into community_listview_item rows, showing each friend's
 * full name, address and profile picture. getView inflates or recycles a row and caches its child
 * views in a ViewHolder through the row tag, and updateFriendsData fills them from the object at
 * that position. The list comes from setData. Images go through the public mImageFetcher, which
 * the constructor leaves unset, so it is assigned before rows are bound.
 */
package com.rendarix.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendarix.R;
import com.rendarix.community.GenericObject;
import com.rendarix.imagefetcher.ImageFetcher;

import java.util.ArrayList;

/**
 * 
 * CommunityFriendsAdapter.java :
 * 
 * Responsible for invoking the BaseAdapter and maintains
 * friend List of timeline.
 * 
 */
public class CommunityFriendsAdapter extends BaseAdapter {

  private final Activity activity;

  private ArrayList<GenericObject> friendList;
  /**
   * The constructor leaves this null, and updateFriendsData calls it for every bound row, so it
   * must be assigned first.
   */
  public ImageFetcher mImageFetcher;

  public CommunityFriendsAdapter(Activity fragmentActivity, int profilePicWidthHeight) {
    activity = fragmentActivity;
    friendList = new ArrayList<GenericObject>();

  }

  static class ViewHolder {
    TextView name;
    TextView postedDate;
    TextView statusOrLocation;

    ImageView profileImage;

    TextView rightArrow;
  }

  @SuppressWarnings("deprecation")
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder holder = null;
    if (convertView == null) {

      holder = new ViewHolder();

      convertView = LayoutInflater.from(activity).inflate(R.layout.community_listview_item, null);
      convertView.setTag(holder);

      initializeHolder(holder, convertView);

    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    updateFriendsData(holder, position);

    return convertView;
  }

  private void initializeHolder(ViewHolder holder, View convertView) {
    holder.name = (TextView) convertView.findViewById(R.id.community_nameText);
    holder.postedDate = (TextView) convertView.findViewById(R.id.community_dateText);
    holder.statusOrLocation = (TextView) convertView.findViewById(R.id.community_statusOrAddressText);
    holder.rightArrow = (TextView) convertView.findViewById(R.id.community_rightArrow);
    holder.profileImage = (ImageView) convertView.findViewById(R.id.community_profileImageView);

    // The date view is hidden once, when the row is inflated, and nothing here shows it again.
    holder.postedDate.setVisibility(View.INVISIBLE);
  }

  private void updateFriendsData(ViewHolder holder, int position) {

    // When the shared "isRefresing" flag is true, no data is bound and the row keeps its previous
    // contents.
    SharedPreferences preferences = activity.getSharedPreferences("application_preferences", activity.MODE_PRIVATE);
    boolean isRefreshing = preferences.getBoolean("isRefresing", false);

    if (!isRefreshing) {

      GenericObject genericObject = friendList.get(position);
      // The names are joined with one space, so first name "A" and last name "B" give "A B".
      holder.name.setText(genericObject.getFname() + " " + genericObject.getLname());
      holder.statusOrLocation.setText(genericObject.getAddress());

      String profileImageUrl = genericObject.getImgUrl();
      Log.e("ProfileImage URL= ", String.valueOf(profileImageUrl));

      if (profileImageUrl != null && !profileImageUrl.equalsIgnoreCase("")) {
        // Spaces are encoded, so "a b.png" becomes "a%20b.png"; a null or empty URL loads the
        // default profile drawable instead.
        profileImageUrl = profileImageUrl.replace(" ", "%20");

        mImageFetcher.setLoadingImage(R.drawable.default_profile);
        mImageFetcher.loadImage(profileImageUrl, holder.profileImage);
      } else {

        mImageFetcher.loadLocalImage(R.drawable.default_profile, holder.profileImage);
      }

    }
  }

  /**
   * This keeps the caller's list itself rather than a copy; notifyDataSetChanged is needed for the
   * list to redraw.
   */
  public void setData(ArrayList<GenericObject> friendsData) {
    if (friendList != null) {
      friendList = friendsData;
    }
  }

  @Override
  public int getCount() {
    return friendList.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }
}
