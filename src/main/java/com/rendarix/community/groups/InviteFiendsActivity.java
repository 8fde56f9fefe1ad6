/*
 * Shows a list of friends for the user whose email is stored in preferences, so some can be picked
 * for a group, and then either sends group invites to the server or hands the picked ids back to
 * the calling screen. onStart builds the views and starts a BaseAsyncTask fetch, and the task
 * reports back through setOnProcessComplete. That callback routes by case value to
 * assignDataToView or onPostMethodForInviteFriends, both of which read the shared
 * ServerResonseValues singleton. A tap on a row reaches setAddIconOnClick, which toggles the id in
 * mSelectedFriendsIds, drops the row and then either calls the invite endpoint (when opened from
 * "group_profile") or sets the activity result.
 */
package com.rendarix.community.groups;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.adapter.CommunityFeedAdapter;
import com.rendarix.community.GenericObject;
import com.rendarix.community.TagConstants;
import com.rendarix.imagefetcher.ImageCache;
import com.rendarix.imagefetcher.ImageFetcher;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.ProcessCompleted;
import com.rendarix.view.RefreshTokenAsyncTask;

import java.util.ArrayList;

public class InviteFiendsActivity extends SuperActivity implements TagConstants, ProcessCompleted{
    private ArrayList<GenericObject> listOfUsersData;
    private CommunityFeedAdapter feedsAdapter;
    private ListView mListView;
    private ImageFetcher mImageFetcher;
    private ArrayList<String> totalTitleList;
    private String screenFrom;
    private String groupId;
    private String[] selectedFriendsList;
    /**
     * Ids picked so far, without duplicates. Refilled from selectedFriendsList each time friends
     * load, and toggled by setAddIconOnClick.
     */
    private ArrayList<String> mSelectedFriendsIds = new ArrayList<String>();

    /**
     * Extras are read once here. Without a bundle, screenFrom, groupId and selectedFriendsList
     * stay null, which later code treats as the plain friend-list mode with nothing preselected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            screenFrom = bundle.getString("screen_from");
            groupId  =  bundle.getString("groupid");
            selectedFriendsList = bundle.getStringArray("selectedfriends_array_key");
        }

    }

    /**
     * Views are rebuilt and friends reloaded on every start, so coming back to this screen
     * refetches the list and rebuilds the selection from selectedFriendsList.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initViews();
        loadFriendsDataFromServer();
    }

    private void initViews(){
        initToolbar();
        customizeToolbar(getString(R.string.icon_left_arrow),
                getString(R.string.community_title),
                "",
                false,
                View.GONE);
        mListView = (ListView) findViewById (R.id.invite_friends_ListView);
        initializeImageResources();
    }

    private void initializeImageResources(){
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this , "advocareimages");
        cacheParams.setMemCacheSizePercent(0.05f);
        mImageFetcher = new ImageFetcher(this, 100);
        mImageFetcher.addImageCache(cacheParams);

    }

    /**
     * Callback from BaseAsyncTask, keyed by the case value each request was started with. On
     * failure, only a failed friends load passes true as the finish flag, so a failed invite
     * leaves the screen open. No dialog is shown while one is already up, so repeated failures
     * don't stack.
     */
    @Override
    public void setOnProcessComplete(String response, int caseValue, int result) {
        if(result == BaseAsyncTask.SUCCESS){
            switch (caseValue){
                case CASE_FRIENDS_LIST:
                    assignDataToView();
                    break;
                case CASE_INVITE_FRIENDS:
                    onPostMethodForInviteFriends();
                    break;
            }
        }else{
            boolean finishStatus = false;
            if(caseValue == CASE_FRIENDS_LIST){
                finishStatus = true;
            }

            if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                AppDialogUtils.showDialogFinishActivity(this, getResources().getString(R.string.server_not_responding), finishStatus);
            }
        }
    }

    /**
     * In "group_profile" mode it asks for friends who may be invited to groupId; otherwise it asks
     * for the general friend list with the fixed "friends", "0", "-1" arguments. An unstored email
     * becomes "", and the reply comes back as CASE_FRIENDS_LIST.
     */
    private void loadFriendsDataFromServer() {
        if (Singleton.getSingletonObj().networkStatus(this)) {
            SharedPreferences prefs = getSharedPreferences("application_preferences", MODE_PRIVATE);
            String email_address = prefs.getString("email_id", "");
            String host, url;
            host = "https://api.service.example/api/";

            if(screenFrom!= null && screenFrom.equalsIgnoreCase("group_profile")){
                url = getBaseContext().getString(R.string.community_valid_friends_to_invite_url, host, email_address, groupId);
            }else {
                url = getBaseContext().getString(R.string.friend_list_url, host, email_address, "friends", "0", "-1");
            }
            new BaseAsyncTask(this, url, "normal", null, CASE_FRIENDS_LIST).execute();

        } else {
            if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
                showDialog(getString(R.string.no_network_info));
        }
    }

    /**
     * An expired-token message starts a token refresh but doesn't stop the rest. A "Failed" status
     * in any letter case shows the message with the finish flag, any other status only toasts it,
     * and a null status or message just closes the activity.
     */
    private void onPostMethodForInviteFriends() {

        if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage()) && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
            new RefreshTokenAsyncTask(this).execute();
        }

        if (ServerResonseValues.getObject().getResponseStatus() != null && ServerResonseValues.getObject().getResponseMessage() != null) {
            if (ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("Failed")) {
                AppDialogUtils.showDialogFinishActivity(this, ServerResonseValues.getObject().getResponseMessage(), true);
            } else {
                Debug.toastValid(this, ServerResonseValues.getObject().getResponseMessage());
            }
        } else {
            finish();
        }
    }

    /**
     * A "Failed" status shows its message when it has one and leaves the current list as it is.
     * Otherwise the list is replaced and the selection rebuilt, and an empty or null list shows a
     * "no friends" alert whose OK closes the activity.
     */
    private void assignDataToView() {

        final String resMessage = ServerResonseValues.getObject().getResponseMessage();
        if (!TextUtils.isEmpty(resMessage) && resMessage.contains("Your token is expired")) {
            new RefreshTokenAsyncTask(this).execute();
        }

        if (ServerResonseValues.getObject().getResponseStatus() != null && ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("Failed")) {
            if (resMessage != null && !resMessage.isEmpty())
                showDialog(resMessage);
        } else {
            listOfUsersData = ServerResonseValues.getObject().getFriends_List();
            totalTitleList = new ArrayList<String >();
            totalTitleList.add("1");
            // Cleared before refilling so picks from an earlier load or tap don't carry over into
            // a reload.
            mSelectedFriendsIds.clear();
            if(listOfUsersData != null && listOfUsersData.size() > 0){

              // Preselected ids are used only outside "group_profile" mode, with duplicates
              // skipped: ["7","7","9"] becomes [7, 9].
              if(screenFrom == null || !screenFrom.equalsIgnoreCase("group_profile")){
                  if(selectedFriendsList != null && selectedFriendsList.length > 0){
                      for(int j=0; j< selectedFriendsList.length;j++){
                          if(!mSelectedFriendsIds.contains(selectedFriendsList[j])){
                              mSelectedFriendsIds.add(selectedFriendsList[j]);
                          }

                      }
                  }
              }
              setAdapter();
            }else{
                AppDialogUtils.setAlertDialog(this, getString(R.string.rendarix_text), getString(R.string.no_friends_found_text), getString(android.R.string.ok), null, new AlertCallback() {
                    @Override
                    public void alertAction(boolean action) {
                        if (action) {
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * A new adapter is built on each load and given the current list and this activity.
     */
    private void setAdapter() {
        this.feedsAdapter = new CommunityFeedAdapter(this, R.drawable.camera);
        feedsAdapter.setIsInviteFriendsData(true);
        feedsAdapter.setData(listOfUsersData);
        feedsAdapter.setActivityName(this);
        mListView.setAdapter(feedsAdapter);
    }

    /**
     * The URL carries the email, groupId, the comma-joined picks from idsForInvite and a time
     * string from ConvertDateToServerTimezone("GMT"). The network is checked only after the URL is
     * built, and the reply returns as CASE_INVITE_FRIENDS.
     */
    private void invitingFriendsApiCall(){
        String host, url;
        host = "https://api.service.example/api/";
        SharedPreferences prefs = getSharedPreferences("application_preferences", MODE_PRIVATE);
        String email_address = prefs.getString("email_id", "");
        String serverTime = Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT");
        url = getBaseContext().getString(R.string.community_invite_to_group_url, host, email_address, groupId,idsForInvite(),serverTime);
        if (Singleton.getSingletonObj().networkStatus(this)) {
            new BaseAsyncTask(this, url, "normal", null, CASE_INVITE_FRIENDS).execute();
        } else if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
            showDialog(getString(R.string.no_network_info));
    }

    /**
     * Joins the picked ids with commas, skips any id equal to "0" and strips the trailing comma.
     * For example, ["12","0","34"] gives "12,34", while an empty selection or one holding only "0"
     * gives "".
     */
    private String idsForInvite(){
        StringBuilder builder = new StringBuilder();
        for (String friendId : mSelectedFriendsIds) {
            if(!friendId.equalsIgnoreCase("0")) {
                builder.append(friendId).append(",");
            }
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString().trim();
    }

    /**
     * Copies the selection in order for the result intent; unlike idsForInvite it keeps "0" ids.
     */
    private String[] idsArrayForInvite(){
        String ids[] = new String[mSelectedFriendsIds.size()];
        for(int i=0; i< mSelectedFriendsIds.size();i++){
            ids[i] = mSelectedFriendsIds.get(i);
        }
        return ids;
    }


    /**
     * OK-only alert whose callback does nothing, so it only informs the user.
     */
    private void showDialog(String message) {
        AppDialogUtils.setAlertDialog(this, getString(R.string.rendarix_text), message, getString(android.R.string.ok), null, new AlertCallback() {
            @Override
            public void alertAction(boolean action) {
            }

        });
    }

    /**
     * The view's tag must hold the row's GenericObject. The id is added if absent and removed if
     * present, and this toggle happens even when offline, where no row is removed and nothing is
     * sent.
     */
    public void setAddIconOnClick(View view){
        GenericObject userObj = (GenericObject)view.getTag();

        if(!mSelectedFriendsIds.contains(userObj.getId())){
            mSelectedFriendsIds.add(userObj.getId());
        }else{
            mSelectedFriendsIds.remove(userObj.getId());
        }

        if (Singleton.getSingletonObj().networkStatus(this)) {
            if(listOfUsersData.contains(userObj)){
                listOfUsersData.remove(userObj);
                feedsAdapter.notifyDataSetChanged();
            }
            // finish() doesn't return, so the invite call or result code below still runs within
            // this same tap.
            if(listOfUsersData.size() == 0){
                finish();
            }

            // Every id picked so far is sent or returned, not only the one just tapped. In
            // "group_profile" mode each tap sends an invite request for the whole selection;
            // otherwise the result intent is replaced each time with the full array.
            if( idsArrayForInvite().length > 0){
                if(screenFrom!= null && screenFrom.equalsIgnoreCase("group_profile")){
                    invitingFriendsApiCall();
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("friendslistarray_key", idsArrayForInvite());
                    setResult(RESULT_OK,intent);
                }
            }else {
                if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                    showDialog(getString(R.string.please_select_atleast_one_friend));
                }
            }

        } else {
            if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
                showDialog(getString(R.string.no_network_info));
        }

    }
}
