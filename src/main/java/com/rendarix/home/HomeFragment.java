/*
 * Loads one challenge day from the server and builds the home screen from the reply. onAttach
 * decides between the user's own day and a feed user's day from the launching intent.
 * onActivityCreated reads the ids, sets mRequestDate to now and starts the home call.
 * homeScreenOnPost reads the parsed reply from the shared ServerResonseValues singleton. It stores
 * profile data in preferences and fills the HomeActivity header, the day strip, the item list and
 * the water count; for the own day it then asks for the community count. Day taps, and results
 * from the product and exercise screens, reload through callHomeScreen.
 */
package com.rendarix.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.CongratulationsActivity;
import com.rendarix.DailyLogShare;
import com.rendarix.IListItemListener;
import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.SuperFragment;
import com.rendarix.community.TagConstants;
import com.rendarix.imagefetcher.ImageCache;
import com.rendarix.imagefetcher.ImageFetcher;
import com.rendarix.network.ConnectionManager;
import com.rendarix.network.SaxHandlerForsuccess;
import com.rendarix.network.SaxHandlerHome;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.network.WebConstant;
import com.rendarix.productlist.Productinfo;
import com.rendarix.productlist.SnacksDetailedActivity;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.utils.AC_AnalyticsUtils;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.StringUtils;
import com.rendarix.view.CustomProgressDialog;
import com.rendarix.view.RefreshTokenAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The home screen of the challenge day: the day strip, the day's items by category with their
 * taken state and the water count. Opened from the feed, it shows that user's day read-only.
 */
public class HomeFragment extends SuperFragment implements IListItemListener, HomeActivity.ICommunicator,
		TagConstants {

	/**
	 * Strip length for the phase MAX_PHASE_ID is 14; every other phase gets 24.
	 */
	private static final int CHALLENGE_24_DAYS = 24;
	private static final int CHALLENGE_14_DAYS = 14;

	/**
	 * Host activity, set in onActivityCreated and null before it.
	 */
	private Activity mContext;
	/**
	 * Set only when the host is a HomeActivity, yet later steps use it without a check.
	 */
	private HomeActivity mHomeActivity;
	private SharedPreferences mPreferences;
	private CustomProgressDialog mCustomProgressDialog;
	/**
	 * Latest task, kept so that cancelling the progress dialog can stop it.
	 */
	private HomeScreen_Async mHomeScreenAsync;

	private RecyclerView mRecyclerViewDays;
	private SlidingAdapter mSlidingAdapter;
	/**
	 * Cleared and refilled in place, so the list object given to the adapter stays the same
	 * object.
	 */
	private ArrayList<CustomDate> mArrayListDates = new ArrayList<CustomDate>();
	private LinearLayout mLayoutItems;
	private TextView mTextViewDate, mTextViewWater, mTextViewWaterAdd, mTextViewCommunityCount;
	private ImageFetcher mImageFetcher;

	/**
	 * Set in onAttach, which runs before onActivityCreated reads it.
	 */
	private boolean isDailyLogFromFeed;
	/**
	 * Either the feed user's ids from the intent or the user's own ids from preferences.
	 */
	private String mUserId, mChallengeId;
	// The challenge day today and the day shown; 0 asks the server for today.
	private int mCurrentDay, mSelectedDay;
	// The server's present time of the last reply (GMT yyyy-MM-dd HH:mm:ss), today of the strip.
	private String mServerPresentTime;
	/**
	 * Date sent with the home call: now at first, then the tapped day shifted from the server's
	 * time.
	 */
	private String mRequestDate;

	/**
	 * Fragments need an empty public constructor so the system can re-create them.
	 */
	public HomeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a HomeActivity host gets the communicator, share, menu and home wiring.
		if (activity instanceof HomeActivity) {
			mHomeActivity = (HomeActivity) activity;
			mHomeActivity.mActivityICommunicator = this;
			// Opened from the feed, the day of that user's post is shown; the activity has hidden
			// the share button.
			Bundle bundle = activity.getIntent().getExtras();
			if (bundle != null && StringUtils.COMMUNITY_SCREEN.equalsIgnoreCase(bundle.getString("FROM_SCREEN"))) {
				isDailyLogFromFeed = true;
				mUserId = bundle.getString(FEED_USER_ID);
				mChallengeId = bundle.getString("feedUserChallengeId");
				// A missing day id becomes "0", which asks the server for today; a non-numeric
				// value makes parseInt throw.
				mSelectedDay = Integer.parseInt(bundle.getString(FEED_USER_DAY_ID, "0"));
			} else {
				// Sharing is offered only for the user's own day.
				mHomeActivity.mShare.setVisibility(View.VISIBLE);
			}
			mHomeActivity.mMenu.setVisibility(View.GONE);
			HomeActivity.menuOut = false;
			mHomeActivity.enableHome();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// Same preferences file the other screens read, such as ExerciseActivity's userId and
		// challengeId.
		mPreferences = mContext.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
		if (!isDailyLogFromFeed) {
			mUserId = mPreferences.getString("userId", "");
			mChallengeId = mPreferences.getString("challengeId", "0");
		}
		initViews();
		mRequestDate = Singleton.getSingletonObj().convertMilliSecondsToServerTime(System.currentTimeMillis());
		callHomeScreen();
	}

	private void initViews() {
		mCustomProgressDialog = new CustomProgressDialog(mContext, mProgressCancelListener);
		mRecyclerViewDays = (RecyclerView) getView().findViewById(R.id.recyclerview_days);
		mRecyclerViewDays.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		mLayoutItems = (LinearLayout) getView().findViewById(R.id.layout_home_items);
		mTextViewDate = (TextView) getView().findViewById(R.id.textview_home_date);
		mTextViewWater = (TextView) getView().findViewById(R.id.textview_water_count);
		mTextViewWaterAdd = (TextView) getView().findViewById(R.id.textview_water_add);
		mTextViewWaterAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap runs a new task for the shown day.
				mHomeScreenAsync = new HomeScreen_Async(CASE_HOME_WATERLOG);
				mHomeScreenAsync.execute();
			}
		});
		mTextViewCommunityCount = (TextView) getView().findViewById(R.id.textview_community_count);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, "images");
		cacheParams.setMemCacheSizePercent(0.05f);
		mImageFetcher = new ImageFetcher(mContext, 100);
		mImageFetcher.addImageCache(cacheParams);
	}

	DialogInterface.OnCancelListener mProgressCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			// With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so
			// homeScreenOnPost does not run for that task.
			if (mHomeScreenAsync != null) {
				mHomeScreenAsync.cancel(true);
			}
		}
	};

	private void callHomeScreen() {
		// When offline, an alert is shown if none is already up; the call is not retried.
		if (Singleton.getSingletonObj().networkStatus(mContext)) {
			mHomeScreenAsync = new HomeScreen_Async(CASE_HOME);
			mHomeScreenAsync.execute();
		} else {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
				AppDialogUtils.setAlertDialog(mContext, getString(R.string.rendarix_text),
						getString(R.string.no_network_info), getString(android.R.string.ok), null,
						new AlertCallback() {
							@Override
							public void alertAction(boolean isPositive) {
							}
						});
			}
		}
	}

	private void homeScreenBackgroundProcess() throws Exception {
		// Clearing the shared reply fields and product list first keeps a previous reply from
		// mixing into this one.
		ServerResonseValues.getObject().recycleServerResponseVariables();
		ServerResonseValues.getObject().getHomeProduct_List().clear();
		String server = "https://api.service-host.example/api/";
		// Placeholders in order: server, user, encoded request date, challenge, shown day; day 0
		// asks for today.
		String url = mContext.getString(R.string.home_screen_url_test, server, mUserId,
				Uri.encode(mRequestDate), mChallengeId, mSelectedDay);
		ConnectionManager.openConnectionAndParse(url, new SaxHandlerHome(true), SOCKET_TIMEOUT_1, mContext, true);
	}

	/** One more glass of water (item WATER_ID) on the shown day; the reply holds the day's count. */
	private void waterLogBackgroundProcess() throws Exception {
		ServerResonseValues.getObject().recycleServerResponseVariables();
		String server = "https://api.service-host.example/api/";
		// Uses the shown day; the add button is visible only while that day is today.
		String url = mContext.getString(R.string.home_waterlog_url, server, mUserId, mChallengeId,
				mSelectedDay, WebConstant.WATER_ID);
		ConnectionManager.openConnectionAndParse(url, new SaxHandlerHome(), SOCKET_TIMEOUT_1, mContext, true);
	}

	/** The home call (CASE_HOME) or a glass of water logged (CASE_HOME_WATERLOG). */
	private class HomeScreen_Async extends AsyncTask<Void, Void, Integer> {

		private final int mCalledApi;

		HomeScreen_Async(int calledApi) {
			mCalledApi = calledApi;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only if it is not already up, so overlapping calls share one
			// dialog.
			if (mCustomProgressDialog != null && !mCustomProgressDialog.isShowing()) {
				mCustomProgressDialog.setCalledApi(mCalledApi);
				mCustomProgressDialog.showProgressDialog("");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Any exception turns into result 1, which onPostExecute reports as a server
				// failure.
				if (mCalledApi == CASE_HOME_WATERLOG) {
					waterLogBackgroundProcess();
				} else {
					homeScreenBackgroundProcess();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			homeScreenOnPost(result, mCalledApi);
		}
	}

	private void homeScreenOnPost(Integer result, int calledApi) {
		// The dialog is dismissed before the isAdded check, so a detached fragment does not leave
		// it on screen.
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.dismissProgressDialog();
		}
		// Once detached, getString and getResources would throw, so the reply is dropped.
		if (!isAdded()) {
			return;
		}
		if (result == 1) {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
				AppDialogUtils.showDialogFinishActivity(mContext,
						getResources().getString(R.string.server_not_responding), false);
			}
			return;
		}
		ServerResonseValues values = ServerResonseValues.getObject();
		// An expired token wins over every other outcome: only a refresh starts and the screen is
		// left as it is.
		if (!TextUtils.isEmpty(values.getResponseMessage())
				&& values.getResponseMessage().contains("Your token is expired")) {
			new RefreshTokenAsyncTask(mContext).execute();
			return;
		}
		// A null status counts as a failure too.
		if (values.getResponseStatus() == null || !values.getResponseStatus().equalsIgnoreCase("success")) {
			if (values.getResponseMessage() != null && !AppDialogUtils.getObj().isshowCustomDialogShowing()) {
				AppDialogUtils.setAlertDialog(mContext, getString(R.string.rendarix_text),
						values.getResponseMessage(), getString(android.R.string.ok), null, new AlertCallback() {
							@Override
							public void alertAction(boolean isPositive) {
							}
						});
			}
			return;
		}
		// A water reply updates only the count and logs the analytics event.
		if (calledApi == CASE_HOME_WATERLOG) {
			mTextViewWater.setText(values.getWaterCount());
			SuperActivity.logEvent(mContext, new String[] {AC_AnalyticsUtils.WATER, AC_AnalyticsUtils.INSERTED, ""});
			return;
		}
		// The own challenge is over: the final assessment follows the congratulations.
		if (!isDailyLogFromFeed && CHALLENGE_COMPLETED.equals(values.getResponseIsChallengeStarted())) {
			startActivity(new Intent(mContext, CongratulationsActivity.class));
			mContext.finish();
			return;
		}
		// The server's today as a day number; a non-numeric value makes parseInt throw.
		mCurrentDay = Integer.parseInt(values.getResponseHomeChallengeDay());
		// The first load adopts today; later loads keep the day the user tapped or the feed's day.
		if (mSelectedDay == 0) {
			mSelectedDay = mCurrentDay;
		}
		mServerPresentTime = values.getHomeChallengeDate();
		int phaseId = Integer.parseInt(values.getHomePhaseId());
		SharedPreferences.Editor editor = mPreferences.edit();
		if (isDailyLogFromFeed) {
			// HomeActivity writes the own phase back when this screen closes.
			editor.putInt("phase_id", phaseId);
		} else {
			// The challenge started Day - 1 days before the server's present time.
			if (mCurrentDay > 0) {
				// Stored only once a day is known: a present time on the 10th with day 5 gives
				// offset -4, the 6th.
				editor.putString(WebConstant.HOME_CHALLENGE_DATA,
						Singleton.getSingletonObj().getResponseFormattedDate(mServerPresentTime, 1 - mCurrentDay));
			}
			editor.putString(StringUtils.HOME_USER_NAME, values.getHomeUserName());
			editor.putString(WebConstant.IMAGES_SERVER, values.getImagesHost());
			// The come-back notification follows the user's setting, stored as Settings stores it.
			editor.putBoolean("notifications_status", !"0".equals(values.getHomeSettingsNotificationStatus()));
			// The profile image loads only when a URL came back, with spaces written as %20.
			if (!TextUtils.isEmpty(values.getImageUrl())) {
				mImageFetcher.setLoadingImage(R.drawable.camera);
				mImageFetcher.loadImage(values.getImageUrl().replace(" ", "%20"), mHomeActivity.mImageviewCamera);
			}
			mHomeActivity.mTextViewName.setText(values.getHomeUserName());
			// Phase MAX_PHASE_ID gets the 14-day title; any other phase gets the 24-day title.
			mHomeActivity.mTextViewChallenge.setText(getString(phaseId == MAX_PHASE_ID
					? R.string.challenge_14_day : R.string.challenge_24_day));
		}
		editor.commit();
		mHomeActivity.setEnableTheme(true);
		mHomeActivity.checkTheme();

		mHomeActivity.mTextViewDay.setText(dayTitle(mSelectedDay));
		mHomeActivity.mTextViewDay.setVisibility(View.VISIBLE);
		// The header date is the server's present time shifted to the shown day.
		mTextViewDate.setText(Singleton.getSingletonObj().getHomeHeaderDate(selectedDayTime()));
		showDays(phaseId == MAX_PHASE_ID ? CHALLENGE_14_DAYS : CHALLENGE_24_DAYS);
		showItems(values.getHomeProduct_List());
		mTextViewWater.setText(values.getWaterCount());
		// Water is logged where products are: today, not from the feed.
		mTextViewWaterAdd.setVisibility(!isDailyLogFromFeed && mSelectedDay == mCurrentDay ? View.VISIBLE : View.GONE);
		// Only the own home asks for the community count.
		if (!isDailyLogFromFeed) {
			new CommunityCount_Async().execute();
		}
	}

	/**
	 * How many posts the community feed has after "from_time_home", the feed's latest time the
	 * community screen saved; the reply is "status,count".
	 */
	private class CommunityCount_Async extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				String server = "https://api.service-host.example/api/";
				// Until the community screen saves a time, "0" is sent.
				String url = mContext.getString(R.string.home_feed_count_url, server, mUserId,
						mPreferences.getString("from_time_home", "0"));
				return ConnectionManager.openConnectionAndParseCountResponse(url, new SaxHandlerForsuccess(),
						SOCKET_TIMEOUT_1, mContext).toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The first field must be "success"; the second is the count shown.
			if (isAdded() && result != null && result.split(",")[0].equalsIgnoreCase("success")) {
				mTextViewCommunityCount.setText(result.split(",")[1]);
				getView().findViewById(R.id.layout_community_count).setVisibility(View.VISIBLE);
			}
		}
	}

	/** "DAY 03" for day 3. */
	private String dayTitle(int day) {
		// %02d pads to two digits: day 14 stays "DAY 14".
		return String.format("DAY %02d", day);
	}

	/** The server's present time moved to the shown day. */
	private String selectedDayTime() {
		// Day 3 shown while today is day 5 moves the present time by -2 days.
		return Singleton.getSingletonObj().getResponseFormattedDate(mServerPresentTime, mSelectedDay - mCurrentDay);
	}

	/** The strip holds every day of the phase from the start; the shown day is selected. */
	private void showDays(int phaseDays) {
		mArrayListDates.clear();
		// Goes back from today to day 1, for example 4 days on day 5, then adds one entry per
		// phase day, so the strip also holds days after today.
		Calendar calendar = Singleton.getSingletonObj().getCurrentDateCalendar(mServerPresentTime);
		calendar.add(Calendar.DATE, 1 - mCurrentDay);
		for (int i = 0; i < phaseDays; i++) {
			mArrayListDates.add(new CustomDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)));
			calendar.add(Calendar.DATE, 1);
		}
		// The adapter is created once; later loads only refresh it.
		if (mSlidingAdapter == null) {
			mSlidingAdapter = new SlidingAdapter(this, mArrayListDates, isDailyLogFromFeed);
			mRecyclerViewDays.setAdapter(mSlidingAdapter);
		}
		mSlidingAdapter.setCurrentDate();
		// Day 0, or a day past the strip such as feed day 20 in a 14-day phase, leaves the
		// selection as it was; the selection is set by day of month.
		if (mSelectedDay >= 1 && mSelectedDay <= mArrayListDates.size()) {
			mSlidingAdapter.setSelectedDate(mArrayListDates.get(mSelectedDay - 1).getDate());
			mRecyclerViewDays.scrollToPosition(mSelectedDay - 1);
		}
		mSlidingAdapter.notifyDataSetChanged();
	}

	/** One block per category: its title, then its items with their taken state. */
	private void showItems(ArrayList<Productinfo> items) {
		// A header is added whenever the subcategory differs from the previous item's, so the
		// items must arrive grouped; starting from null gives the first item a header.
		mLayoutItems.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		String category = null;
		for (final Productinfo item : items) {
			if (!item.getSubCategory().equals(category)) {
				category = item.getSubCategory();
				View header = inflater.inflate(R.layout.food_suggestion_groud_item, mLayoutItems, false);
				((TextView) header.findViewById(R.id.expandableLVTextIcon)).setText(sessionIcon(item.getCategory()));
				((TextView) header.findViewById(R.id.foodSuggestParentText)).setText(category);
				((TextView) header.findViewById(R.id.foodSuggestionArrow)).setText(">");
				header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A header opens the category of its block's first item.
						openCategory(item);
					}
				});
				mLayoutItems.addView(header);
			}
			View row = inflater.inflate(R.layout.food_suggestions_child_item, mLayoutItems, false);
			((TextView) row.findViewById(R.id.foodSuggestionChildText)).setText(item.getProductName());
			row.findViewById(R.id.linearLayout_more).setVisibility(View.GONE);
			CheckBox taken = (CheckBox) row.findViewById(R.id.checkbox_log);
			taken.setVisibility(View.VISIBLE);
			// The checkbox only shows the taken state; no listener is set on it.
			taken.setChecked("true".equalsIgnoreCase(item.getHasTaken()));
			mLayoutItems.addView(row);
			// A special item lists what was logged under it: "id#category#name#time" joined by "$".
			if ("Yes".equalsIgnoreCase(item.getSpecial()) && "true".equalsIgnoreCase(item.getHasTaken())) {
				// "$" is escaped because split takes a regex.
				for (String logged : item.getLoggedItem().split("\\$")) {
					String[] fields = logged.split("#");
					// Entries with fewer than four fields are skipped; field 1 picks the icon and
					// colour, field 2 is the name shown.
					if (fields.length > 3) {
						View loggedRow = inflater.inflate(R.layout.food_suggestions_child_item, mLayoutItems, false);
						TextView icon = (TextView) loggedRow.findViewById(R.id.textview_plus);
						icon.setText(Singleton.getSingletonObj().getProductImage(fields[1], mContext));
						icon.setTextColor(Singleton.getSingletonObj().getProductColor(fields[1], mContext));
						icon.setVisibility(View.VISIBLE);
						((TextView) loggedRow.findViewById(R.id.foodSuggestionChildText)).setText(fields[2]);
						loggedRow.findViewById(R.id.linearLayout_more).setVisibility(View.GONE);
						mLayoutItems.addView(loggedRow);
					}
				}
			}
		}
	}

	/**
	 * "morning" and "night", in any case, get their icons; anything else, null included, gets the
	 * noon icon.
	 */
	private String sessionIcon(String session) {
		if ("morning".equalsIgnoreCase(session)) {
			return getString(R.string.icon_morning);
		} else if ("night".equalsIgnoreCase(session)) {
			return getString(R.string.icon_night);
		}
		return getString(R.string.icon_noon);
	}

	/** The category's products on the shown day; only today's can be logged, none from the feed. */
	private void openCategory(Productinfo item) {
		// The Exercise category, in any case, goes to its own screen.
		if ("Exercise".equalsIgnoreCase(item.getCategory())) {
			openExercise(item);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("productType", item.getItemType());
		bundle.putString(DAY_ID, String.valueOf(mSelectedDay));
		bundle.putString(CHALLENGE_ID, mChallengeId);
		bundle.putBoolean(DAILY_LOG, true);
		bundle.putString(FEED_USER_ID, mUserId);
		bundle.putString(BUNDLE_TITLE, item.getSubCategory());
		bundle.putString(BUNDLE_SUB_TITLE, dayTitle(mSelectedDay));
		// Logs are editable only on the user's own today.
		bundle.putBoolean(IS_EDIT_LOGS, !isDailyLogFromFeed && mSelectedDay == mCurrentDay);
		bundle.putBoolean(DAILY_LOG_FEED, isDailyLogFromFeed);
		Intent intent = new Intent(mContext, SnacksDetailedActivity.class);
		intent.putExtra(BUNDLE, bundle);
		// The request code lets onActivityResult reload after changes.
		startActivityForResult(intent, CASE_HOME_LOGPRODUCT);
	}

	/** The Exercise session's activities are logged on their own screen, today only and not from the feed. */
	private void openExercise(Productinfo item) {
		// Taps from the feed or on another day are ignored without feedback.
		if (isDailyLogFromFeed || mSelectedDay != mCurrentDay) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(DAY_ID, String.valueOf(mSelectedDay));
		bundle.putString(BUNDLE_TITLE, item.getSubCategory());
		bundle.putString(BUNDLE_SUB_TITLE, dayTitle(mSelectedDay));
		Intent intent = new Intent(mContext, ExerciseActivity.class);
		intent.putExtra(BUNDLE, bundle);
		startActivityForResult(intent, CASE_HOME_ADDEXERCISE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the screen reports OK with the change flag set.
		if ((requestCode == CASE_HOME_LOGPRODUCT || requestCode == CASE_HOME_ADDEXERCISE)
				&& resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra(IS_CHANGE_DATA, false)) {
			callHomeScreen();
		}
	}

	@Override
	public void onClickShare() {
		// Sharing waits until a home reply has set the present time.
		if (mServerPresentTime == null) {
			return;
		}
		Intent intent = new Intent(mContext, DailyLogShare.class);
		intent.putExtra("actucalvalue", mCurrentDay);
		intent.putExtra("movingdayvalue", mSelectedDay);
		intent.putExtra("serverPresentTime", selectedDayTime());
		intent.putExtra("dailylogShowingStatus", mSelectedDay != mCurrentDay);
		startActivity(intent);
	}

	/** A day up to today is loaded; the feed shows only its day. */
	@Override
	public void onRecyclerViewItemClicked(int position, CustomDate date) {
		// Position is 0-based, so position 4 is day 5; days after today and every tap from the
		// feed are ignored.
		if (isDailyLogFromFeed || position + 1 > mCurrentDay) {
			return;
		}
		mSelectedDay = position + 1;
		// The request date is the server's time shifted by the shown day minus today.
		mRequestDate = Singleton.getSingletonObj().getResponseFormattedDateToRequestFormat(mServerPresentTime,
				mSelectedDay - mCurrentDay);
		mSlidingAdapter.setSelectedDate(date.getDate());
		mSlidingAdapter.notifyDataSetChanged();
		callHomeScreen();
	}
}
