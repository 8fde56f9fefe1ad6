/*
 * Shows another member's profile screen with their name, location, picture and their personal
 * feed, and lets the signed-in user add or remove them as a friend or coach. onStart fills the
 * header from the launching Intent and asks the server for the first feed page; BaseAsyncTask
 * reports back through setOnProcessComplete, which fills the header again from the server reply
 * and loads the list. Pull-to-refresh and load-more fetch further pages on AsyncTask threads and
 * merge them into personalfeedList, which is sorted with FeedSort. Every request writes into the
 * shared ServerResonseValues holder, which is recycled before a request and read afterwards, so
 * only one reply can be handled at a time. Friend and coach additions run in their own AsyncTasks
 * behind a cancellable progress dialog.
 */
package com.rendarix.community.friends;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.adapter.CommunityFeedAdapter;
import com.rendarix.assessment.AssessmentDisplayActivity;
import com.rendarix.community.GenericObject;
import com.rendarix.community.PersonalFeedHandler_Community;
import com.rendarix.community.TagConstants;
import com.rendarix.community.feed.FeedSort;
import com.rendarix.community.groups.GroupProfileActivity;
import com.rendarix.custom_widget.LoadMoreListView;
import com.rendarix.customviews.ImageViewCircle;
import com.rendarix.imagefetcher.ImageCache;
import com.rendarix.imagefetcher.ImageFetcher;
import com.rendarix.network.ConnectionManager;
import com.rendarix.network.SaxHandler;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.StringUtils;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.CustomProgressDialog;
import com.rendarix.view.ProcessCompleted;
import com.rendarix.view.RefreshTokenAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.ParseException;
import org.xml.sax.SAXException;

public class FriendProfileActivity extends SuperActivity implements
		View.OnClickListener, ProcessCompleted, TagConstants,
		SwipeRefreshLayout.OnRefreshListener {
	private ImageViewCircle mProfileImage;
	private TextView mProfileName, mProfileLocation;

	private TextView mMakeCoach, mAddFriend;

	/**
	 * Backing list for the adapter; it is cleared on every onStart, grows at the front on refresh
	 * and at the end on load more, and is re-sorted after each merge.
	 */
	private ArrayList<GenericObject> personalfeedList = new ArrayList<>();
	private ListView mPersonalFeedListView;
	private CommunityFeedAdapter personalFeedadapter;
	/**
	 * Built from the Intent extras in assignBundleDataToViews; its email drives the first feed
	 * request and its id drives the unfriend and uncoach requests, so it must be set before either
	 * runs.
	 */
	private GenericObject selectedPerson;
	/**
	 * Holds the GMT time of the newest refresh; onStart seeds it with the current time and
	 * assignDataToFeed moves it to the server's latest requested time after a pull-to-refresh.
	 */
	private String req_SentTime;
	private String name;
	/**
	 * reqUserEmail is the signed-in user's email from preferences; email_address, friendUserId and
	 * totalImgUrl are filled only from the first feed reply and are later used by refresh, load
	 * more and item clicks.
	 */
	private String reqUserEmail, email_address, friendUserId, totalImgUrl;
	private RelativeLayout mRefreshView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private CustomProgressDialog mCustomProgress;
	/**
	 * Kept so the progress dialog's cancel listener can cancel the running add-friend or add-coach
	 * task.
	 */
	private AddFriend_Async addFriend_Async;
	private AddCoach_Async addCoach_Async;
	/**
	 * Set to true only when the relationship extras show an accepted friend or coach link; it
	 * decides whether the feed list is shown at all.
	 */
	private boolean isValidRelation;
	/**
	 * Shared Bundle reused by the item click handler, so each launch puts its keys into the same
	 * object.
	 */
	Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_profile);
		SharedPreferences pref = getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);
		// Falls back to an empty string when no email is stored, and that empty value is then
		// formatted into every feed URL.
		reqUserEmail = pref.getString("email_id", "");
		initViews();
	}

	/**
	 * Initialize all views
	 */

	@SuppressLint("NewApi")
	private void initViews() {
		initToolbar();
		// The empty string and false/INVISIBLE hide the toolbar's right-hand action, leaving only
		// the back arrow and the community title.
		customizeToolbar(getString(R.string.icon_left_arrow),
				getString(R.string.community_title), "", false,
				View.INVISIBLE);
		mRefreshView = (RelativeLayout) findViewById(R.id.refresh_scroll_layout);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.frndProfile_swipeRefresh_layout);
		mProfileName = (TextView) findViewById(R.id.friendProfileName);
		mProfileLocation = (TextView) findViewById(R.id.friendProfileLocation);
		mProfileImage = (ImageViewCircle) findViewById(R.id.friendProfileImage);
		mPersonalFeedListView = (ListView) findViewById(R.id.community_profile_listview);
		mMakeCoach = (TextView) findViewById(R.id.makeCoach);
		mAddFriend = (TextView) findViewById(R.id.addFriend);
		mMakeCoach.setOnClickListener(this);
		mAddFriend.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Created before any request so the add-friend and add-coach tasks find a dialog to show;
		// the cancel listener is attached here.
		mCustomProgress = new CustomProgressDialog(FriendProfileActivity.this,
				mProgressCancelListener);
		// The calls keep this order: the adapter has to exist before initializeImageResources
		// gives it an image fetcher, and assignBundleDataToViews loads the profile picture through
		// that fetcher.
		setFeedAdapter();
		initializeImageResources();
		assignBundleDataToViews();
		setReq_SentTime(Singleton.getSingletonObj().ConvertDateToServerTimezone(
				"GMT"));
		personalfeedList.clear(); // the first page replaces what an earlier start loaded
		// The first page is fetched asynchronously with a limit string of "10"; the reply arrives
		// in setOnProcessComplete under CASE_SHOW_PERSONAL_FEED.
		showPersonalFeed_ApiCall(getReq_SentTime(), "10", CASE_SHOW_PERSONAL_FEED);
	}

	/**
	 * Method for injecting or Applying Adapter to ListView
	 */

	private void setFeedAdapter() {
		personalFeedadapter = new CommunityFeedAdapter(
				FriendProfileActivity.this, R.drawable.default_profile);
		mPersonalFeedListView.setAdapter(personalFeedadapter);
		// The list is cast to LoadMoreListView, so the layout must declare that widget for this id
		// or the cast fails at start.
		mPersonalFeedListView.setOnItemClickListener(onItemClick);
		((LoadMoreListView) mPersonalFeedListView)
				.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// Do the background task to fetch next page of data.
						new LoadMoreDataTask().execute();
					}
				});
	}

	/**
	 * Fetches the page older than the last item shown and appends it; it runs when the list
	 * reports that the user reached the bottom.
	 */
	private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (isCancelled() == false) {
				// Simulates a background job.
				try {
					// Waits one second before the request; an interrupt is ignored and the request
					// still runs.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				// Empties the shared feed list so only this page's items are appended in
				// onPostExecute.
				ServerResonseValues.getObject().getPersonalFeed().clear();
				// Uses the time of the last list item as the cursor, so the list must not be empty
				// here; with items at times T1..T5 the request starts from T5 and passes "-10" as
				// the limit.
				String lastFeedTime = Singleton.getSingletonObj()
						.ConvertResponseDateToServerDateForFeed(
								personalfeedList.get(personalfeedList.size() - 1)
										.getTime(), "GMT", false);
				refresh_loadmore(lastFeedTime, "-10");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Passes true so the list stays visible for load more regardless of the relationship
			// flags.
			assignDataToFeed(1, true);
			personalFeedadapter.notifyDataSetChanged();
			((LoadMoreListView) mPersonalFeedListView).onLoadMoreComplete();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			((LoadMoreListView) mPersonalFeedListView).onLoadMoreComplete();
		}
	}

	/**
	 * Get First List of news feed
	 * 
	 * @param postMsgTime
	 * @param limit
	 */

	private void showPersonalFeed_ApiCall(String postMsgTime, String limit,
			int whichRequest) {
		// set api String
		String host = "https://api.community-backend.example/Rendarix/";
		String currentDateTime = Singleton.getSingletonObj()
				.ConvertDateToServerTimezone("GMT");
		String url = getBaseContext().getString(R.string.show_personalfeed_url,
				host, selectedPerson.getEmail(), postMsgTime, limit,
				2, currentDateTime, reqUserEmail);
		// task execution begins here
		if (Singleton.getSingletonObj().networkStatus(this)) {
			// Clears the shared reply holder so setOnProcessComplete only sees data from this
			// request.
			ServerResonseValues.getObject().recycleServerResponseVariables();
			new BaseAsyncTask(this, url, "normal", null, whichRequest)
					.execute();
		} else {
			// Only one alert is shown at a time; if a custom dialog is already up the missing
			// network is not reported again.
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
				AppDialogUtils.setAlertDialog(FriendProfileActivity.this,
						getString(R.string.rendarix_text),
						getString(R.string.no_network_info),
						getString(android.R.string.ok), null,
						new AlertCallback() {
							@Override
							public void alertAction(boolean isPositive) {
							}
						});
		}
	}

	/**
	 * Api call to load onRefresh
	 */

	public void pullpush() {
		// Started from onRefresh after its one-second delay.
		new PullToRefreshDataTask().execute();
	}

	/**
	 * Fetches items newer than req_SentTime and puts them at the front of the list.
	 */
	private class PullToRefreshDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (isCancelled() == false) {
				// Simulates a background job.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				ServerResonseValues.getObject().getPersonalFeed().clear();
				// Uses the stored request time as the start and "0" as the limit.
				refresh_loadmore(getReq_SentTime(), "0");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// An expired-token message starts a token refresh but the returned items are still
			// merged below.
			if (!TextUtils.isEmpty(ServerResonseValues.getObject()
					.getResponseMessage())
					&& ServerResonseValues.getObject().getResponseMessage()
							.contains("Your token is expired"))
				new RefreshTokenAsyncTask(FriendProfileActivity.this).execute();
			assignDataToFeed(0, isValidRelation);
			personalFeedadapter.notifyDataSetChanged();
			((LoadMoreListView) mPersonalFeedListView).onLoadMoreComplete();
			// Stops the spinner here as well, since the refresh task finishes after onRefresh has
			// already cleared it.
			mSwipeRefreshLayout.setRefreshing(false);
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Common method for injecting or Applying the respective data & Adapter to
	 * Listview
	 * 
	 * @param requestDecider
	 *            0 - pull to refresh, 1 - load more
	 * @param isFriendOrCoach
	 */
	private void assignDataToFeed(int requestDecider, boolean isFriendOrCoach) {
		if (isFriendOrCoach)
			mPersonalFeedListView.setVisibility(View.VISIBLE); // made personal
																// feed visible
		else
			mPersonalFeedListView.setVisibility(View.GONE); // made personal
															// feed invisible
		if (personalfeedList != null) {
			if (requestDecider == 0) { // pullPush
				// Inserts the new page at index 0: with 3 items shown and 2 returned the list
				// holds 5 with the new ones first, then the sort below sets the final order.
				personalfeedList.addAll(0, ServerResonseValues.getObject()
						.getPersonalFeed());
				// update the lasted reqested time
				if (ServerResonseValues.getObject().getLatestRequestedTime() != null)
					setReq_SentTime(ServerResonseValues.getObject()
							.getLatestRequestedTime());
			} else if (requestDecider == 1) { // load more
				personalfeedList.addAll(ServerResonseValues.getObject()
						.getPersonalFeed());
			}
			// Sorting after every merge keeps the order set by FeedSort no matter whether items
			// were prepended or appended.
			Collections.sort(personalfeedList, new FeedSort());
			personalFeedadapter.setData(personalfeedList);
			mPersonalFeedListView.invalidateViews();
		}
	}

	/**
	 * Runs the feed request on the calling thread and parses it straight into ServerResonseValues
	 * with PersonalFeedHandler_Community; callers run it from doInBackground, never on the UI
	 * thread.
	 */
	public void refresh_loadmore(String postMsgTime, String limit) {
		// set api String

		String host = "https://api.community-backend.example/Rendarix/";
		String currentDateTime = Singleton.getSingletonObj()
				.ConvertDateToServerTimezone("GMT");
		// Uses email_address, which is filled from the first reply, rather than selectedPerson's
		// email as the first request does; the limit and the 2 are passed as strings here.
		String url = getBaseContext().getString(R.string.show_personalfeed_url,
				host, email_address, postMsgTime, limit, "2",
				currentDateTime, reqUserEmail);

		// task execution begins here
		try {
			// Failures are only printed, so the caller then merges whatever the cleared holder
			// contains, which after a failed request is no new items.
			ServerResonseValues.getObject().recycleServerResponseVariables();
			ConnectionManager.openConnectionAndParse(url,
					new PersonalFeedHandler_Community(),
					SOCKET_TIMEOUT_1, this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// set request sent time
	public void setReq_SentTime(String req_SentTime) {
		this.req_SentTime = req_SentTime;
	}

	// get request sent time
	public String getReq_SentTime() {
		return req_SentTime;
	}

	/**
	 * This method initializes the cache for image Assynctask and setting the
	 * image fetcher
	 */
	private void initializeImageResources() {
		// Initializing the Cache
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "advocareimages");
		// 0.05f gives the in-memory image cache 5 percent of the app's memory, as the existing
		// comment says; the disk cache name is the second constructor argument.
		cacheParams.setMemCacheSizePercent(0.05f); // Set memory cache to 5% of
													// app memory
		// setting image fetcher with cache to the Adapter and setting the height
		// of a single image
		personalFeedadapter.mImageFetcher = new ImageFetcher(this, 100);
		// set the cache to image fetcher
		personalFeedadapter.mImageFetcher.addImageCache(cacheParams);
	}

	/**
	 * This method contains to get the bundle passed from previous activity.
	 */
	private void assignBundleDataToViews() {
		// Without extras the method does nothing, leaving selectedPerson null for the first feed
		// request.
		final Bundle bundle = getIntent().getExtras(); // Get passed data from
														// bundle
		if (bundle != null) {
			selectedPerson = new GenericObject();
			selectedPerson.setId(bundle.getString("userId"));
			selectedPerson.setAddress(bundle.getString("userAddress"));
			selectedPerson.setUserInfo(bundle.getString("userInfo"));
			selectedPerson.setImgUrl(bundle.getString("userImgUrl"));
			selectedPerson.setFname(bundle.getString("firstName"));
			selectedPerson.setEmail(bundle.getString("emailId"));
			selectedPerson.setLname(bundle.getString("lastName"));
			// The relationship list must be present in the extras, since its size is read without
			// a null check.
			ArrayList<String> relationShipValues = bundle
					.getStringArrayList("relationShipsValue");
			// Each entry is tested by substring: "pending" with "0" disables Add Friend, "pending"
			// with "1" disables Make Coach, "accepted" with "1" turns Add Friend into Unfriend and
			// "accepted" with "2" turns Make Coach into Uncoach. A value matching several tests
			// applies all of them, and the last two set isValidRelation.
			for (int i = 0; i < relationShipValues.size(); i++) {
				String relationDeciderString = relationShipValues.get(i);
				if (relationDeciderString != null
						&& relationDeciderString.contains("pending")
						&& relationDeciderString.contains("0")) {

					mAddFriend.setEnabled(false);
				}
				if (relationDeciderString != null
						&& relationDeciderString.contains("pending")
						&& relationDeciderString.contains("1")) {
					mMakeCoach.setEnabled(false);
				}
				if (relationDeciderString != null
						&& relationDeciderString.contains("accepted")
						&& relationDeciderString.contains("1")) {
					mAddFriend.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.unfriend_icon, 0, 0);
					// onClick compares this label text to pick the unfriend request, so this
					// string and the check in onClick must stay in step.
					mAddFriend.setText("Unfriend");
					isValidRelation = true;

				}
				if (relationDeciderString != null
						&& relationDeciderString.contains("accepted")
						&& relationDeciderString.contains("2")) {
					mMakeCoach.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.uncoach_icon, 0, 0);
					mMakeCoach.setText("Uncoach");
					isValidRelation = true;

				}
			}

			// Joins first and last name with a space only when a last name exists, e.g. "Ana" and
			// "Ruiz" give "Ana Ruiz" while "Ana" and "" give "Ana".
			String total_name = selectedPerson.getFname();
			if (selectedPerson.getLname() != null
					&& !selectedPerson.getLname().equals(""))
				total_name = total_name + " " + selectedPerson.getLname();
			mProfileName.setText(total_name);
			mProfileLocation.setText(selectedPerson.getAddress());
			if (selectedPerson.getImgUrl() != null
					&& !selectedPerson.getImgUrl().equals("")) {
				// Spaces are escaped so the URL can be fetched, e.g. "my photo.jpg" becomes
				// "my%20photo.jpg"; this local copy shadows the totalImgUrl field, which stays
				// unset here.
				String totalImgUrl = selectedPerson.getImgUrl().replace(" ",
						"%20");
				personalFeedadapter.mImageFetcher
						.setLoadingImage(R.drawable.default_profile);
				personalFeedadapter.mImageFetcher.loadImage(totalImgUrl,
						mProfileImage);
			} else
				personalFeedadapter.mImageFetcher.loadLocalImage(
						R.drawable.default_profile, mProfileImage);
		}
	}

	/**
	 * This is a listener to get item position and id respectively.
	 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			try {
				// Guards against header or footer positions outside the list.
				if (pos >= 0 && pos < personalfeedList.size()) {
					GenericObject feedItem = personalfeedList.get(pos);
					// Only items with identifier 12 open another screen; every other item ignores
					// the tap.
					if (feedItem.getIdentifier() == 12) {
						if (feedItem.getActionType().equalsIgnoreCase("assessment")) {
							Intent intent = new Intent(FriendProfileActivity.this,
									AssessmentDisplayActivity.class);
							bundle.putString("name", name);
							bundle.putString("postTime", feedItem.getTime());
							bundle.putString("imgUrl", totalImgUrl);
							bundle.putString("emailId", email_address);
							bundle.putString("feedUserId", friendUserId);
							// The post id is split on ":" and its second part is the assessment
							// id, e.g. "3:88" gives "88"; an id without ":" throws and the outer
							// catch drops the click.
							String[] assessmentId = feedItem.getPostId().split(":");
							bundle.putString("assessmentId", assessmentId[1]);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (feedItem.getActionType().equalsIgnoreCase("log")
								|| feedItem.getActionType().equalsIgnoreCase("logshare")) {
							try {
								if (feedItem.getTime() != null) {
									Intent demoMode = new Intent(
											FriendProfileActivity.this,
											HomeActivity.class);
									bundle.putString("FROM_SCREEN",
											StringUtils.COMMUNITY_SCREEN);
									// For log posts the first part is the challenge id and the
									// second the day id, e.g. "45:7" sends challenge 45 and day 7
									// to HomeActivity.
									String[] idParts = feedItem.getPostId().trim()
											.split(":");
									bundle.putString("feedUserEmail", email_address);
									bundle.putString("feedUserId", friendUserId);
									bundle.putString("feedUserChallengeId", idParts[0]);
									bundle.putString("feedUserDayId", idParts[1]);
									demoMode.putExtras(bundle);
									startActivity(demoMode);
								}
							} catch (Exception e) {
							}
						} else if (feedItem.getActionType().equalsIgnoreCase("joingroup")
								|| feedItem.getActionType().equalsIgnoreCase("group")) {
							Intent intent = new Intent(FriendProfileActivity.this,
									GroupProfileActivity.class);
							// Group posts may carry an id alone or with a suffix after ":"; only
							// the part before the colon is sent, so "12:abc" and "12" both open
							// group 12.
							String groupId = feedItem.getPostId();
							if (groupId.contains(":"))
								groupId = groupId.split(":")[0];
							bundle.putString("groupId", groupId.trim());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each button picks its request from its current label: the "uncoach" or "unfriend" text
		// set from the relationship extras sends a removal, any other text sends an add.
		switch (v.getId()) {
		case R.id.makeCoach:
			if (Singleton.getSingletonObj().networkStatus(this)) {
				if (mMakeCoach.getText().toString().trim()
						.equalsIgnoreCase("uncoach")) {
					unfriend_unCoach_ApiCall(CASE_UNCOACH, 1);
				} else
					makeCoach();
			} else
				Debug.toastValid(this, getString(R.string.no_network_info));
			break;
		case R.id.addFriend:
			if (Singleton.getSingletonObj().networkStatus(this)) {
				if (mAddFriend.getText().toString().trim()
						.equalsIgnoreCase("unfriend")) {
					unfriend_unCoach_ApiCall(CASE_UNFRIEND, 0);
				} else
					addFriend();
			} else
				Debug.toastValid(this, getString(R.string.no_network_info));
			break;
		}
	}

	/**
	 * Api Call for unfriend and uncoach
	 * 
	 * @param caseValue
	 *            request code passed back to the process callback
	 * @param type
	 *            1 - for uncoach 0 - for unfriend
	 */
	private void unfriend_unCoach_ApiCall(int caseValue, int type) {
		if (Singleton.getSingletonObj().networkStatus(this)) {
			SharedPreferences pref = getSharedPreferences(
					"application_preferences", Context.MODE_PRIVATE);
			// Reads the signed-in user's email into a local that shadows the email_address field;
			// the type argument is formatted into unfriend_uncoach_url together with the viewed
			// user's id.
			String email_address = pref.getString("email_id", "");
			String host = "https://api.community-backend.example/Rendarix/";
			String url = getBaseContext().getString(
					R.string.unfriend_uncoach_url, host, email_address,
					selectedPerson.getId(), type);
			// The reply comes back through setOnProcessComplete with caseValue, which leads to
			// showResponseMessage.
			new BaseAsyncTask(this, url, "normal", null, caseValue)
					.execute();
		} else {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
				AppDialogUtils.setAlertDialog(FriendProfileActivity.this,
						getString(R.string.rendarix_text),
						getString(R.string.no_network_info),
						getString(android.R.string.ok), null,
						new AlertCallback() {
							@Override
							public void alertAction(boolean isPositive) {
							}
						});
		}
	}

	/**
	 * Make coach
	 */

	private void makeCoach() {
		addCoach_Async = new AddCoach_Async();
		addCoach_Async.execute();
	}

	/**
	 * Runs on the AddCoach_Async worker thread and throws on any network or parse failure so
	 * doInBackground can return 1.
	 */
	private void addCoachBackgroundProcess() throws IOException,
			ParseException, ParserConfigurationException, SAXException {
		SharedPreferences pref = getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);
		String email_address = pref.getString("email_id", "");// get
																// email_id
		String host = "https://api.community-backend.example/Rendarix/";
		// Clears any earlier message so addCoachOnPost does not report text left by a previous
		// request.
		if (ServerResonseValues.getObject().getResponseMessage() != null)
			ServerResonseValues.getObject().setResponseMessage(null);
		String url = getBaseContext().getString(R.string.add_coach_url, host,
				email_address, selectedPerson.getEmail(),
				Singleton.getSingletonObj().ConvertDateToServerTimezone(
						"GMT"));
		// SaxHandler parses the reply, and addCoachOnPost then reads its status and message from
		// ServerResonseValues.
		ConnectionManager.openConnectionAndParse(url, new SaxHandler(this),
				SOCKET_TIMEOUT_1, this, true);
	}

	/**
	 * Result 1 means the request threw, and the error dialog is shown with false so the screen
	 * stays open; result 0 means a reply was parsed and its status decides the outcome.
	 */
	private void addCoachOnPost(Integer result) {
		if (mCustomProgress != null && mCustomProgress.isShowing())
			mCustomProgress.dismissProgressDialog();
		if (result == 1) {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
				AppDialogUtils.showDialogFinishActivity(
						FriendProfileActivity.this,
						getResources().getString(
								R.string.server_not_responding), false);
		} else {
			if (!TextUtils.isEmpty(ServerResonseValues.getObject()
					.getResponseMessage())
					&& ServerResonseValues.getObject().getResponseMessage()
							.contains("Your token is expired"))
				new RefreshTokenAsyncTask(FriendProfileActivity.this).execute();
			// RESULT_OK is set for any reply carrying a status, including failures, so the caller
			// refreshes either way. It is set before the status check, so that it is already set
			// when the screen closes on success.
			if (ServerResonseValues.getObject().getResponseStatus() != null) {
				setResult(Activity.RESULT_OK);
				if (ServerResonseValues.getObject().getResponseStatus()
						.equalsIgnoreCase("success")) {
					Debug.toastValid(
							FriendProfileActivity.this,
							ServerResonseValues.getObject()
									.getResponseMessage());
					finish();
				} else {
					if (ServerResonseValues.getObject().getResponseMessage() != null)
						if (!AppDialogUtils.getObj()
								.isshowCustomDialogShowing())
							AppDialogUtils.setAlertDialog(
									FriendProfileActivity.this,
									getString(R.string.rendarix_text),
									ServerResonseValues.getObject()
											.getResponseMessage(),
									getString(android.R.string.ok), null,
									new AlertCallback() {
										@Override
										public void alertAction(
												boolean isPositive) {
										}
									});
				}
				// Recycling happens only when a status was present; a reply with no status leaves
				// the holder as it is.
				ServerResonseValues.getObject().recycleServerResponseVariables();
			}
		}
	}

	/**
	 * Shows the progress dialog tagged with CASE_ADD_COACH so a cancel on that dialog cancels this
	 * task.
	 */
	public class AddCoach_Async extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only if not already visible, so a second tap while one request
			// runs does not stack dialogs.
			if (mCustomProgress != null && !mCustomProgress.isShowing()) {
				mCustomProgress.setCalledApi(CASE_ADD_COACH);
				mCustomProgress.showProgressDialog("");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				addCoachBackgroundProcess();
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			addCoachOnPost(result);
		}

	}

	/**
	 * Add Friend
	 */

	private void addFriend() {
		addFriend_Async = new AddFriend_Async();
		addFriend_Async.execute();
	}

	/**
	 * Same flow as the coach request but formats add_friend_url; it throws on failure so
	 * doInBackground returns 1.
	 */
	private void addFriendBackGroundProcess() throws IOException,
			ParseException, ParserConfigurationException, SAXException {
		SharedPreferences pref = getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);
		String email_address = pref.getString("email_id", "");// get
																// email_id
		String host = "https://api.community-backend.example/Rendarix/";
		if (ServerResonseValues.getObject().getResponseMessage() != null)
			ServerResonseValues.getObject().setResponseMessage(null);
		String url = getBaseContext().getString(R.string.add_friend_url, host,
				email_address, selectedPerson.getEmail(),
				Singleton.getSingletonObj().ConvertDateToServerTimezone(
						"GMT"));
		ConnectionManager.openConnectionAndParse(url, new SaxHandler(this),
				SOCKET_TIMEOUT_1, this, true);
	}

	/**
	 * Mirrors addCoachOnPost: result 1 shows the server-not-responding dialog and keeps the
	 * screen, while a success status toasts the message and finishes with RESULT_OK.
	 */
	public void addFriendOnPost(Integer result) {
		if (mCustomProgress != null && mCustomProgress.isShowing())
			mCustomProgress.dismissProgressDialog();
		if (result == 1) {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
				AppDialogUtils.showDialogFinishActivity(
						FriendProfileActivity.this,
						getResources().getString(
								R.string.server_not_responding), false);
		} else {
			if (!TextUtils.isEmpty(ServerResonseValues.getObject()
					.getResponseMessage())
					&& ServerResonseValues.getObject().getResponseMessage()
							.contains("Your token is expired"))
				new RefreshTokenAsyncTask(FriendProfileActivity.this).execute();
			if (ServerResonseValues.getObject().getResponseStatus() != null) {
				// RESULT_OK is set for any reply with a status, before the success check, as in
				// addCoachOnPost.
				setResult(Activity.RESULT_OK);
				if (ServerResonseValues.getObject().getResponseStatus()
						.equalsIgnoreCase("success")) {
					Debug.toastValid(
							FriendProfileActivity.this,
							ServerResonseValues.getObject()
									.getResponseMessage());
					finish();
				} else {
					if (ServerResonseValues.getObject().getResponseMessage() != null)
						if (!AppDialogUtils.getObj()
								.isshowCustomDialogShowing())
							AppDialogUtils.setAlertDialog(
									FriendProfileActivity.this,
									getString(R.string.rendarix_text),
									ServerResonseValues.getObject()
											.getResponseMessage(),
									getString(android.R.string.ok), null,
									new AlertCallback() {
										@Override
										public void alertAction(
												boolean isPositive) {
										}
									});
				}
				// The shared holder is recycled only when a status was present.
				ServerResonseValues.getObject().recycleServerResponseVariables();
			}
		}
	}

	/**
	 * Tagged with CASE_ADD_FRIEND so the cancel listener cancels this task rather than the coach
	 * one.
	 */
	public class AddFriend_Async extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mCustomProgress != null && !mCustomProgress.isShowing()) {
				mCustomProgress.setCalledApi(CASE_ADD_FRIEND);
				mCustomProgress.showProgressDialog("");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				addFriendBackGroundProcess();
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			addFriendOnPost(result);
		}
	}

	/**
	 * Pull to refresh on screen
	 */
	@Override
	public void onRefresh() {
		// Pushes the content down 100 pixels while waiting, then the delayed runnable puts the
		// padding back to 0.
		int top_to_padding = 100;
		mRefreshView.setPadding(0, top_to_padding, 0, 0);
		// After one second the refresh task is started and the spinner cleared at once; the list
		// is updated later in PullToRefreshDataTask.onPostExecute.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() { // Load data here...
				pullpush();
				personalFeedadapter.notifyDataSetChanged();
				mSwipeRefreshLayout.setRefreshing(false);
				mRefreshView.setPadding(0, 0, 0, 0);
			}
		}, 1000);
	}

	/**
	 * This is a callback activity interface which assigns the value from the
	 * background task to the interface for result checking.
	 */
	@Override
	public void setOnProcessComplete(String response, int caseValue,
			int resultValue) {
		// caseValue is the request code given to BaseAsyncTask; the feed reply fills the screen
		// only when personal details were parsed, while unfriend and uncoach replies go to
		// showResponseMessage.
		if (resultValue == BaseAsyncTask.SUCCESS) {
			switch (caseValue) {
			case CASE_SHOW_PERSONAL_FEED:
				if (ServerResonseValues.getObject().getPersonalDetails() != null)
					firstTimeResponse();
				break;
			case CASE_UNFRIEND:
				showResponseMessage();
				break;
			case CASE_UNCOACH:
				showResponseMessage();
				break;
			}
		} else {
			boolean finishStatus = false;
			// A failed first feed load closes the screen once the dialog is dismissed, while a
			// failed unfriend or uncoach keeps it open.
			if (caseValue == CASE_SHOW_PERSONAL_FEED)
				finishStatus = true;
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
				AppDialogUtils.showDialogFinishActivity(
						FriendProfileActivity.this,
						getResources().getString(
								R.string.server_not_responding), finishStatus);
		}
		// Runs for every result so the next request starts with an empty holder.
		ServerResonseValues.getObject().recycleServerResponseVariables();
	}

	/**
	 * Api hit response success or failure
	 */
	public void showResponseMessage() {
		// Does nothing unless both status and message are present; "Failed" shows the message in a
		// dialog that closes the screen, and any other status shows a toast and closes it straight
		// away.
		if (ServerResonseValues.getObject().getResponseStatus() != null
				&& ServerResonseValues.getObject().getResponseMessage() != null) {
			if (ServerResonseValues.getObject().getResponseStatus()
					.equalsIgnoreCase("Failed")) {
				if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
					AppDialogUtils.showDialogFinishActivity(
							FriendProfileActivity.this,
							ServerResonseValues.getObject()
									.getResponseMessage(), true);
			} else {
				Debug.toastValid(FriendProfileActivity.this,
						ServerResonseValues.getObject().getResponseMessage());
				finish();
			}
		}
	}

	/**
	 * first time response after api hit
	 */
	private void firstTimeResponse() {
		// The header must be filled first because it stores email_address and friendUserId, which
		// later refresh, load more and item clicks read.
		assignUserListDataToViews();
		assignDataToFeed(0, isValidRelation);
	}

	/**
	 * This is an helperMethod which assigns the respectivedata to views in this
	 * Screen.
	 */
	private void assignUserListDataToViews() {
		// Replaces the header values taken from the Intent with the server's copy and keeps name
		// and totalImgUrl for the assessment screen.
		GenericObject userDetailsObj = ServerResonseValues.getObject()
				.getPersonalDetails();
		name = userDetailsObj.getFname();
		if (userDetailsObj.getLname() != null && !userDetailsObj.getLname().equals(""))
			name = name + " " + userDetailsObj.getLname();
		mProfileName.setText(name);
		mProfileLocation.setText(userDetailsObj.getAddress());
		if (userDetailsObj.getImgUrl() != null && !userDetailsObj.getImgUrl().equals("")) {
			// Unlike the header load from the Intent, this stores the escaped URL in the field so
			// item clicks can pass it on.
			totalImgUrl = userDetailsObj.getImgUrl();
			totalImgUrl = totalImgUrl.replace(" ", "%20");
			personalFeedadapter.mImageFetcher
					.setLoadingImage(R.drawable.default_profile);
			personalFeedadapter.mImageFetcher.loadImage(totalImgUrl,
					mProfileImage);
		} else
			personalFeedadapter.mImageFetcher.loadLocalImage(
					R.drawable.default_profile, mProfileImage);
		// updating email address here
		email_address = userDetailsObj.getEmail();
		friendUserId = userDetailsObj.getId();
	}

	/**
	 * Cancels the running task when the progress dialog is cancelled
	 */
	DialogInterface.OnCancelListener mProgressCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// The dialog records which request it was shown for, and only the add-friend and
			// add-coach tasks can be cancelled from here; other codes are ignored.
			int requestedCancelApi = mCustomProgress.getCalledApi();
			switch (requestedCancelApi) {
			case CASE_ADD_FRIEND:
				if (addFriend_Async != null) {
					// cancel(true) may interrupt the worker, and clearing the reference keeps a
					// later cancel from hitting a finished task.
					addFriend_Async.cancel(true);
					addFriend_Async = null;
				}
				break;
			case CASE_ADD_COACH:
				if (addCoach_Async != null) {
					addCoach_Async.cancel(true);
					addCoach_Async = null;
				}
				break;
			}
		}
	};
}
