/*
 * Shows one group's profile (name, description, picture) above a feed of its posts, and lets the
 * user join, leave, delete, invite, post or edit according to their membership status. onResume
 * clears the feed and starts a details request through BaseAsyncTask. The result arrives in
 * setOnProcessComplete, which reads the shared ServerResonseValues singleton and calls
 * assignGroupDetails to fill the header, set the buttons and prepend the first posts. Swipe
 * refresh and load-more call refresh_loadmore on a background thread and then merge the
 * singleton's post list into postList. req_SentTime_Group is the time cursor for newer posts, and
 * the last post's time is the cursor for older ones. Every request reads and recycles the same
 * singleton, so its contents belong to whichever request filled it last.
 */
package com.rendarix.community.groups;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.adapter.CommunityFeedAdapter;
import com.rendarix.community.GenericObject;
import com.rendarix.community.SaxHandler_Community;
import com.rendarix.community.TagConstants;
import com.rendarix.community.feed.CommunityPostActivity;
import com.rendarix.custom_widget.LoadMoreListView;
import com.rendarix.imagefetcher.ImageCache;
import com.rendarix.imagefetcher.ImageFetcher;
import com.rendarix.network.ConnectionManager;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.ProcessCompleted;
import com.rendarix.view.RefreshTokenAsyncTask;

import java.util.ArrayList;

/**
 * setOnProcessComplete handles the case values that this class passes to BaseAsyncTask and
 * GroupApiAction.
 */
public class GroupProfileActivity extends SuperActivity implements View.OnClickListener, ProcessCompleted, TagConstants,
		SwipeRefreshLayout.OnRefreshListener {

	private TextView mGroupName, mGroupDesc, mGroupJoin, mGroupInvite, mGroupEdit, mGroupPost;
	private ListView mListViewProfileGroups;

	private Context context;
	/**
	 * Posts shown in the feed, newest first: refreshes prepend newer posts and load-more appends
	 * older ones, and assignDataToFeed hands the list to the adapter.
	 */
	private ArrayList<GenericObject> postList = new ArrayList<GenericObject>();
	private CommunityFeedAdapter feedAdapter;
	private String groupName;
	private ImageView mGroupProfileImage;
	/**
	 * Time cursor sent with refresh requests. It is set when a details request starts and is moved
	 * to the server's latest requested time after each prepend.
	 */
	private String req_SentTime_Group;
	/**
	 * Keeps a repeated tap on Edit from opening the editor twice; only initViews resets it.
	 */
	private boolean editPressed;
	private String groupId;

	private RendarixGroup groupDetails;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RelativeLayout mRefreshView;
	/**
	 * True from the start of a details request until any callback or a cancel of the request's
	 * dialog; while it is set, onResume starts no new request.
	 */
	private boolean isGroupApiRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_profile);
		// Needs an extras bundle on the intent; if groupId is null, onResume never requests
		// details.
		groupId = getIntent().getExtras().getString("groupId");
		context = this;
		initViews();

	}

	private void initViews() {
		editPressed = false;
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
		mRefreshView = (RelativeLayout) findViewById(R.id.refresh_scroll_layout);
		mGroupName = (TextView) findViewById(R.id.group_detailed_Name);
		mGroupProfileImage = (ImageView) findViewById(R.id.group_detailed_profileImage);
		mGroupDesc = (TextView) findViewById(R.id.group_detailed_Desc);
		mListViewProfileGroups = (ListView) findViewById(R.id.group_detailed_ListView);
		mGroupJoin = (TextView) findViewById(R.id.group_join);
		mGroupInvite = (TextView) findViewById(R.id.group_invite);
		((TextView) findViewById(R.id.backButton)).setOnClickListener(this);
		mGroupEdit = (TextView) findViewById(R.id.editButton);
		mGroupPost = (TextView) findViewById(R.id.group_post);
		mGroupEdit.setOnClickListener(editMode_ForGroupScreen);
		mGroupPost.setOnClickListener(this);
		mGroupJoin.setOnClickListener(this);
		mGroupInvite.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// Must run before initializeImageResources, which stores the image fetcher inside
		// feedAdapter.
		setAdapter();
		initializeImageResources();

	}

	private void setAdapter() {
		feedAdapter = new CommunityFeedAdapter(GroupProfileActivity.this, R.drawable.camera);
		mListViewProfileGroups.setAdapter(feedAdapter);
		feedAdapter.setRequired(false);
		((LoadMoreListView) mListViewProfileGroups).setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				new LoadMoreDataTask().execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, the first one and each return from the post or invite screens, drops the
		// feed and reloads details and the first page, unless a details request is still running.
		if (!isGroupApiRunning && groupId != null) {
			/** change in d adapter list **/
			postList.clear();
			feedAdapter.notifyDataSetChanged();
			showGroupDetails_ApiCall(groupId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.group_post:
			navigateToPostScreen();

			break;
		case R.id.group_join:
			// Declared final so that the delete confirmation callback below can use it.
			final GroupApiAction apiActionClassObject = new GroupApiAction(this, this);
			String buttonText = mGroupJoin.getText().toString();
			// The label set by assignGroupDetails picks the action. Join and Leave are sent at
			// once; Delete, shown only to the owner, waits for the user to confirm.
			if (buttonText.equalsIgnoreCase(getResources().getString(R.string.join))) {
				apiActionClassObject.groupJoin_Leave_Requests_ApiCall(groupId, GROUP_JOIN, CASE_GROUP_JOIN_LEAVE_REJECT);
			} else if (buttonText.equalsIgnoreCase(getResources().getString(R.string.leave))) {
				apiActionClassObject.groupJoin_Leave_Requests_ApiCall(groupId, GROUP_LEAVE, CASE_GROUP_JOIN_LEAVE_REJECT);
			} else if (buttonText.equalsIgnoreCase(getResources().getString(R.string.delete))) {
				AppDialogUtils.setAlertDialog(GroupProfileActivity.this,
						getString(R.string.delete_group_alert_title), getString(R.string.delete_alert_message),
						getString(R.string.delete_group_alert_title), getString(R.string.cancel),
						new AlertCallback() {
							public void alertAction(boolean isPositive) {
								if (isPositive) {
									apiActionClassObject.groupJoin_Leave_Requests_ApiCall(groupId, GROUP_DELETE,
											CASE_GROUP_DELETE);
								}
							}
						});
			}
			break;
		case R.id.group_invite:
			// The invite screen opens only when the label reads INVITE, ignoring case, and the
			// network is up.
			if (mGroupInvite.getText().toString().equalsIgnoreCase("INVITE")) {
				if (Singleton.getSingletonObj().networkStatus(GroupProfileActivity.this)) {
					Intent i = new Intent(context, InviteFiendsActivity.class);
					i.putExtra("screen_from", "group_profile");
					i.putExtra("groupid", groupId);
					// groupName is known only after a details response, so it may be absent from
					// the extras.
					if (groupName != null) {
						i.putExtra("groupname", groupName);
					}
					startActivity(i);
				} else {
					if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
						showDialog(getString(R.string.no_network_info));
					}
				}
			}

			break;
		default:
			break;
		}
	}

	private void navigateToPostScreen() {
		Intent i;
		i = new Intent(GroupProfileActivity.this, CommunityPostActivity.class);
		Bundle bundle = new Bundle();
		// Tells the post screen that it was opened from a group and which group to post to.
		bundle.putString("FROM_SCREEN", "GROUP_SCREEN");
		bundle.putString("groupId", groupId);
		bundle.putString("groupName", groupName);
		i.putExtras(bundle);
		startActivity(i);
	}

	private void initializeImageResources() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "advocareimages");
		cacheParams.setMemCacheSizePercent(0.05f); // Set memory cache to 5% of app memory
		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously
		feedAdapter.mImageFetcher = new ImageFetcher(context, 100);
		feedAdapter.mImageFetcher.addImageCache(cacheParams);
	}

	@Override
	public void setOnProcessComplete(String response, int caseValue, int resultValue) {
		// Cleared for every case value, so the next onResume may request details again after any
		// callback.
		isGroupApiRunning = false;
		switch (caseValue) {
		case CASE_GROUPDETAILS:
			boolean showAlert = false;
			String msg = null;
			// An expired token starts a token refresh, but the response is still handled below.
			if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
					&& ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
				new RefreshTokenAsyncTask(this).execute();
			}

			if (resultValue == BaseAsyncTask.SUCCESS) {
				String apiStatus = ServerResonseValues.getObject().getResponseStatus();
				String apiMsg = ServerResonseValues.getObject().getResponseMessage();
				// A failed status shows the server's message, and no alert appears if that message
				// is null. Any other status on success fills the screen.
				if (apiStatus != null && apiStatus.equalsIgnoreCase("failed")) {
					if (apiMsg != null) {
						showAlert = true;
						msg = apiMsg;
					}
				} else {
					assignGroupDetails();
				}
			} else {
				showAlert = true;
				msg = getResources().getString(R.string.server_not_responding);
			}
			if (showAlert) {
				try {
					AppDialogUtils.setAlertDialog(GroupProfileActivity.this, getString(R.string.rendarix_text), msg,
							getString(android.R.string.ok), null, new AlertCallback() {

								@Override
								public void alertAction(boolean isPositive) {
								}
							});
				} catch (Exception e) {
				}
			}
			// Recycled after reading, so the next request starts from empty values.
			ServerResonseValues.getObject().recycleServerResponseVariables();
			break;
		case CASE_GROUP_JOIN_LEAVE_REJECT:
			if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
					&& ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
				new RefreshTokenAsyncTask(this).execute();
			}
			if (resultValue == BaseAsyncTask.SUCCESS) {
				if (ServerResonseValues.getObject().getResponseStatus() != null
						&& ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("success")) {
					// After a successful join or leave, the feed is emptied and details are
					// fetched again, so the button labels reflect the new membership.
					postList.clear();
					Debug.toastValid(context, ServerResonseValues.getObject().getResponseMessage());
					showGroupDetails_ApiCall(groupId);
				}
			} else {
				if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
					AppDialogUtils.showDialogFinishActivity(this,
							getResources().getString(R.string.server_not_responding), false);
				}
			}
			break;
		case CASE_GROUP_DELETE:
			if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
					&& ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
				new RefreshTokenAsyncTask(this).execute();
			}
			if (resultValue == BaseAsyncTask.SUCCESS) {
				// A Failed status shows the server's message. Any other status toasts the message
				// and closes the screen, because the group was deleted.
				if (ServerResonseValues.getObject() != null
						&& ServerResonseValues.getObject().getResponseStatus() != null
						&& ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("Failed")) {
					if (ServerResonseValues.getObject().getResponseMessage() != null) {
						if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
							AppDialogUtils.showDialogFinishActivity(this, ServerResonseValues.getObject()
									.getResponseMessage(), true);
						}
					}
				} else {

					Debug.toastValid(context, ServerResonseValues.getObject().getResponseMessage());
					finish();
				}
				// Recycled only on the success path; a failed request leaves the values for the
				// next request's recycle.
				ServerResonseValues.getObject().recycleServerResponseVariables();
			} else {
				if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
					AppDialogUtils.showDialogFinishActivity(this,
							getResources().getString(R.string.server_not_responding), false);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Waits one second, then asks for posts newer than the cursor, sending "0" as the limit;
	 * onPostExecute prepends whatever the singleton's post list then holds.
	 */
	private class PullToRefreshDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			if (!isCancelled()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignore) {
				}
				// Empties the singleton's list so that posts from an earlier response are not
				// prepended a second time.
				ServerResonseValues.getObject().getPost_List().clear();
				refresh_loadmore(getReq_SentTime(), "0");

			}
			return null;
		}

		protected void onPostExecute(Void result) {
			if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
					&& ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
				new RefreshTokenAsyncTask(GroupProfileActivity.this).execute();
			}
			// Mode 0 prepends the posts and also moves the cursor forward.
			assignDataToFeed(0);
			feedAdapter.notifyDataSetChanged();
			mSwipeRefreshLayout.setRefreshing(false);
			super.onPostExecute(result);

		}

		@Override
		protected void onCancelled() {
		}

	}

	public void pullpush(ListView listview) {

		new PullToRefreshDataTask().execute();
	}

	@Override
	public void onRefresh() {
		// Pushes the content 100 pixels down while the refresh runs; the padding is removed after
		// one second.
		int top_to_padding = 100;
		/** padding for scrolling list **/
		mRefreshView.setPadding(0, top_to_padding, 0, 0);

		// After 1000 ms the refresh task starts, and the spinner and padding are reset at once
		// rather than when the task ends; the task's onPostExecute stops the spinner again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				pullpush(mListViewProfileGroups);
				feedAdapter.notifyDataSetChanged();

				mSwipeRefreshLayout.setRefreshing(false);
				mRefreshView.setPadding(0, 0, 0, 0);
			}
		}, 1000);
	}

	/**
	 * Builds the same URL as showGroupDetails_ApiCall, but with the caller's time and limit. It is
	 * called from the background tasks, so the network call runs off the main thread.
	 */
	public void refresh_loadmore(String postMsgTime, String limit) {

		if (Singleton.getSingletonObj().networkStatus(GroupProfileActivity.this)) {
			String host = "https://api.community-service.example/app/";
			String email_address = getSharedPreferences("application_preferences", Context.MODE_PRIVATE).getString("email_id", "");
			String currentConvTime = Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT");
			// The format arguments run in this order: host, email, group id, post time, current
			// time, limit. For example, the first page sends "10", a refresh sends "0" and
			// load-more sends "-10".
			String url = getBaseContext().getString(R.string.show_groupdetails_url, host, email_address, groupId,
					postMsgTime, currentConvTime, limit);
			try {
				// Recycled before parsing, so the response values reflect only this request.
				ServerResonseValues.getObject().recycleServerResponseVariables();
				ConnectionManager.openConnectionAndParse(url, new SaxHandler_Community(), SOCKET_TIMEOUT_1, this, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
				showDialog(getString(R.string.no_network_info));
			}
		}
	}

	private void assignGroupDetails() {

		// Falls back to not-a-member when the details or the status are missing.
		int userStatus = GROUP_NOT_A_MEMBER;
		groupDetails = ServerResonseValues.getObject().getGroupDetails();
		if (groupDetails != null) {
			if (groupDetails.getGroupImage() != null && !groupDetails.getGroupImage().equals("")) {
				// Encodes spaces for the URL, so "my group.png" becomes "my%20group.png".
				String totalImgUrl = groupDetails.getGroupImage().replace(" ", "%20");
				feedAdapter.mImageFetcher.setLoadingImage(R.drawable.default_profile);
				feedAdapter.mImageFetcher.loadImage(totalImgUrl, mGroupProfileImage);
			} else {
				feedAdapter.mImageFetcher.loadLocalImage(R.drawable.default_profile, mGroupProfileImage);
			}

			groupName = groupDetails.getGroupName();

			mGroupDesc.setText(groupDetails.getDescription());
			mGroupName.setText(groupName);
			((TextView) findViewById(R.id.sub_title)).setText(groupName);
			if (groupDetails.getUserStatus() != null) {
				// Integer.parseInt throws NumberFormatException if the status is not numeric.
				userStatus = Integer.parseInt(groupDetails.getUserStatus());
			}
		}
		// Invite and Post are made active first, so the switch only needs to deactivate them for
		// non-members. A status that matches no case leaves both active and the Join label
		// unchanged.
		mGroupInvite.setText(getString(R.string.invite));
		activateButton(mGroupInvite);
		activateButton(mGroupPost);
		switch (userStatus) {
		case GROUP_NOT_A_MEMBER:
			mGroupEdit.setVisibility(View.GONE);
			mGroupJoin.setText(getString(R.string.join));
			mGroupJoin.setTextColor(getResources().getColor(R.color.regular_blue_color));
			deactivateButton(mGroupInvite);
			deactivateButton(mGroupPost);
			break;
		case GROUP_MEMBER:
			mGroupJoin.setText(getString(R.string.leave));
			mGroupJoin.setTextColor(getResources().getColor(R.color.regular_blue_color));
			mGroupPost.setVisibility(View.VISIBLE);
			activateButton(mGroupInvite);
			break;
		case GROUP_OWNER:
			mGroupJoin.setText(getString(R.string.delete));
			mGroupPost.setVisibility(View.VISIBLE);
			mGroupEdit.setVisibility(View.VISIBLE);
			break;
		}
		// Prepends the posts from the details response into the feed that onResume or a join/leave
		// had emptied.
		assignDataToFeed(0);
	}

	/**
	 * Post gets the inactive background and other buttons get grey text. Both stop taking clicks
	 * and fade to 45% opacity through a zero-length AlphaAnimation, whose fillAfter keeps that
	 * alpha after it ends.
	 */
	public void deactivateButton(TextView btn) {
		if (btn.getText().equals(getString(R.string.post))) {
			btn.setBackgroundResource(R.drawable.post_deactive_button_background);

			btn.setText(getString(R.string.post));
		} else {
			btn.setTextColor(getResources().getColor(R.color.light_gray));
		}

		btn.setClickable(false);
		float alpha = (float) 0.45;
		AlphaAnimation alphaUp = new AlphaAnimation(alpha, alpha);
		alphaUp.setFillAfter(true);
		btn.startAnimation(alphaUp);
	}

	/**
	 * Undoes deactivateButton: the label chooses whether to restore the Post background or the
	 * blue Invite text, then clicks and full opacity come back.
	 */
	public void activateButton(TextView btn) {
		if (btn.getText().equals(getString(R.string.post))) {
			btn.setBackgroundResource(R.drawable.button_background);
		} else if (btn.getText().equals(getString(R.string.invite))) {
			btn.setTextColor(getResources().getColor(R.color.regular_blue_color));
		}
		btn.setClickable(true);
		float alpha = 1.0f;
		AlphaAnimation alphaUp = new AlphaAnimation(alpha, alpha);
		alphaUp.setFillAfter(true);
		btn.startAnimation(alphaUp);
	}

	public void setReq_SentTime(String req_SentTime_Group) {
		this.req_SentTime_Group = req_SentTime_Group;
	}

	public String getReq_SentTime() {
		return req_SentTime_Group;
	}

	/** Adds the fetched posts to the feed list: 0 prepends newer posts, 1 appends older ones **/
	private void assignDataToFeed(int requestDecider) {
		// A requestDecider other than 0 or 1 adds nothing and only re-sets the adapter with the
		// current list.
		if (postList != null) {
			if (requestDecider == 0) {
				// get data from post object
				postList.addAll(0, ServerResonseValues.getObject().getPost_List());
				if (ServerResonseValues.getObject().getLatestRequestedTime() != null) {
					// The cursor moves only when the server returns a latest time; otherwise the
					// old one is kept.
					setReq_SentTime(ServerResonseValues.getObject().getLatestRequestedTime());
				}
			} else if (requestDecider == 1) {
				// For example, postList [A,B] with fetched [C,D] becomes [A,B,C,D].
				postList.addAll(ServerResonseValues.getObject().getPost_List());
			}

			feedAdapter.setData(postList);
			mListViewProfileGroups.invalidateViews();
			if (requestDecider == 0) {
				((LoadMoreListView) mListViewProfileGroups).onLoadMoreComplete();
			}

		}
	}

	// hitting api for group details and posts
	private void showGroupDetails_ApiCall(String groupId) {
		String host = "https://api.community-service.example/app/";
		String email_address = getSharedPreferences("application_preferences", Context.MODE_PRIVATE).getString("email_id", "");
		String currentConvTime = Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT");
		// The cursor is set to the current GMT time just before the request, so the post time and
		// the current time match, and "10" asks for the first page.
		setReq_SentTime(Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT"));
		String url = getBaseContext().getString(R.string.show_groupdetails_url, host, email_address, groupId,
				getReq_SentTime(), currentConvTime, "10");
		if (Singleton.getSingletonObj().networkStatus(GroupProfileActivity.this)) {
			ServerResonseValues.getObject().recycleServerResponseVariables();
			// Set just before the task starts; cleared by setOnProcessComplete or by
			// mGroupApiCancelListener.
			isGroupApiRunning = true;
			new BaseAsyncTask(GroupProfileActivity.this, url, "normal", null, CASE_GROUPDETAILS, mGroupApiCancelListener).execute();
		} else {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
				showDialog(getString(R.string.no_network_info));
			}
		}
	}

	/** Post request for infinite data scroll **/
	private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			if (!isCancelled()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignore) {

				}
				ServerResonseValues.getObject().getPost_List().clear();
				// Uses the time of the last, oldest post as the cursor for older posts, so
				// postList needs at least one entry.
				String lastFeedTime = Singleton.getSingletonObj().ConvertResponseDateToServerDateForFeed(
						postList.get(postList.size() - 1).getTime(), "GMT", false);
				refresh_loadmore(lastFeedTime, "-10");
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			// Mode 1 appends the older posts and leaves the cursor unchanged.
			assignDataToFeed(1);
			feedAdapter.notifyDataSetChanged();
			((LoadMoreListView) mListViewProfileGroups).onLoadMoreComplete();

			super.onPostExecute(result);

		}

		/**
		 * Completing load-more on cancel as well lets the list ask for more again.
		 */
		@Override
		protected void onCancelled() {
			((LoadMoreListView) mListViewProfileGroups).onLoadMoreComplete();
		}

	}

	/** Edit the details of the Group **/

	public View.OnClickListener editMode_ForGroupScreen = new View.OnClickListener() {

		// Opens CommunityCreateGroupActivity in edit mode with the current details and closes this
		// screen. editPressed stops a second tap from starting it again.
		@Override
		public void onClick(View arg0) {
			if (!editPressed) {
				editPressed = true;
				Intent i = new Intent(GroupProfileActivity.this, CommunityCreateGroupActivity.class);
				Bundle bundle = new Bundle();
				i.putExtra("eventFrom", "DETAILED_GROUP_SCREEN");
				// groupDetails is only set after a details response. A group without an image
				// passes a null image, which the editor shows as the default picture.
				bundle.putString("groupId", groupDetails.getGroupId());
				bundle.putString("groupName", groupDetails.getGroupName());
				bundle.putString("description", groupDetails.getDescription());
				bundle.putString("groupType", groupDetails.getGroupType());
				bundle.putString("groupImage", groupDetails.getGroupImage() == null ? null
						: groupDetails.getGroupImage().replace(" ", "%20"));
				i.putExtras(bundle);
				startActivity(i);
				finish();
			}
		}
	};
	
	/**
	 * Shows a one-button alert whose callback does nothing.
	 */
	private void showDialog(String message){
		AppDialogUtils.setAlertDialog(context, getString(R.string.rendarix_text), message,
				getString(android.R.string.ok), null, new AlertCallback() {

					@Override
					public void alertAction(boolean isPositive) {
					}
				});		
	}
	
	/**
	 * Cancelling the details request's dialog clears the running flag, so a later onResume can
	 * load again.
	 */
	DialogInterface.OnCancelListener mGroupApiCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			isGroupApiRunning = false;
		}
	};
	
	

}
