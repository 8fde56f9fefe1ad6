/*
 * Renders one list of GenericObject rows in three modes chosen by setters: the community feed, the
 * invite-friends screen and the group-members screen. getView inflates or recycles a row, resets
 * the views that the modes change, shows the controls of the current mode, and then updateData
 * fills the text, image, request buttons, arrow and delete action from the object at that
 * position. Callers supply the list through setData and set the mode flags, listeners, group id
 * and owner email before rows are bound. Deleting a member removes its row here and sends the
 * request through a background task that reports back to the hosting activity.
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
import com.rendarix.community.TagConstants;
import com.rendarix.community.groups.InviteFiendsActivity;
import com.rendarix.customviews.ImageTextView;
import com.rendarix.imagefetcher.ImageCache;
import com.rendarix.imagefetcher.ImageFetcher;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.ProcessCompleted;

import java.util.ArrayList;

/**
 * CommunityFeedAdapter.java :
 * 
 * Responsible for invoking the BaseAdapter and maintains feed
 * List of timeline.
 * 
 */
public class CommunityFeedAdapter extends BaseAdapter {

  private final Activity activity;
  private boolean isInviteFriends;
  private InviteFiendsActivity inviteFrndActivity;
  /**
   * Rows to render. setData replaces this reference and deleteSelectedUserApi removes from it, so
   * getCount and getView read the current list.
   */
  private ArrayList<GenericObject> feedList;
  public ImageFetcher mImageFetcher;
  private View.OnClickListener requestAcceptListener;
  private View.OnClickListener requestRejectListener;
  private boolean isRequired;
  /**
   * Position stored by the last delete click, read by deleteSelectedUserApi to pick the row to
   * remove.
   */
  private int deleteIndex;
  private boolean isGroupMembersScreen;
  /**
   * On the group-members screen, the row whose email matches this value (ignoring case) gets no
   * delete action.
   */
  private String ownerEmailID = "";
  private String mGroupId;

  public CommunityFeedAdapter(Activity fragmentActivity, int profilePicWidthHeight) {
    activity = fragmentActivity;
    feedList = new ArrayList<GenericObject>();

    // One image cache serves every row, with its memory-cache share set to 0.05, that is 5
    // percent.
    ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(fragmentActivity, "advocareimages");
    cacheParams.setMemCacheSizePercent(0.05f);
    mImageFetcher = new ImageFetcher(fragmentActivity, 100);
    mImageFetcher.addImageCache(cacheParams);
  }

  static class ViewHolder {
    TextView name;
    TextView groupMemberName;
    TextView postedDate;
    TextView statusOrLocation;

    ImageView profileImage;

    TextView rightArrow;

    TextView deleteBtn;
    ImageView addIcon;
    ImageView acceptRequestButton;
    ImageView rejectRequestButton;

    View separator;

    ImageTextView imageviewLogo;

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

    // Recycled rows keep their earlier visibilities, so the arrow, add icon and date are reset
    // here before the mode branches show what this mode needs; updateData may still change the
    // arrow afterwards.
    holder.rightArrow.setVisibility(View.GONE);

    holder.addIcon.setVisibility(View.GONE);
    holder.postedDate.setVisibility(View.INVISIBLE);

    // Invite mode shows the add icon and sends its clicks to onClickListener; updateData stores
    // the row object in the icon's tag.
    if (isInviteFriends) {

      holder.addIcon.setVisibility(View.VISIBLE);
      holder.addIcon.setPadding(0, 0, (int) activity.getResources().getDimension(R.dimen.dimen_2),
          (int) activity.getResources().getDimension(R.dimen.invite_frnd_icon_padding));
      holder.postedDate.setVisibility(View.GONE);
      holder.addIcon.setOnClickListener(onClickListener);

    } else {

      if (isGroupMembersScreen) {

        // The group-members screen hides the feed fields and shows the delete button and the
        // member-name view in place of the name view.
        holder.postedDate.setVisibility(View.GONE);
        holder.deleteBtn.setVisibility(View.VISIBLE);
        holder.separator.setVisibility(View.GONE);
        holder.groupMemberName.setVisibility(View.VISIBLE);
        holder.name.setVisibility(View.GONE);
        holder.postedDate.setVisibility(View.GONE);
        holder.statusOrLocation.setVisibility(View.GONE);
      } else {
        holder.postedDate.setVisibility(View.VISIBLE);
        holder.rightArrow.setVisibility(View.VISIBLE);
      }
    }

    updateData(holder, position);

    int color = activity.getResources().getColor(R.color.white);
    // for rendering alternate colors in the list view
    if (isGroupMembersScreen) {

      // Even positions get the alternate colour and odd positions white, so position 0 is shaded
      // and position 1 is white; only the group-members screen sets a row background.
      if (position % 2 != 1) {
        color = activity.getResources().getColor(R.color.list_alternative);
      }

      convertView.setBackgroundColor(color);
    }
    return convertView;
  }

  /**
   * Each child view is looked up once when a row is inflated, and recycled rows reuse the
   * references through the row tag.
   */
  private void initializeHolder(ViewHolder holder, View convertView) {
    holder.name = (TextView) convertView.findViewById(R.id.community_nameText);
    holder.postedDate = (TextView) convertView.findViewById(R.id.community_dateText);
    holder.groupMemberName = (TextView) convertView.findViewById(R.id.community_groupMemberName);
    holder.statusOrLocation = (TextView) convertView.findViewById(R.id.community_statusOrAddressText);
    holder.rightArrow = (TextView) convertView.findViewById(R.id.community_rightArrow);
    holder.deleteBtn = (TextView) convertView.findViewById(R.id.community_delete);
    holder.addIcon = (ImageView) convertView.findViewById(R.id.invite_addFriendButton);

    holder.acceptRequestButton = (ImageView) convertView.findViewById(R.id.community_acceptRequest);
    holder.rejectRequestButton = (ImageView) convertView.findViewById(R.id.community_rejectRequest);
    holder.profileImage = (ImageView) convertView.findViewById(R.id.community_profileImageView);
    holder.separator = convertView.findViewById(R.id.members_separator);
    holder.imageviewLogo = (ImageTextView) convertView.findViewById(R.id.community_profile_logo);
  }

  /**
   * Needed before any add icon is clicked in invite mode, because onClickListener calls this
   * activity.
   */
  public void setActivityName(InviteFiendsActivity inviteFiendsActivity) {
    this.inviteFrndActivity = inviteFiendsActivity;
  }

  private void updateData(ViewHolder holder, final int position) {

    String nameText = "";
    String imageUrl = "";

    // A true "isRefresing" flag in the shared preferences skips binding entirely, so the row keeps
    // whatever it showed before.
    SharedPreferences preferences = activity.getSharedPreferences("application_preferences", activity.MODE_PRIVATE);
    boolean isRefreshing = preferences.getBoolean("isRefresing", false);

    if (!isRefreshing) {

      GenericObject currentObj = feedList.get(position);
      // Setting list item as an object to the name textview
      holder.name.setTag(currentObj);
      int identifier = currentObj.getIdentifier();
      String feedResponseImage = currentObj.getImgUrl();

      // Identifier 12 takes the name and picture from the personal details in ServerResonseValues.
      // With first name "A" and last name "B" the result is "A B"; an empty last name leaves just
      // "A".
      if (identifier == 12) {
        // name and image from the user's personal details
        GenericObject personalDetailObject = ServerResonseValues.getObject().getPersonalDetails();
        if (personalDetailObject != null) {
          nameText = personalDetailObject.getFname();
          if ((nameText != null && personalDetailObject.getLname() != null)
              && !personalDetailObject.getLname().equals("")) {
            String lastName = personalDetailObject.getLname();
            nameText = nameText + " " + lastName;
          }
          if (personalDetailObject.getImgUrl() != null && !personalDetailObject.getImgUrl().equalsIgnoreCase("")) {
            String url = personalDetailObject.getImgUrl();
            // Spaces in the URL are encoded, so "a b.png" becomes "a%20b.png".
            imageUrl = url.replace(" ", "%20");
          }
        }
      } else if (identifier == 1 && position == 0) {

        // first entry shows the app name text and the feed image
        nameText = activity.getString(R.string.rendarix_text);
        if (feedResponseImage != null && !feedResponseImage.equalsIgnoreCase("")) {
          imageUrl = feedResponseImage.replace(" ", "%20");
        }

      } else {

        if (feedResponseImage != null && !feedResponseImage.equalsIgnoreCase("")) {
          imageUrl = feedResponseImage.replace(" ", "%20");
        }

        // Other rows use the object's own names. With no first name, the name falls back to the
        // personal-details first name, and if that is null or the lookup throws, to the app name
        // string.
        nameText = currentObj.getFname();
        if (nameText != null) {
          if (nameText != null && currentObj.getLname() != null && !currentObj.getLname().equals("")) {
            String lastName = currentObj.getLname();
            nameText = nameText + " " + lastName;
          }

        } else {
          try {
            nameText = ServerResonseValues.getObject().getPersonalDetails().getFname();
          } catch (Exception e) {

          }
        }
        if (nameText == null) {
          nameText = activity.getString(R.string.rendarix_text);
        }
      }

      // Outside invite mode a non-empty message is shown. Otherwise the address is shown, and the
      // add icon is tagged with the row object for the invite click handler.
      if (!isInviteFriends && currentObj.getMessage() != null && !currentObj.getMessage().equals("")) {
        holder.statusOrLocation.setText(currentObj.getMessage());
      } else {
        holder.statusOrLocation.setText(currentObj.getAddress());
        holder.addIcon.setTag(currentObj);
      }

      if (feedList.get(position).getTime() != null) {
        // The time string gets a trailing space before Singleton converts it to local time for
        // display.
        String postDate = currentObj.getTime();
        postDate = postDate + " ";
        String convertedDateTime = Singleton.getSingletonObj().ConvertServerDateTimeToLocalTimezoneForFeed(postDate);
        holder.postedDate.setText(convertedDateTime);
      }

      // accept and decline options are shown only for identifiers 2, 3 and 4
      if (identifier != 0 && (identifier == 4 || identifier == 3 || identifier == 2)) {
        // Storing the position in the tags lets the shared accept and reject listeners tell which
        // row was pressed.
        holder.acceptRequestButton.setTag(position);
        holder.rejectRequestButton.setTag(position);
        holder.acceptRequestButton.setVisibility(View.VISIBLE);
        holder.rejectRequestButton.setVisibility(View.VISIBLE);
        if (requestRejectListener != null) {
          holder.rejectRequestButton.setOnClickListener(requestRejectListener);
        }

        if (requestAcceptListener != null) {
          holder.acceptRequestButton.setOnClickListener(requestAcceptListener);
        }
      } else {
        holder.acceptRequestButton.setVisibility(View.GONE);
        holder.rejectRequestButton.setVisibility(View.GONE);
      }

      String actionType = currentObj.getActionType();
      // image logo only for a first "rendarixPost" entry outside the group members and invite screens
      if (!isGroupMembersScreen && !isInviteFriends && position == 0 && actionType != null
          && actionType.equals("rendarixPost")) {
        holder.imageviewLogo.setVisibility(View.VISIBLE);
        holder.profileImage.setVisibility(View.GONE);
      } else {// for rest of the times there wont be any logo visible

        holder.imageviewLogo.setVisibility(View.GONE);
        holder.profileImage.setVisibility(View.VISIBLE);
        // sets either dynamic or static url
        if (!imageUrl.equalsIgnoreCase("")) {
          imageUrl = imageUrl.replace(" ", "%20");
          mImageFetcher.setLoadingImage(R.drawable.default_profile);
          Log.e("Feeds Url", imageUrl);
          mImageFetcher.loadImage(imageUrl, holder.profileImage);
        } else {
          mImageFetcher.loadLocalImage(R.drawable.default_profile, holder.profileImage);
        }
      }

      // here check whether the message have navigation or not
      if ((identifier == 5 || identifier == 12) && isNavigationRequired(actionType)) {
        // The arrow is shown, then hidden again when the post id has no colon, unless the action
        // is "joingroup". For example, "42" splits into one part and hides the arrow, while "g:42"
        // splits into two parts and keeps it.
        String[] postIdParts = currentObj.getPostId().trim().split(":");
        holder.rightArrow.setVisibility(View.VISIBLE);
        if (actionType != null && !actionType.equals("joingroup")) {
          if (postIdParts.length == 1) {
            holder.rightArrow.setVisibility(View.GONE);
          }
        }
      } else if (isGroupMembersScreen && !ownerEmailID.equalsIgnoreCase(feedList.get(position).getEmail())) {

        // The owner's own row fails the email check and falls to the else branch, so it gets no
        // delete action. This listener stores the position in deleteIndex and deletes that member
        // when the network is up; otherwise it shows a no-network toast.
        holder.deleteBtn.setTag(position);

        // Delete "group member" (one by one)
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {

            deleteIndex = position;
            if (Singleton.getSingletonObj().networkStatus(activity)) {
              deleteSelectedUserApi();
            } else {

              Debug.toastValid(activity, activity.getResources().getString(R.string.no_network_info));
            }

          }
        });

      } else {
        // Rows that need neither navigation nor deletion hide both controls.
        holder.deleteBtn.setVisibility(View.GONE);
        holder.rightArrow.setVisibility(View.GONE);
      }

      if (isGroupMembersScreen) {
        holder.groupMemberName.setText(nameText);
      }

      if (actionType != null) {
        // A "rendarixPost" with identifier 1 shows the arrow even if a branch above hid it.
        if (actionType.equals("rendarixPost") && identifier == 1) {
          holder.rightArrow.setVisibility(View.VISIBLE);

        }
      }

      if (!isGroupMembersScreen && !isInviteFriends) {
        if (holder.name != null) {
          if (holder.name.getVisibility() == View.VISIBLE) {
            int color = activity.getResources().getColor(R.color.menu_text);

            // Unread posts, whose read flag is "false" in any case, get the highlight colour and
            // all other posts get menu_text. This applies only on the plain feed and only while
            // the name view is visible.
            if (currentObj.getPostHasRead() != null && currentObj.getPostHasRead().equalsIgnoreCase("false")) {
              color = activity.getResources().getColor(R.color.home_optional_products_color);
            } else {
              color = activity.getResources().getColor(R.color.menu_text);
            }
            holder.name.setTextColor(color);

          }
        }
      }

      holder.name.setText(nameText);

    }
  }

  /**
   * One listener serves every add icon; the clicked view carries its row object in its tag.
   */
  View.OnClickListener onClickListener = new View.OnClickListener() {
    public void onClick(View view) {

      // On clicking the addIcon to add an friend
      inviteFrndActivity.setAddIconOnClick(view);
    }

  };


  @Override
  public int getCount() {
    return feedList.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  private void deleteSelectedUserApi() {

    // deleteIndex holds the position stored by the most recent delete click.
    int index = deleteIndex;
    SharedPreferences preferences = activity.getSharedPreferences("application_preferences", activity.MODE_PRIVATE);
    String email_address = preferences.getString("email_id", "");
    // The friends list held by ServerResonseValues is emptied before the member is removed.
    if (ServerResonseValues.getObject().getFriends_List() != null) {
      if (ServerResonseValues.getObject().getFriends_List().size() > 0) {
        ServerResonseValues.getObject().getFriends_List().clear();
      }
    }
    String host = "https://api.sample-host.example/app/";

    String friendId = null;
    if (feedList != null) {
      friendId = feedList.get(index).getId();
    }
    // The row leaves the list and the view refreshes before any request is sent, so the removal
    // shows even when no request follows.
    feedList.remove(index);
    notifyDataSetChanged();

    // A request is sent only when both the group id and the removed row's id are known. The URL is
    // built from the group_members_delete_url string with host, stored email, group id and member
    // id, in that order.
    if (mGroupId != null) {
      if (friendId != null) {
        // Delete the member from the group
        String url = activity.getString(R.string.group_members_delete_url, host, email_address, mGroupId, friendId);
        // The result goes to the hosting activity with CASE_GROUP_MEMBERS_DELETE; that activity
        // must implement ProcessCompleted or this cast throws ClassCastException.
        BaseAsyncTask task = new BaseAsyncTask(activity, (ProcessCompleted) activity, url, "normal", null, TagConstants.CASE_GROUP_MEMBERS_DELETE);
        task.execute();
      }
    }

  }

  /**
   * Switches to invite mode; the next bind shows add icons instead of dates.
   */
  public void setIsInviteFriendsData(boolean isInviteFriends) {
    this.isInviteFriends = isInviteFriends;
  }

  /**
   * A null action type gives false, and so do "post", "phase", "acceptedCoach" and
   * "acceptedFriend" compared ignoring case. Any other type gives true, for example "joingroup".
   */
  private boolean isNavigationRequired(String actionType) {
    boolean isCorrectType = false;
    if (actionType != null) {
      if (!actionType.equalsIgnoreCase("post")
          && !actionType.equalsIgnoreCase("phase")
          && !actionType.equalsIgnoreCase("acceptedCoach")
          && !actionType.equalsIgnoreCase("acceptedFriend")) {
        isCorrectType = true;
      } else {
        isCorrectType = false;
      }
    }
    return isCorrectType;
  }

  /**
   * Group-members mode shows delete buttons and member names and shades alternate rows.
   */
  public void setGroupMembers(boolean isGroupMembers) {
    isGroupMembersScreen = isGroupMembers;

  }

  public void setOwnerEmailID(String ownerEmailID) {
    this.ownerEmailID = ownerEmailID;

  }

  /**
   * Without a group id, deleting a member removes the row but sends no request.
   */
  public void setGroupId(String mGroupId) {

    this.mGroupId = mGroupId;

  }

  /**
   * This keeps the caller's list itself rather than a copy, so removals in deleteSelectedUserApi
   * change that list too. Nothing is notified here, so notifyDataSetChanged is needed for the list
   * to redraw.
   */
  public void setData(ArrayList<GenericObject> feedResponse) {
    if (feedList != null) {
      feedList = feedResponse;
    }

  }

  /**
   * The listeners are attached only to the accept and reject buttons of request rows, and a null
   * listener leaves that button's current listener in place.
   */
  public void setListener(final View.OnClickListener acceptListener, final View.OnClickListener rejectListener) {

    requestAcceptListener = acceptListener;
    requestRejectListener = rejectListener;

  }

  /**
   * The flag is only stored and returned here; nothing in this class reads it.
   */
  public boolean isRequired() {

    return isRequired;
  }

  public void setRequired(boolean isRequired) {
    this.isRequired = isRequired;
  }
}
