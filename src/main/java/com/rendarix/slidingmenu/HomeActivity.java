/*
 * Hosts the main screen inside a RendarixSlideView with two children, a side menu and the content
 * view, and swaps fragments into R.id.fragment_container as menu rows are tapped. The header
 * colour follows the stored "phase_id" (orange for phase 2, green otherwise) while Home is
 * selected, and is main_blue for every other row. When the FROM_SCREEN extra matches the community
 * screen, the slide button becomes a back arrow and share is hidden. In that mode, the phase id
 * read at start is written back on the arrow tap, on back and in onDestroy. The static menuOut
 * flag is shared between the activity and the scrolling click listener.
 */
package com.rendarix.slidingmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.LoginActivity;
import com.rendarix.R;
import com.rendarix.SettingsFragment;
import com.rendarix.SuperActivity;
import com.rendarix.community.CommunityFragment;
import com.rendarix.community.GenericObject;
import com.rendarix.community.TagConstants;
import com.rendarix.gettingstarted.GettingStartedFragment;
import com.rendarix.home.HomeFragment;
import com.rendarix.productlist.FoodSuggestionsFragment;
import com.rendarix.productlist.ProductListFragment;
import com.rendarix.reminders.ReminderFragment;
import com.rendarix.utils.AC_AnalyticsUtils;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.StringUtils;

import java.util.ArrayList;

public class HomeActivity extends SuperActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, TagConstants {

	/**
	 * Set only in onCreate from the launch extras, and it switches the screen between menu mode
	 * and back-arrow mode.
	 */
	private boolean isDailyLogFromFeed;
	private boolean isScan = false;
	private int mPhaseId = 0;
	private RendarixSlideView mRendarixSlideView;
	private ListView mListView;
	private TextView mImageViewSlide;
	public TextView mTextViewDay, mShare, mTextViewName, mTextViewChallenge;
	public ImageView mImageviewCamera;
	public View mMenu;
	private View mApp;
	private ArrayList<MenuItem> mArrayListMenu;
	private SlidingMenuAdapter mMenuAdapter;
	/**
	 * Static, so every instance sees the same values; checkStatus is true from onCreate until
	 * onDestroy.
	 */
	public static boolean menuOut = false, checkStatus = false;
	public interface ICommunicator {
		void onClickShare();
	}
	
	/**
	 * Public so a fragment can register itself; the share tap does nothing while it is null.
	 */
	public ICommunicator mActivityICommunicator;
	private RelativeLayout mRelativeLayoutHeader;
	/**
	 * mPhaseIdValue is assigned only in back-arrow mode, and every write-back of it is guarded by
	 * that same mode.
	 */
	private int mPreviousPosition = 0, mPhaseIdValue;
	private AlertDialog.Builder alert;
	private GenericObject mUserData;
	private static int AC_MAXPHASE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String screenName = bundle.getString("FROM_SCREEN");
			if (screenName != null
					&& screenName.equalsIgnoreCase(StringUtils.COMMUNITY_SCREEN)) {
				isDailyLogFromFeed = true;
			}
		}

		checkStatus = true;
		// Lifts StrictMode's thread-policy checks for this thread, so disk or network work on it
		// is not flagged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		LayoutInflater inflater = LayoutInflater.from(this);

		mRendarixSlideView = (RendarixSlideView) inflater.inflate(
				R.layout.screen_scroll_with_list_menu, null);
		setContentView(mRendarixSlideView);

		mArrayListMenu = new ArrayList<MenuItem>();
		loadData();

		mMenu = inflater.inflate(R.layout.horz_scroll_menu, null);
		// mApp must be inflated and the header found before checkTheme, which colours
		// mRelativeLayoutHeader.
		mApp = inflater.inflate(R.layout.activity_home, null);

		mRelativeLayoutHeader = (RelativeLayout) mApp.findViewById(R.id.tabBar);

		checkTheme();
		mMenuAdapter = new SlidingMenuAdapter(this,
				R.layout.menu_item, mArrayListMenu);

		// initViews assigns mListView, so the adapter can only be set after it.
		initViews();
		mListView.setAdapter(mMenuAdapter);

		mImageViewSlide = (TextView) mRelativeLayoutHeader
				.findViewById(R.id.imageview_slide);
		mTextViewDay = (TextView) mRelativeLayoutHeader
				.findViewById(R.id.textview_day);
		mShare = (TextView) mRelativeLayoutHeader
				.findViewById(R.id.imageview_share);
		
		// In menu mode the slide button toggles the menu; in back-arrow mode onClick handles it
		// instead.
		if (!isDailyLogFromFeed) {
			mImageViewSlide.setOnClickListener(new ClickListenerForScrolling(
					mRendarixSlideView, mMenu));
		} else {
			mShare.setVisibility(View.GONE);
			mImageViewSlide.setText(getResources().getString(
					R.string.icon_left_arrow));
			mImageViewSlide.setOnClickListener(this);
			mImageViewSlide.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.header));
			int padding = (int) getResources().getDimension(R.dimen.dimen_15);
			mImageViewSlide.setPadding(padding, padding, 0, padding);
			
			SharedPreferences preferences = getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
			// Snapshot of the phase at entry, restored when the activity leaves so that screens
			// opened from here cannot leave a different phase stored.
			mPhaseIdValue = preferences.getInt("phase_id", 1);
		}

		// Index 0 is the menu, which SizeCallbackForMenu narrows; index 1, the content, is shown
		// first.
		View[] children = new View[] { mMenu, mApp };
		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		mRendarixSlideView.initViews(children, scrollToViewIdx,
				new SizeCallbackForMenu(mImageViewSlide));
		addHome();
		// The launch event is logged only when the network is reachable and mContext is set.
		if (Singleton.getSingletonObj().networkStatus(this)
					&& mContext != null) {
					String[] arrValues = new String[] {
							AC_AnalyticsUtils.APPLICATION,
							AC_AnalyticsUtils.APPLICATION_LAUNCHED, "" };
					logEvent(mContext, arrValues);
				}
	}

	public void checkTheme() {
		// Defaults to phase 1, so a missing value gives the green header.
		mPhaseId = getSharedPreferences("application_preferences", Context.MODE_PRIVATE)
				.getInt("phase_id", 1);

		if (mPhaseId == AC_MAXPHASE) {
			mRelativeLayoutHeader.setBackgroundColor(getResources().getColor(
					R.color.orange));
		} else {
			mRelativeLayoutHeader.setBackgroundColor(getResources().getColor(
					R.color.green));
		}
	}

	public void enableHome() {
		// Marks row 0 selected in the adapter only; the shown fragment is not changed.
		mMenuAdapter.setSelectedIndex(0);
	}

	private void addHome() {
		HomeFragment homeFragment = new HomeFragment();
		replaceFragment(homeFragment, R.id.fragment_container);

	}

	private void initViews() {

		mTextViewName = (TextView) mMenu.findViewById(R.id.textview_username);
		mTextViewChallenge = (TextView) mMenu
				.findViewById(R.id.textview_challange);
		mImageviewCamera = (ImageView) mMenu
				.findViewById(R.id.imageView_camera);

		// setBackground exists only from Jelly Bean on, so older devices use
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			mImageviewCamera.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.camera));
		} else {
			mImageviewCamera.setBackground(getResources().getDrawable(
					R.drawable.camera));
		}

		mListView = (ListView) mMenu.findViewById(R.id.listview_menu);
		mMenu.findViewById(R.id.footer).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// Same view id as mShare, so share taps reach onClick in both modes.
		mApp.findViewById(R.id.imageview_share).setOnClickListener(this);

	}

	public void setEnableTheme(boolean isEnable) {
		if (isEnable) {
			mRelativeLayoutHeader.setVisibility(View.VISIBLE);
			
		} else {
			mRelativeLayoutHeader.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only reached in back-arrow mode, because in menu mode this button carries
		// ClickListenerForScrolling.
		case R.id.imageview_slide:
			SharedPreferences preferences = getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("phase_id", mPhaseIdValue);
			editor.commit();			
			finish();
			break;

		case R.id.imageview_share:
			if (mActivityICommunicator != null) {
				mActivityICommunicator.onClickShare();
			}
			break;

		case R.id.footer:

			// Prevents stacking a second confirmation dialog over one already open.
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
				AppDialogUtils.setAlertDialog(this,
						getString(R.string.rendarix_text), getResources()
								.getString(R.string.confirm_dialog_logout_message),
						getString(android.R.string.ok),
						getString(android.R.string.cancel),
						new AlertCallback() {

							@Override
							public void alertAction(boolean isPositive) {
								if (isPositive) {
									// Blanks the stored login fields and the singleton bitmap,
									// then opens LoginActivity and finishes this screen.
									SharedPreferences.Editor editor = getSharedPreferenceEditor();
									editor.putString(
											"email_id",
											"");
									editor.putString(
											"password",
											"");
									editor.putString(
											"mediaServer", "");
									editor.commit();
									Singleton.getSingletonObj().setBitmap(null);
									Debug.toastValid(HomeActivity.this,
											"Logout Successfully.");
									Intent intent = new Intent(
											HomeActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								} else {
									mMenu.setVisibility(View.GONE);
								}
							}
						});

			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		if (isDailyLogFromFeed) {
			SharedPreferences preferences = getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("phase_id", mPhaseIdValue);
			editor.commit();			
			super.onBackPressed();
		} else {
			// An open menu is hidden without scrolling, and menuOut becomes false, so the next
			// back press asks to exit.
			if (menuOut) {
				menuOut = (menuOut) ? false : true;
				mMenu.setVisibility(View.GONE);
			} else {
				// Exit needs confirmation; cancelling leaves the screen as it is.
				if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
					AppDialogUtils.setAlertDialog(this,
							getString(R.string.rendarix_text), getResources()
									.getString(R.string.confirm_dialog_exit_message),
							getString(android.R.string.ok),
							getString(android.R.string.cancel),
							new AlertCallback() {

								@Override
								public void alertAction(boolean isPositive) {
									if (isPositive) {
										finish();
									} 
								}
							});
				}
			}
		}
	}

	/**
	 * Row positions follow loadData's order. E.g. tapping position 6 loads ReminderFragment, shows
	 * the day text and turns the header main_blue. Position 0 makes the day text INVISIBLE, which
	 * keeps its space, and restores the phase colour.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mMenuAdapter.setSelectedIndex(position);
		int color = getResources().getColor(R.color.main_blue);
		mTextViewDay.setVisibility(View.VISIBLE);
		switch (position) {
		case 0:
			mTextViewDay.setVisibility(View.INVISIBLE);
			replaceFragment(new HomeFragment(), R.id.fragment_container);
			break;

		case 1:
			Bundle bundle = new Bundle();
			bundle.putInt("isFrom", FROM_HOME);
			GettingStartedFragment gettingStartedFragment = new GettingStartedFragment();
			gettingStartedFragment.setArguments(bundle);
			replaceFragment(gettingStartedFragment, R.id.fragment_container);
			break;

		case 2:
			replaceFragment(new ProductListFragment(), R.id.fragment_container);
			break;

		case 3:
			replaceFragment(new PortionGuideFragment(), R.id.fragment_container);
			break;

		case 4:
			replaceFragment(new FoodSuggestionsFragment(),
					R.id.fragment_container);
			break;

		case 5:
			replaceFragment(new CommunityFragment(), R.id.fragment_container);
			break;

		case 6:
			replaceFragment(new ReminderFragment(), R.id.fragment_container);
			break;

		case 7:
			replaceFragment(new SettingsFragment(), R.id.fragment_container);
			break;

		default:
			break;
		}
		if (position == 0) {
			checkTheme();
		} else {
			mRelativeLayoutHeader.setBackgroundColor(color);
		}
	}

	/**
	 * The order here must match the position cases in onItemClick, or rows open the wrong
	 * fragment.
	 */
	private void loadData() {
		mArrayListMenu.add(new MenuItem("Home", getString(R.string.icon_home)));
		mArrayListMenu.add(new MenuItem("Getting Started",
				getString(R.string.icon_gettingstarted)));
		mArrayListMenu.add(new MenuItem("Products",
				getString(R.string.icon_products)));
		mArrayListMenu.add(new MenuItem("Portion Guide",
				getString(R.string.icon_portion_guide)));
		mArrayListMenu.add(new MenuItem("Food Suggestions",
				getString(R.string.icon_food_suggestions)));
		mArrayListMenu.add(new MenuItem("Community",
				getString(R.string.icon_community)));
		mArrayListMenu.add(new MenuItem("Reminders",
				getString(R.string.icon_reminders)));
		mArrayListMenu
				.add(new MenuItem("Settings", getString(R.string.icon_settings)));
	}

	/**
	 * Helper for a HSV that should be scrolled by a menu.
	 */
	static class ClickListenerForScrolling implements View.OnClickListener {
		RendarixSlideView scrollView;
		View menu;

		/**
		 * Menu must NOT be out/shown to start with.
		 */
		public ClickListenerForScrolling(RendarixSlideView scrollView, View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			// Reads the static menuOut: when it is false the view scrolls to x=20, which shows
			// almost all of the menu. When it is true the view scrolls to the menu's measured
			// width, which moves the menu fully off screen. The flag is then flipped.
			Context context = menu.getContext();

			int menuWidth = menu.getMeasuredWidth();
			menu.setVisibility(View.VISIBLE);
			// Scroll near the start to reveal menu
			if (!menuOut) {
				int left = 20;
				scrollView.smoothScrollTo(left, 0);
			} else {
				// Scroll to menuWidth so menu isn't on screen.
				int left = menuWidth;
				scrollView.smoothScrollTo(left, 0);
			}
			menuOut = (menuOut) ? false : true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the app as not in focus and in the background; in back-arrow mode the entry phase
		// is restored in the same commit.
		isAppInForeground = false;
		SharedPreferences prefs = getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("appFocus", false);
		edit.putBoolean("appBackGround", true);
		if (isDailyLogFromFeed) {
			edit.putInt("phase_id", mPhaseIdValue);
		}
		edit.commit();
		checkStatus = false;
	}

	/**
	 * Helper that remembers the width of the 'slide' button, so that the
	 * 'slide' button remains in view, even when the menu is showing.
	 */
	static class SizeCallbackForMenu implements
			com.rendarix.slidingmenu.RendarixSlideView.SizeCallback {
		/**
		 * Stays 0 until the first global layout, so a size query made before that gives the menu
		 * full width.
		 */
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
		}

		@Override
		public void onGlobalLayout() {
			btnWidth = btnSlide.getMeasuredWidth();
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;
			if (idx == menuIdx) {
				dims[0] = w - btnWidth;
			}
		}
	}

}
