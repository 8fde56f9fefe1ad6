/*
 * Collects six body measurements (height, weight, chest, waist, hips, thigh), each picked from a
 * list popup, plus three star ratings (energy, sleep, wellness), and sends them to the server.
 * onCreate reads the launch extras and preferences, init wires the views and builds
 * gender-specific option lists, and a fetch task can preload the saved assessment into the form.
 * Submit checks the network and the measurement strings, then Assessment_Async may call a
 * start-date URL first and then sends the assessment URL built by getAssessmentsLogUrl. Both tasks
 * read their results from the shared ServerResonseValues object, which is cleared between calls.
 * The progress dialog records which task it is showing, so cancelling it stops that task.
 */
package com.rendarix.assessment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.ResultsActivity;
import com.rendarix.SuperActivity;
import com.rendarix.adapter.AssessmentListAdapter;
import com.rendarix.community.TagConstants;
import com.rendarix.createaccount.CustomAdapterForSpinners;
import com.rendarix.customviews.FlexibleRatingBar;
import com.rendarix.gettingstarted.GettingStartedActivity;
import com.rendarix.network.ConnectionManager;
import com.rendarix.network.SaxHandler;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.utils.AC_AnalyticsUtils;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.StringUtils;
import com.rendarix.view.CustomProgressDialog;
import com.rendarix.view.RefreshTokenAsyncTask;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class AssessmentDetailsActivity extends SuperActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener, TagConstants {

	// Static Values
	private static final String DELIMITER = "  -  "; // Assessment spinner value
													// delimiter
	private static int PROGRESS_FORWARD_VAL = 10;
	private static final int DIVIDING_FACTOR = 20;
	// Class objects
	private AssessmentListAdapter mAssessmentAdapter;
	/**
	 * One adapter per measurement. initSpinnerAdapter builds them from gender-specific arrays and
	 * builds them again when the fetched assessment reports a gender.
	 */
	private CustomAdapterForSpinners mHeightAdapter, mWeightAdapter,
			mChestAdapter, mWaistAdapter, mHipsAdapter = null;
	private CustomAdapterForSpinners mThighAdapter = null;

	// String arrays declaration
	private String[] mHeightValues, mWeightValues, mChestValues, mWaistValues,
			mHipsValues, mThighValues, mAssessmentList = null;

	// Layout objects declaration
	private LinearLayout mLinearLayoutRoot = null;
	private FlexibleRatingBar mRatingBarEnergy, mRatingBarWelness,
			mRatingBarSleep = null;
	private Button mSubmit = null;
	/**
	 * Each view shows the "label  -  value" string for its measurement. The matching mString field
	 * holds the same text, and that field is what gets validated and sent.
	 */
	private TextView mTextViewHeight, mTextViewWeight, mTextViewChest,
			mTextViewWaist, mTextViewHips, mTextViewThigh = null;
	// Class Objects
	private CustomProgressDialog mCustomProgressDialog = null;
	private Assessment_Async mAssessment_async = null;

	// Global instances
	private String mStringHeight, mStringWeight, mStringChest, mStringWaist,
			mStringHips, mStringThigh = null;
	/**
	 * Raw option values, such as a height of the form 5' 10" or a chest value with a trailing inch
	 * mark. They are set on pick or on load and handed to the adapters through setPrevValue.
	 */
	private String mStringPreviousHeight, mStringPreviousChest, mStringPreviousWeight,
			mStringPreviousWaist, mStringPreviousHips, mStringPreviousThigh,
			prevValue;
	/**
	 * List positions of the current choices, used to scroll each popup to its current choice. They
	 * stay 0 until a pick or a load sets them.
	 */
	private int mPreviousHeight, mPreviousWeight, mPreviousChest,
			mPreviousWaist, mPreviousHips, mPreviousThigh = 0;

	private Bundle mBundle = null;
	// Error constants declaration starts here
	private final int ALL_IS_NOT_EMPTY = 0;
	/**
	 * Codes returned by isAllFieldsValid, which reports only the first empty field in
	 * height-to-thigh order. onClick maps each code to its toast.
	 */
	private final int HEIGHT_EMPTY = 1;
	private final int WEIGHT_EMPTY = 2;
	private final int CHEST_EMPTY = 3;
	private final int WAIST_EMPTY = 4;
	private final int HIPS_EMPTY = 5;
	private final int THIGH_EMPTY = 6;
	private final int ENERGY_EMPTY = 7;
	private final int SLEEP_EMPTY = 8;
	private final int WELLNESS_EMPTY = 9;
	// Error constants declarations ends here

	// Energy, sleep, wellness levels
	private int mRatingEnergy = 0, mRatingSleep = 0, mRatingWell = 0;
	private TextView mHeaderTxt;
	/**
	 * Copies of the ratings taken when saved data loads. onRatingChanged resets a copy to 0 when
	 * the user clears that bar.
	 */
	private int mPreviousRatingEnergy = 0, mPreviousRatingSleep = 0,
			mPreviousRatingWell = 0;
	/**
	 * Start-date URL from the extras. When it is present, submit calls it first and sends the
	 * assessment only after that call reports success.
	 */
	private String mStartDateUrl;
	/**
	 * The "from" extra. The values "settings" and "congratulations" change the title, the button
	 * text, whether saved data is fetched, and where a successful submit navigates.
	 */
	private String mScreenFrom = null;
	/**
	 * True only when opened from "congratulations". It selects the result URL, clears the
	 * comparison lists before sending, forces the share flag to "false" and leads to
	 * ResultsActivity.
	 */
	private boolean assessmentsForResult = false;
	private String mSelectedDate;
	/**
	 * Read from the "challenge_restarted" preference. When true, saved data is fetched on open.
	 */
	private boolean isChallengeReStarted = false;
	private Assessments_display_Async mAssessments_display_Async = null;
	/**
	 * Assigned at the end of init. onCreate declares a local variable of the same name, so that
	 * local variable does not touch this field.
	 */
	private SharedPreferences prefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. The extras, assessmentsForResult and mHeaderTxt must all be set
		// before init, because init reads mScreenFrom and assessmentsForResult and writes the
		// header text.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_screen);
		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mScreenFrom = mBundle.getString("from");
			mStartDateUrl = mBundle.getString(StringUtils.START_DATE_URL_KEY);
			mSelectedDate = mBundle.getString(StringUtils.SELECTED_DATE_KEY);
		}
		initToolbar();
		customizeToolbar(
				getString(R.string.icon_left_arrow),
				"Assessment",
				"",
				false,
				View.GONE);
		// The title view inside the toolbar is looked up only after customizeToolbar has set the
		// toolbar up. init later replaces its text for the settings and final-assessment cases.
		mHeaderTxt = (TextView) ((Toolbar) findViewById(R.id.toolbar)).findViewById(R.id.title);
		if (mScreenFrom != null
				&& mScreenFrom.equalsIgnoreCase("congratulations")) {
			assessmentsForResult = true;
		}
		SharedPreferences prefs = getSharedPreferences(
				"application_preferences", MODE_PRIVATE);

		isChallengeReStarted = prefs.getBoolean(
				"challenge_restarted", false);
		getResources().getStringArray(R.array.assessment_list);
		init();
		// Saved values are fetched when the screen is opened from settings, from
		// "congratulations", or after a challenge restart. In every other case the form starts
		// empty.
		boolean mIsLoadFromService = false;
		if ((mScreenFrom != null && mScreenFrom.equalsIgnoreCase("settings"))
				|| assessmentsForResult || isChallengeReStarted) {
			mIsLoadFromService = true;
		} else if (isChallengeReStarted) {
			getSharedPreferences("application_preferences",
					MODE_PRIVATE)
					.edit()
					.putBoolean("challenge_restarted", false)
					.commit();
		}
		if (mIsLoadFromService)
			loadAssessmentsData();

	}

	/**
	 * Starts the fetch task. Its onPreExecute tags the shared progress dialog with
	 * CASE_ASSESSMENTS_FETCH, so cancelling the dialog cancels this task.
	 */
	private void loadAssessmentsData() {
		mAssessments_display_Async = new Assessments_display_Async();
		mAssessments_display_Async.execute();
	}

	/**
	 * Styles one rating bar in green and routes its rating changes to onRatingChanged. It also
	 * adds a touch hook that clears the bar when the stored rating is 1.
	 */
	private void setRatingView(FlexibleRatingBar mRatingBar) {
		mRatingBar.setPolygonVertices(0);
		mRatingBar.setColorOutlineOn(getResources().getColor(R.color.green));
		mRatingBar.setColorOutlineOff(getResources().getColor(R.color.green));
		mRatingBar.setColorFillOn(getResources().getColor(R.color.green));
		mRatingBar.setColorOutlineOff(getResources().getColor(R.color.green));
		mRatingBar.setColorFillPressedOn(getResources().getColor(R.color.green));
		mRatingBar.setColorOutlinePressed(getResources()
				.getColor(R.color.green));
		mRatingBar.setOnRatingBarChangeListener(this);
		// On finger lift, a bar whose stored rating is 1 is set back to 0. The listener returns
		// false, so the bar still handles the touch itself.
		mRatingBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					switch (v.getId()) {
					case R.id.flexibleRatingBar_energy:
						if (mRatingEnergy == 1)
							mRatingBarEnergy.setRating(0);
						break;
					case R.id.flexibleRatingBar_sleep:
						if (mRatingSleep == 1)
							mRatingBarSleep.setRating(0);
						break;
					case R.id.flexibleRatingBar_welness:
						if (mRatingWell == 1)
							mRatingBarWelness.setRating(0);
						break;
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the drawables under the root layout when the activity is destroyed.
		if (mLinearLayoutRoot != null)
			Singleton.unbindDrawables(mLinearLayoutRoot);
	}

	/**
	 * Initialization method and event hendling fro buttons.
	 */
	private void init() {
		// A single progress dialog serves both tasks. Its cancel listener reads the tag set by
		// whichever task showed it.
		mCustomProgressDialog = new CustomProgressDialog(this,
				mAssessmentProgressCancelListener);
		mLinearLayoutRoot = (LinearLayout) findViewById(R.id.root);
		mRatingBarEnergy = (FlexibleRatingBar) findViewById(R.id.flexibleRatingBar_energy);
		mRatingBarWelness = (FlexibleRatingBar) findViewById(R.id.flexibleRatingBar_welness);
		mRatingBarSleep = (FlexibleRatingBar) findViewById(R.id.flexibleRatingBar_sleep);
		setRatingView(mRatingBarEnergy);
		setRatingView(mRatingBarWelness);
		setRatingView(mRatingBarSleep);
		mSubmit = (Button) findViewById(R.id.btn_submit);
		mSubmit.setOnClickListener(this);
		// Reads the stored gender, defaulting to "male". The fetch can later overwrite this
		// preference and rebuild the adapters.
		String mGender = getSharedPreferences("application_preferences",MODE_PRIVATE)
						.getString(StringUtils.USER_GENDER,"male");
		// Initalize spinner adapter for the stored gender, male when none is stored
		initSpinnerAdapter(mGender);
		// Default button text. The branches below override it for the settings and
		// final-assessment cases.
		mSubmit.setText(R.string.continue_text);
		mTextViewHeight = (TextView) findViewById(R.id.textview_height);
		mTextViewWeight = (TextView) findViewById(R.id.textview_weight);
		mTextViewChest = (TextView) findViewById(R.id.textview_chest);
		mTextViewWaist = (TextView) findViewById(R.id.textview_waist);
		mTextViewHips = (TextView) findViewById(R.id.textview_hips);
		mTextViewThigh = (TextView) findViewById(R.id.textview_thigh);
		findViewById(R.id.relative_layout_height).setOnClickListener(this);
		findViewById(R.id.relative_layout_weight).setOnClickListener(this);
		findViewById(R.id.relative_layout_chest).setOnClickListener(this);
		findViewById(R.id.relative_layout_waist).setOnClickListener(this);
		findViewById(R.id.relative_layout_hips).setOnClickListener(this);
		findViewById(R.id.relative_layout_thigh).setOnClickListener(this);

		if (mScreenFrom != null
				&& mScreenFrom.equalsIgnoreCase("settings"))
			mSubmit.setText(getResources().getString(R.string.submit));
		// From settings, the text set two lines up is replaced by the save text in the else
		// branch. From "congratulations", the screen gets the submit text and the "Final
		// Assessment" title.
		if (assessmentsForResult) {
			mHeaderTxt.setText("Final Assessment");
			mSubmit.setText(R.string.submit);
		} else if (mScreenFrom != null
				&& mScreenFrom.equalsIgnoreCase("settings")) {
			mHeaderTxt.setText("Update Assessment");
			mSubmit.setText(R.string.save);
		}
		// Popup titles and label prefixes. onClick indexes entries 0 to 5, so the resource needs
		// at least six items.
		mAssessmentList = getResources().getStringArray(R.array.assessment_list);
		prefs = getSharedPreferences(
				"application_preferences", MODE_PRIVATE);
	}

	/*
	 * Method to initialize the spinner values based on the gender prefer male
	 * gender if any gender not found
	 */

	private void initSpinnerAdapter(String mGender) {
		// Any gender other than "female" (ignoring case), null included, falls back to male. All
		// six arrays and adapters are replaced. Stored positions then point into the new arrays
		// until updateUiWithAssessmentsData recomputes them.
		AC_GenderConstants mConstant = AC_GenderConstants.MALE;
		if (mGender != null && mGender.equalsIgnoreCase("female")) {
			mConstant = AC_GenderConstants.FEMALE;
		}
		AC_Gender gender = AC_GenderFactory.getGender(mConstant);
		// Initalize Arrays based on the gender.
		mHeightValues = gender.getHeightArray();
		mHeightAdapter = new CustomAdapterForSpinners(AssessmentDetailsActivity.this, mHeightValues);
		mWeightValues = gender.getWeightArray();mWeightAdapter = new CustomAdapterForSpinners(
				AssessmentDetailsActivity.this, mWeightValues);
		mChestValues = gender.getChestArray();mChestAdapter = new CustomAdapterForSpinners(
				AssessmentDetailsActivity.this, mChestValues);
		mWaistValues = gender.getWaistArray();mWaistAdapter = new CustomAdapterForSpinners(
				AssessmentDetailsActivity.this, mWaistValues);
		mHipsValues = gender.getHipsArray();mHipsAdapter = new CustomAdapterForSpinners(
				AssessmentDetailsActivity.this, mHipsValues);
		mThighValues = gender.getThighArray();mThighAdapter = new CustomAdapterForSpinners(
				AssessmentDetailsActivity.this, mThighValues);
	}
	
	/**
	 * Method to set the data for spinners.
	 * 
	 * @param textViewName
	 * @param data
	 */
	private void setData(TextView textViewName, String data) {
		textViewName.setText(data);
	}

	/**
	 * Method to open pop up for each assessment selected.
	 * 
	 * @param mAdapter
	 * @param mtitle
	 */
	private void CustomAdapterPopupView(final CustomAdapterForSpinners mAdapter,
			final String mtitle, final int label, final String[] values,
			final TextView view) {
		// Shows a list dialog for one measurement. The label value 0 to 5 picks which set of
		// fields is read and written, and it must match the order used in onClick.
		final Dialog mDialog = AppDialogUtils
				.getPopupWindow(this);
		TextView title = (TextView) mDialog.findViewById(R.id.title_text_view);
		title.setText(mtitle);
		ListView mListView = (ListView) mDialog
				.findViewById(R.id.spinner_list_view);
		mListView.setAdapter(mAdapter);
		// Scrolls the list to the stored position of this measurement, or to the top if nothing
		// has been chosen yet.
		switch (label) {
		case 0:
			mListView.setSelection(mPreviousHeight);
			break;
		case 1:
			mListView.setSelection(mPreviousWeight);
			break;
		case 2:
			mListView.setSelection(mPreviousChest);
			break;
		case 3:
			mListView.setSelection(mPreviousWaist);
			break;
		case 4:
			mListView.setSelection(mPreviousHips);
			break;
		case 5:
			mListView.setSelection(mPreviousThigh);
			break;
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View list,
					int which, long id) {
				// A tap stores the position, the raw value and the display string. For example,
				// title "Weight" with value 150 gives "Weight  -  150 lbs"; only weight gets the "
				// lbs" suffix.
				switch (label) {
				case 0:
					mPreviousHeight = which;
					mStringPreviousHeight = values[which];
					mStringHeight = mtitle + DELIMITER + values[which];
					setData(view, mStringHeight);
					break;
				case 1:
					mPreviousWeight = which;
					mStringPreviousWeight = values[which];
					mStringWeight = mtitle + DELIMITER + values[which]+" lbs";
					setData(view, mStringWeight);
					break;
				case 2:
					mStringPreviousChest = values[which];
					mPreviousChest = which;
					mStringChest = mtitle + DELIMITER + values[which];
					setData(view, mStringChest);
					break;
				case 3:
					mStringPreviousWaist = values[which];
					mPreviousWaist = which;
					mStringWaist = mtitle + DELIMITER + values[which];
					setData(view, mStringWaist);
					break;
				case 4:
					mStringPreviousHips = values[which];
					mPreviousHips = which;
					mStringHips = mtitle + DELIMITER + values[which];
					setData(view, mStringHips);
					break;
				case 5:
					mStringPreviousThigh = values[which];
					mPreviousThigh = which;
					mStringThigh = mtitle + DELIMITER + values[which];
					setData(view, mStringThigh);
					break;
				}
				// prevValue is a single field shared by all six measurements. It holds the latest
				// pick and is passed to the adapter just used.
				prevValue = values[which];
				mAdapter.setPrevValue(prevValue);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Each measurement row opens its popup with the matching title index, label, array and
		// text view. Submit checks the network first, then the fields, and only then starts the
		// upload task.
		switch (v.getId()) {
		case R.id.relative_layout_height:
			CustomAdapterPopupView(mHeightAdapter, mAssessmentList[0], 0, mHeightValues,
					mTextViewHeight);
			break;

		case R.id.relative_layout_weight:
			CustomAdapterPopupView(mWeightAdapter, mAssessmentList[1], 1,
					mWeightValues, mTextViewWeight);
			break;

		case R.id.relative_layout_chest:
			CustomAdapterPopupView(mChestAdapter, mAssessmentList[2], 2, mChestValues,
					mTextViewChest);
			break;

		case R.id.relative_layout_waist:
			CustomAdapterPopupView(mWaistAdapter, mAssessmentList[3], 3, mWaistValues,
					mTextViewWaist);
			break;

		case R.id.relative_layout_hips:
			CustomAdapterPopupView(mHipsAdapter, mAssessmentList[4], 4, mHipsValues,
					mTextViewHips);
			break;

		case R.id.relative_layout_thigh:
			CustomAdapterPopupView(mThighAdapter, mAssessmentList[5], 5, mThighValues,
					mTextViewThigh);
			break;

		case R.id.btn_submit:
			if (Singleton.getSingletonObj().networkStatus(this)) {
				int mValid = isAllFieldsValid();
				// Only a fully filled form starts Assessment_Async. Otherwise the first empty
				// field is reported in a toast and nothing is sent.
				if (mValid == ALL_IS_NOT_EMPTY) {
					mAssessment_async = new Assessment_Async();
					mAssessment_async.execute();
				} else {
					switch (mValid) {
					case HEIGHT_EMPTY:
						Debug.toastValid(AssessmentDetailsActivity.this,
								"Height is empty.");
						break;
					case WEIGHT_EMPTY:
						Debug.toastValid(AssessmentDetailsActivity.this,
								"Weight is empty.");
						break;
					case CHEST_EMPTY:
						Debug.toastValid(AssessmentDetailsActivity.this,
								"Chest is empty.");
						break;
					case WAIST_EMPTY:
						Debug.toastValid(AssessmentDetailsActivity.this,
								"Waist is empty.");
						break;
					case HIPS_EMPTY:
						Debug.toastValid(AssessmentDetailsActivity.this,
								"Hips is empty.");
						break;
					case THIGH_EMPTY:
						Debug.toastValid(AssessmentDetailsActivity.this,
								"Thigh is empty.");
						break;
					case ENERGY_EMPTY:
						Debug.toastValid(AssessmentDetailsActivity.this,
								"Energy level is empty.");
						break;
					case SLEEP_EMPTY:
						Debug.toastValid(AssessmentDetailsActivity.this,
								"Sleep level is empty.");
						break;
					case WELLNESS_EMPTY:
						Debug.toastValid(AssessmentDetailsActivity.this,
								"Wellness level is empty.");
						break;
					}
				}
			} else {
				Debug.toastValid(this,
						getString(R.string.no_network_info));
			}
			break;
		}
	}

	// Method to check wether any field is empty or not
	private boolean isFieldValid(String field) {
		// Null, empty and whitespace-only strings all count as empty.
		if (field == null || field.trim().length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Only the six measurement strings are checked. The three ratings are sent as they stand,
	 * including 0.
	 */
	private int isAllFieldsValid() {
		if (!isFieldValid(mStringHeight))
			return HEIGHT_EMPTY;
		if (!isFieldValid(mStringWeight))
			return WEIGHT_EMPTY;
		if (!isFieldValid(mStringChest))
			return CHEST_EMPTY;
		if (!isFieldValid(mStringWaist))
			return WAIST_EMPTY;
		if (!isFieldValid(mStringHips))
			return HIPS_EMPTY;
		if (!isFieldValid(mStringThigh))
			return THIGH_EMPTY;
		return ALL_IS_NOT_EMPTY;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The cast drops any fraction, so a rating of 2.5 is stored as 2.
		int assessmentRating = (int) rating;
		// Allow to deSelect the rating if needed
		if (fromUser) {
			Log.e("From User", fromUser + "");
			switch (ratingBar.getId()) {
			case R.id.flexibleRatingBar_energy:
				if ((mRatingEnergy != 0) && (assessmentRating == 1)) {
					mRatingBarEnergy.setRating(0);
					mRatingEnergy = 0;
					mPreviousRatingEnergy = 0;
				} else {
					mRatingEnergy = (int) rating;
				}
				break;
			case R.id.flexibleRatingBar_sleep:
				if ((mRatingSleep != 0) && (assessmentRating == 1)) {
					mRatingBarSleep.setRating(0);
					mRatingSleep = 0;
					mPreviousRatingSleep = 0;
				} else {
					mRatingSleep = (int) rating;
				}
				break;
			case R.id.flexibleRatingBar_welness:
				if ((mRatingWell != 0) && (assessmentRating == 1)) {
					mRatingBarWelness.setRating(0);
					mRatingWell = 0;
					mPreviousRatingWell = 0;
				} else {
					mRatingWell = (int) rating;
				}
				break;
			}
		}
	}

	/**
	 * Fetches the user's saved assessments from the server.
	 * 
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public void display_AsyncBackgroundProcess() throws IOException,
			ParseException, ParserConfigurationException, SAXException {

		// Runs on the task's worker thread. Clearing the old list first means a failed or partial
		// response cannot pass the nine-entry check in display_AsyncOnpost with stale entries. The
		// user id defaults to an empty string.
		if (ServerResonseValues.getObject().getAssessmentsList() != null) {
			ServerResonseValues.getObject().getAssessmentsList().clear();
		}
		SharedPreferences sp = getSharedPreferences("application_preferences",
								MODE_PRIVATE);
		String user_Id = sp.getString("userId", "");
		String host = "https://api.service-host.example/Rendarix/";
		String url = getBaseContext().getString(R.string.assessments_display_url,
								host, user_Id, "0");
		// The response is handled by a new SaxHandler. display_AsyncOnpost then reads the result
		// from ServerResonseValues.
		ConnectionManager.openConnectionAndParse(url,
				new SaxHandler(this), SOCKET_TIMEOUT_1, this, true);
	}

	/*
	 * Method to set the assessments values in local variables and update the UI
	 */

	private void updateUiWithAssessmentsData(ArrayList<String> al) {
		// Expected list layout: 0 height in inches, 1 weight, 2 chest, 3 waist, 4 hips, 5 thigh, 6
		// energy, 7 sleep, 8 wellness. Lists of eight or fewer entries are ignored.
		if (al != null && al.size() > 8) {
			mStringHeight = formatServerValue(
					"Height", al.get(0));
			mTextViewHeight.setText(mStringHeight);

			mStringPreviousWeight = al.get(1);
			mStringWeight = formatServerValue(
					"Weight", al.get(1));
			mTextViewWeight.setText(mStringWeight);

			mStringChest = formatServerValue(
					"Chest", al.get(2));
			mTextViewChest.setText(mStringChest);

			mStringWaist = formatServerValue(
					"Waist", al.get(3));
			mTextViewWaist.setText(mStringWaist);

			mStringHips = formatServerValue(
					"Hips", al.get(4));
			mTextViewHips.setText(mStringHips);

			mStringThigh = formatServerValue(
					"Thigh", al.get(5));
			mTextViewThigh.setText(mStringThigh);

			// A non-numeric rating throws NumberFormatException, which display_AsyncOnpost catches
			// and shows as a toast.
			mRatingEnergy = Integer.parseInt(al.get(6));
			mPreviousRatingEnergy = mRatingEnergy;
			mRatingWell = Integer.parseInt(al.get(8));
			mPreviousRatingWell = mRatingWell;
			mRatingSleep = Integer.parseInt(al.get(7));
			mPreviousRatingSleep = mRatingSleep;
			// These setRating calls reach onRatingChanged with fromUser false, so they do not
			// trigger the deselect rule.
			mRatingBarEnergy.setRating(Integer.parseInt(al.get(6)));
			mRatingBarSleep.setRating(Integer.parseInt(al.get(7)));
			mRatingBarWelness.setRating(Integer.parseInt(al.get(8)));
			
			// A trailing inch mark is appended so these strings take the same form that
			// getPreviousPosition compares against.
			mStringPreviousChest = al.get(2) + "\"";
			mStringPreviousWaist = al.get(3) + "\"";
			mStringPreviousHips = al.get(4) + "\"";
			mStringPreviousThigh = al.get(5) + "\"";
			// An empty height leaves mPreviousHeight unchanged. For example, 70 inches becomes 5'
			// 10" (70 / 12 = 5, 70 % 12 = 10), and that text is then looked up in the height
			// array.
			if (!TextUtils.isEmpty(al.get(0))) {
				// Convert inches to feet and inches
				int mValue = Integer.parseInt(al.get(0));
				String htVal = mValue / 12 + "' " + mValue % 12 + "\"";
				mPreviousHeight = getPreviousPosition(mHeightValues, htVal);
			}
			// Weight is matched as the raw server value, with no unit suffix.
			mPreviousWeight = getPreviousPosition(mWeightValues, al.get(1));
			mPreviousChest = getPreviousPosition(mChestValues,
					mStringPreviousChest);
			mPreviousWaist = getPreviousPosition(mWaistValues,
					mStringPreviousWaist);
			mPreviousHips = getPreviousPosition(mHipsValues, mStringPreviousHips);
			mPreviousThigh = getPreviousPosition(mThighValues,
					mStringPreviousThigh);
			// The adapters are always built in init, so these null checks only guard against a
			// call that comes before init.
			if (mWeightAdapter != null) {
				mWeightAdapter.setPrevValue(mStringPreviousWeight);
			}
			if (mHeightAdapter != null) {
				mHeightAdapter.setPrevValue(mStringPreviousHeight);
			}
			if (mChestAdapter != null) {
				mChestAdapter.setPrevValue(mStringPreviousChest);
			}
			if (mWaistAdapter != null) {
				mWaistAdapter.setPrevValue(mStringPreviousWaist);
			}
			if (mHipsAdapter != null) {
				mHipsAdapter.setPrevValue(mStringPreviousHips);
			}
			if (mThighAdapter != null) {
				mThighAdapter.setPrevValue(mStringPreviousThigh);
			}
		}
	}
	
	/*
	 * Method to get the position of the list item matching the passed value  
	 */
	
	private int getPreviousPosition(String[] values,String value){
		int position = 0;
		if(values != null){
			for(int i =0;i<values.length;i++){
				// An exact, case-sensitive match is required; when nothing matches, position stays
				// 0 and the dialog opens on the first row. A null value throws here unless values
				// is null.
				if(value.equals(values[i])){
					position = i;
					break;
				}
			}
		}
		return position;
	}
	
	/*
	 * Method to format the assessments values based on the passed strings
	 */
	private String formatServerValue(String key, String value) {

		// Null or empty input yields "0". That string passes isFieldValid but holds no DELIMITER,
		// so getAssessmentsLogUrl falls back to the first option for that measurement.
		String mServerValue = "0";
		if (value != null && value.length() > 0) {
			// Height also stores the feet-and-inches text in mStringPreviousHeight, which
			// updateUiWithAssessmentsData later passes to the height adapter. For example, "70"
			// gives "Height  -  5' 10"".
			if (key.equalsIgnoreCase("Height")) {
				// For height value also saves the previous value
				// Convert inches to feet and inches
				int mValue = Integer.parseInt(value);
				String htVal = mValue / 12 + "' " + mValue % 12 + "\"";
				mServerValue = key + DELIMITER + htVal;
				mStringPreviousHeight = htVal;
			}

			else if (key.equalsIgnoreCase("Weight")) {

				mServerValue = key + DELIMITER
						+ value+" lbs";
			}
			else {
				// Chest, waist, hips and thigh get a trailing inch mark. For example, "38" becomes
				// "Chest  -  38"".
				mServerValue = key + DELIMITER + value + "\"";
			}
		}
		return mServerValue;
	}

	// OnPost method to update the UI with the data from local variables
	public void display_AsyncOnpost(Integer result) {
		// Result 1 means the background call threw an exception. The code then shows a dialog that
		// finishes the activity, unless a custom dialog is already showing.
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.dismissProgressDialog();
		}
		if (result == 1) {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
				AppDialogUtils.showDialogFinishActivity(
						this,
						getResources().getString(R.string.server_not_responding), true);
			}
		} else {
			// session expired token is expired
			
			if (!TextUtils.isEmpty(ServerResonseValues.getObject()
					.getResponseMessage())
					&& ServerResonseValues.getObject().getResponseMessage()
							.contains("Your token is expired")) {
				// A response message containing the token-expired text starts a token refresh. The
				// rest of the response is still processed below.
				new RefreshTokenAsyncTask(this).execute();
			}
			if (ServerResonseValues.getObject().getResponseStatus() != null) {
				if (ServerResonseValues.getObject().getResponseStatus()
						.equalsIgnoreCase("success")) {
					for(int i =0;i<ServerResonseValues.getObject().getAssessmentsList().size();i++){
					Log.e("TAG","assessment list : "+ServerResonseValues.getObject().getAssessmentsList().get(i));
					}
					// Get Assessments List values and update the UI
					if (ServerResonseValues.getObject().getAssessmentsList() != null
							&& ServerResonseValues.getObject()
									.getAssessmentsList().size() == 9) {
						// When a gender is present, it is saved and the adapters are rebuilt
						// before the UI update. That order makes the stored positions get computed
						// against the new arrays. The gender is then cleared from the shared
						// object.
						if (ServerResonseValues.getObject()
								.getAssessmentsGender() != null) {
							getSharedPreferences("application_preferences",
									MODE_PRIVATE)
									.edit()
									.putString(StringUtils.USER_GENDER,
											ServerResonseValues.getObject()
													.getAssessmentsGender())
									.commit();
							initSpinnerAdapter(ServerResonseValues.getObject()
									.getAssessmentsGender());
							ServerResonseValues.getObject()
									.setAssessmentsGender(null);
						}
						
						// Parse failures in the loaded data surface as a toast instead of ending
						// the activity.
						try {
							updateUiWithAssessmentsData(ServerResonseValues
									.getObject().getAssessmentsList());
						} catch (Exception e) {
							Debug.toastValid(AssessmentDetailsActivity.this,e+"");
						}
					}

				} else {
					AppDialogUtils.setAlertDialog(this,
							getResources().getString(R.string.rendarix_text),
							ServerResonseValues.getObject().getResponseMessage(),
							getResources().getString(android.R.string.ok), null,
							new AlertCallback() {

								@Override
								public void alertAction(boolean isPositive) {

								}
							});

				}

				// The shared response values are cleared once a status has been handled, so the
				// next request starts from empty values.
				ServerResonseValues.getObject().recycleServerResponseVariables();
			}
		}
	}

	// Start date challenge api

	private void startDateChallengeApi() throws ParserConfigurationException,
			SAXException {

		// Only called when mStartDateUrl is non-null. The caller reads the response status and the
		// challenge and day ids from ServerResonseValues.
		Log.e("Url StartDate", mStartDateUrl);
		ConnectionManager.openConnectionAndParse(mStartDateUrl, new SaxHandler(this),
				SOCKET_TIMEOUT_1, this, true);

	}

	private void finishAssessments(Context ctx) {

	}

	/**
	 * Upload task. With a start-date URL it calls that URL first and sends the assessment only if
	 * the start call succeeds with a message; otherwise it sends the assessment directly. It
	 * returns 1 on any exception and 0 otherwise.
	 */
	private class Assessment_Async extends
			AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// show progress dialog while the request runs
			if (mCustomProgressDialog != null && !mCustomProgressDialog.isShowing()) {
				// CASE_ASSESSMENTS_UPDATE tags this request, so cancelling the progress dialog
				// cancels this task rather than the display task (CASE_ASSESSMENTS_FETCH).
				mCustomProgressDialog.setCalledApi(CASE_ASSESSMENTS_UPDATE);
				mCustomProgressDialog.showProgressDialog("");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Clearing the shared values first ensures the status read after the start call
				// belongs to that call.
				ServerResonseValues.getObject().recycleServerResponseVariables();
				if (mStartDateUrl != null) {
					startDateChallengeApi();
					String status = ServerResonseValues.getObject()
							.getResponseStatus();
					// If the start call does not succeed, no assessment is sent and the task
					// returns 0. assessmentsAsyncOnpost then shows the start call's failure
					// message.
					if (status != null && status.equalsIgnoreCase("success")
							&& ServerResonseValues.getObject().getResponseMessage() != null) {
						String challengeId = ServerResonseValues.getObject()
								.getStartChallengeChallengeId();
						String dayId = ServerResonseValues.getObject()
								.getStartChallengeDayId();
						// Missing ids become "0", the same defaults getAssessmentsLogUrl uses when
						// reading them back.
						if (challengeId == null) {
							challengeId = "0";
						}if (dayId == null) {
							dayId = "0";
						}
						// Save challenge_id and dayId for further use
						getSharedPreferences("application_preferences",
								MODE_PRIVATE)
								.edit()
								.putString("challengeId", challengeId).commit();
						getSharedPreferences("application_preferences",
								MODE_PRIVATE).edit()
								.putString("DayId", dayId).commit();
						// Don't share today's assessments in the feed
						getSharedPreferences("application_preferences",
								MODE_PRIVATE)
								.edit()
								.putString("assessmentsToShare", "false")
								.commit();

						if (challengeId != null && dayId != null) {
							String phaseName = "";
							if (Singleton.getSingletonObj().getPhase(AssessmentDetailsActivity.this) == 1) {
								phaseName = AC_AnalyticsUtils.DAY_24;
							}else {

								phaseName = AC_AnalyticsUtils.MAX_PHASE;
							}
							String message = "";
							if (!isChallengeReStarted) {
								message =   " Started";
							}else {
								message = " Restarted";
							}
							String[] toTrack = {AC_AnalyticsUtils.CATEGORY_CHALLENGE_INFO_STARTDATE,phaseName+message,
									 				mSelectedDate};

							try {
								// The start call's success must not stand for the assessment's.
								ServerResonseValues.getObject().recycleServerResponseVariables();
								assessmentsAsyncBackgroundProcess();
							} catch (Exception e) {
								e.printStackTrace();
								return 1;
							}

						}
					}
				} else {
					// Without a start-date URL, the assessment is sent on its own.
					assessmentsAsyncBackgroundProcess();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a height string without a ':' after conversion, makes
				// onpost show the "not registered" toast.
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			assessmentsAsyncOnpost(result);
		}
	}

	/**
	 * Navigation depends on the origin once a success status with a message arrives. From settings
	 * it opens HomeActivity and finishes. For the final assessment it opens ResultsActivity in a
	 * cleared task. Otherwise it opens GettingStartedActivity and leaves this activity in place.
	 */
	private void assessmentsAsyncOnpost(int result) {
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.dismissProgressDialog();
		}
		if (result == 1) {
			Debug.toastValid(AssessmentDetailsActivity.this,
					getString(R.string.assessments_not_registered));
		} else {
			// session expired token is expired
			if (!TextUtils.isEmpty(ServerResonseValues.getObject()
					.getResponseMessage())
					&& ServerResonseValues.getObject().getResponseMessage()
							.contains("Your token is expired")) {
				new RefreshTokenAsyncTask(this).execute();

			}
			if (ServerResonseValues.getObject().getResponseStatus() != null) {
				if (ServerResonseValues.getObject().getResponseStatus()
						.equalsIgnoreCase("success")) {
					if (ServerResonseValues.getObject().getResponseMessage() != null) {
						if (mScreenFrom != null
								&& mScreenFrom
										.equalsIgnoreCase("settings")) {
							Debug.toastValid(
									AssessmentDetailsActivity.this,
									ServerResonseValues.getObject()
											.getResponseMessage());
							startActivity(new Intent(this, HomeActivity.class));
							finish();
							
							
						} else if (assessmentsForResult) {
							Debug.toastValid(AssessmentDetailsActivity.this,
									getString(R.string.final_assessment_saved));
							Intent mResultsIntent = new Intent(this, ResultsActivity.class);
							// Android applies FLAG_ACTIVITY_CLEAR_TASK only together with
							// FLAG_ACTIVITY_NEW_TASK, so this clears the existing task before
							// ResultsActivity starts.
							mResultsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							mResultsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(mResultsIntent);

						} else {
							Debug.toastValid(AssessmentDetailsActivity.this,
									getString(R.string.assessment_recorded));
							Intent mGettingIntent = new Intent(
									this, GettingStartedActivity.class);
							startActivity(mGettingIntent);
						}
					}

					ServerResonseValues.getObject().recycleServerResponseVariables();

				} else {

					// A failure status shows the server's message in an alert, provided a message
					// exists. The alert has no callback action.
					if (ServerResonseValues.getObject().getResponseMessage() != null) {
						AppDialogUtils.setAlertDialog(this, getResources()
								.getString(R.string.rendarix_text),
								ServerResonseValues.getObject()
										.getResponseMessage(), getResources()
										.getString(android.R.string.ok), null,
								new AlertCallback() {

									@Override
									public void alertAction(boolean isPositive) {

									}
								});
					}
				}
			}
		}
	}
	
	
	// Create URL Method for Assessments Screen
	private String getAssessmentsLogUrl() {
		// All six mString fields must be non-null. onClick guarantees this through
		// isAllFieldsValid before the task starts.
		String height_string;
		String host = "https://api.service-host.example/Rendarix/";
		// Each display string has the form "<label>  -  <value>", so the part after DELIMITER is
		// the value sent. When there is no such part, the first entry of that measurement's list
		// is used.
		String[] mHeightSpinnerValue = mStringHeight.split(DELIMITER);
		if (mHeightSpinnerValue.length > 1 && mHeightSpinnerValue[1] != null) {
			// For example, "Height  -  5' 10"" splits to "5' 10"", which becomes "5:10" after the
			// two replacements.
			height_string = mHeightSpinnerValue[1].replace("' ", ":").replace("\"", "");
		} else {
			height_string = mHeightValues[0].replace("' ", ":").replace("\"", "");
		}
		
		String weightValue ;
		 mStringWeight.trim().split(" ");
		String[] mWeightSpinnerString = mStringWeight.split(DELIMITER);
		if (mWeightSpinnerString.length > 1
				&& mWeightSpinnerString[1] != null) {
			// For example, "Weight  -  150 lbs" gives "150 lbs", and the first space-separated
			// part "150" is what gets sent.
			weightValue = mWeightSpinnerString[1].split(" ")[0];
		} else {
			weightValue = mWeightValues[0];
		}

		String mChestValue;
		String[] mChestSpinnerString = mStringChest.trim().split(DELIMITER);
		if (mChestSpinnerString.length > 1
				&& mChestSpinnerString[1] != null) {
			// For example, "38"" becomes "38". Waist, hips and thigh below follow the same rule.
			mChestValue = mChestSpinnerString[1].replace("\"", "");
		} else {
			mChestValue = mChestValues[0].replace("\"", "");
		}
		String mWaistValue;
		String[] mWaistSpinnerString = mStringWaist.trim().split(DELIMITER);
		if (mWaistSpinnerString.length > 1
				&& mWaistSpinnerString[1] != null) {
			mWaistValue = mWaistSpinnerString[1].replace("\"", "");
		} else {
			mWaistValue = mWaistValues[0].replace("\"", "");
		}
		String mHipsValue;
		String[] mHipsSpinnerString = mStringHips.trim().split(DELIMITER);
		if (mHipsSpinnerString.length > 1
				&& mHipsSpinnerString[1] != null) {
			mHipsValue = mHipsSpinnerString[1].replace("\"", "");
		} else {
			mHipsValue = mHipsValues[0].replace("\"", "");
		}
		String mThighValue;
		String[] mThighSpinnerString = mStringThigh.trim().split(DELIMITER);
		if (mThighSpinnerString.length > 1
				&& mThighSpinnerString[1] != null) {
			mThighValue = mThighSpinnerString[1].replace("\"", "");
		} else {
			mThighValue = mThighValues[0].replace("\"", "");
		}
		
		
		SharedPreferences sp = getSharedPreferences("application_preferences", MODE_PRIVATE);
		// get user ID
		
		String user_Id = sp.getString("userId", "");
		String gender = sp.getString(StringUtils.USER_GENDER, "male");
		String dayId = sp.getString("DayId", "0");
		String challengeId = sp.getString("challengeId", "0");
		String[] heightValue = height_string.split(":");
		// Height in inches
		int heightIntVal = Integer.parseInt(heightValue[0]) * 12 + Integer.parseInt(heightValue[1]);
		
		// A "false" flag is used for this request only, and the preference is reset to "true" for
		// later ones. The final assessment always sends "false".
		String shouldAssessmentFeedShare = sp.getString("assessmentsToShare", "true");
		if (shouldAssessmentFeedShare.equalsIgnoreCase("false")){

			sp.edit().putString("assessmentsToShare", "true").commit();
		}
		if (assessmentsForResult)
			shouldAssessmentFeedShare = "false";
		// Both URL templates take the same arguments in the same order, so the argument list below
		// must match the placeholders of both resources.
		int mAssessmentsUrl = R.string.assessments_url;
		if (assessmentsForResult) {
			mAssessmentsUrl = R.string.assessments_result;
		}
		return getBaseContext().getString(mAssessmentsUrl, host, user_Id,
				heightIntVal, weightValue,
				mChestValue, mWaistValue, mHipsValue, mThighValue,
				String.valueOf(mRatingEnergy), String.valueOf(mRatingSleep),
				String.valueOf(mRatingWell), gender,challengeId,dayId,shouldAssessmentFeedShare);
	}

	/**
	 * Method to update the assessments details to server which composing
	 * principle as connectmanager,saxhandler
	 * 
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	private void assessmentsAsyncBackgroundProcess() throws IOException,
			ParseException, ParserConfigurationException, SAXException {
		
		// Clear previous lists
		if (assessmentsForResult) {
			// Only the final assessment empties the stored comparison lists before the request is
			// sent.
			clearPreviousLists();
		}
		String url = getAssessmentsLogUrl();
		Log.e("Url Assessment", url);
		ConnectionManager.openConnectionAndParse(url,
				new SaxHandler(this), SOCKET_TIMEOUT_1, this, true);
	}

	/**
	 * Empties the current, previous and results lists on the shared response object, skipping any
	 * that are null.
	 */
	private void clearPreviousLists() {


		if (ServerResonseValues.getObject().getCurrAssessmentsList() != null) {
			ServerResonseValues.getObject().getCurrAssessmentsList().clear();
		}
		if (ServerResonseValues.getObject().getPrevAssessmentsList() != null) {
			ServerResonseValues.getObject().getPrevAssessmentsList().clear();
		}
		if (ServerResonseValues.getObject().getResultsAssessmentsList() != null) {
			ServerResonseValues.getObject().getResultsAssessmentsList().clear();
		}
		
	}

	/*
	 * Cancels the running request when the progress dialog is cancelled
	 */


	DialogInterface.OnCancelListener mAssessmentProgressCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// Uses the tag set by the task that showed the dialog. cancel(true) interrupts the
			// task's thread; under AsyncTask rules a cancelled task skips onPostExecute, so its
			// onpost handler does not run.
			int mRequestedCancelApi = mCustomProgressDialog.getCalledApi();
			switch (mRequestedCancelApi) {
			case CASE_ASSESSMENTS_UPDATE:
				if (mAssessment_async != null) {
					mAssessment_async.cancel(true);
					mAssessment_async = null;
				}
				break;

				case CASE_ASSESSMENTS_FETCH:
					if (mAssessments_display_Async != null) {
						mAssessments_display_Async.cancel(true);
						mAssessments_display_Async = null;
					}
					break;
			default:
				break;
			}
		}
	};

	/**
	 * Async task class to refresh the assessments details
	 */
	private class Assessments_display_Async extends
			AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// show progress dialog while the request runs
			if (mCustomProgressDialog != null && !mCustomProgressDialog.isShowing()) {
				// This tag makes a dialog cancel stop the fetch task rather than an upload.
				mCustomProgressDialog.setCalledApi(CASE_ASSESSMENTS_FETCH);
				mCustomProgressDialog.showProgressDialog("");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Any exception returns 1, and display_AsyncOnpost then shows the
				// server-not-responding dialog that closes the screen.
				display_AsyncBackgroundProcess();
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			display_AsyncOnpost(result);
		}
	}
}
