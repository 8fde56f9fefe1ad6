/*
 * Shows a table of body-measurement results taken from the shared server-response holder, and lets
 * the user post a summary to the feed or skip ahead to phase selection. onCreate sets up the
 * toolbar, then copies the three assessment lists out of ServerResonseValues, and only then calls
 * initViews, which reads those copies. initViews fills the table, builds the weight and overall
 * feed phrases, and resets the stored day and challenge ids. A post goes through BaseAsyncTask,
 * which reports back in setOnProcessComplete; a success status moves on to PhaseSelectActivity.
 */
package com.rendarix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.rendarix.community.TagConstants;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.AC_AnalyticsUtils;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.StringUtils;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.ProcessCompleted;
import com.rendarix.view.RefreshTokenAsyncTask;

import java.util.ArrayList;

public class ResultsActivity extends SuperActivity implements View.OnClickListener,
		TagConstants, ProcessCompleted {
	private TextView mBtnPostResult;
	private TextView mBtnPostSkip;

	/**
	 * Each list is indexed by table row minus one. Entry 0 is weight and the later entries are the
	 * inch measurements named in setAssessmentName; this list fills the current-value column.
	 */
	private ArrayList<String> userCurrentAss = new ArrayList<String>();
	/**
	 * Fills the old-value column of each row.
	 */
	private ArrayList<String> userDay1Ass = new ArrayList<String>();
	/**
	 * Fills the difference column; entry 0 also gives the overall weight and the remaining entries
	 * are summed into the overall inches.
	 */
	private ArrayList<String> userResultAss = new ArrayList<String>();

	private SharedPreferences prefs = null;
	private TableLayout mTableContent = null;
	private TextView mOverAllWeightTv = null;
	private TextView mOverAllInchesTv = null;
	
	/**
	 * Set from preferences in initViews, where an unset value reads as 0; compared with
	 * MAX_PHASE_ID for a column title and with CLEANSE_DAY_PHASE_ID for the challenge name in the
	 * post.
	 */
	int phaseId = 1;
	
	/**
	 * These feed phrases are built only when all three lists are non-empty; otherwise they stay
	 * null and formatPostMessage returns null, so nothing is posted.
	 */
	private String mWeightFeedMsg = null;
	private String mOverAllFeedMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results);
		// Set UI Module
		dynamicUI();
		// Reading the values from the server response
		collectingResultData();

		initViews();
		addListeners();
	}

	/**
	 * addAll copies the elements into the local lists, so clearing the shared lists afterwards
	 * leaves the copies intact and the results are read only once. A null shared list is skipped
	 * and its local list stays empty.
	 */
	private void collectingResultData() {
		// ////Current
		if (ServerResonseValues.getObject().getCurrAssessmentsList() != null) {
			userCurrentAss.addAll(ServerResonseValues.getObject()
					.getCurrAssessmentsList());
			ServerResonseValues.getObject().getCurrAssessmentsList().clear();
		}
		// ////Previous
		if (ServerResonseValues.getObject().getPrevAssessmentsList() != null) {
			userDay1Ass.addAll(ServerResonseValues.getObject()
					.getPrevAssessmentsList());
			ServerResonseValues.getObject().getPrevAssessmentsList().clear();
		}
		// ////Adding values on the result days
		if (ServerResonseValues.getObject().getResultsAssessmentsList() != null) {
			userResultAss.addAll(ServerResonseValues.getObject()
					.getResultsAssessmentsList());
			ServerResonseValues.getObject().getResultsAssessmentsList().clear();
		}
	}

	@Override
	public void onBackPressed() {
		// While another custom dialog is showing, the back press is ignored entirely.
		if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
			// show a alert msg dialog
			AppDialogUtils.setAlertDialog(this, getString(R.string.rendarix_text), getResources()
					.getString(R.string.confirm_dialog_exit_message),
					getString(android.R.string.ok),
					getString(android.R.string.cancel), new AlertCallback() {
						@Override
						public void alertAction(boolean isPositive) {
							// Cancel leaves the screen open.
							if (isPositive) {
								finish();
							}
						}
					});
		}
	}

	private void addListeners() {
		mBtnPostSkip.setOnClickListener(this);
		mBtnPostResult.setOnClickListener(this);
	}

	private void initViews() {
		mBtnPostSkip = (TextView) findViewById(R.id.button_result_skip);
		mBtnPostResult = (TextView) findViewById(R.id.button_result_post);
		// Kept in a field because onClick and clearingUserValue read it later.
		prefs = getSharedPreferences(
				"application_preferences", MODE_PRIVATE);

		mTableContent = (TableLayout) findViewById(R.id.layout_result_content);
		mOverAllInchesTv = (TextView) findViewById(R.id.overall_inches);
		mOverAllWeightTv = (TextView) findViewById(R.id.overall_weight);

		// Child 0 of the table is the title row and the data rows start at index 1, which is why
		// the loop below starts at 1 and reads the lists with i - 1.
		LinearLayout mTitleRow = (LinearLayout) mTableContent.getChildAt(0);

		TextView mOld_BaselineTitle = (TextView) mTitleRow.findViewById(R.id.result_old_value);
		mOld_BaselineTitle.setPadding(0, 0, 0, 0);

		TextView mMeasurement_NameTitle = (TextView) mTitleRow.findViewById(R.id.result_measurements_name);
		mMeasurement_NameTitle.setTextColor(getResources().getColor(R.color.white));
		mMeasurement_NameTitle.setPadding((int) getResources().getDimension(R.dimen.padding_10), 0, 0, 0);
		TextView mDay_LastTitle = (TextView) mTitleRow.findViewById(R.id.result_current_value);
		mDay_LastTitle.setPadding(0, 0, 0, 0);
		TextView mDay_ResultTitle = (TextView) mTitleRow.findViewById(R.id.result_diff_value);
		mDay_ResultTitle.setPadding(0, 0, 0, 0);
		
		phaseId = prefs.getInt("phase_id",0);
		
		
		if(phaseId == MAX_PHASE_ID){
			mDay_LastTitle.setText("DAY 15");
		}
		
		// All three lists must be non-empty, and each must hold at least one entry per data row,
		// or get(i - 1) throws; if any is empty the rows keep their layout values.
		if (userCurrentAss.size() > 0 && userDay1Ass.size() > 0
				&& userResultAss.size() > 0) {
			LinearLayout firstRow = (LinearLayout) mTableContent.getChildAt(0);
			firstRow.setBackgroundColor(getResources().getColor(R.color.green));
			TextView mOld_Baseline = (TextView) firstRow.findViewById(R.id.result_old_value);
			mOld_Baseline.setTextColor(getResources().getColor(R.color.white));
			TextView mDay_Last = (TextView) firstRow.findViewById(R.id.result_current_value);
			mDay_Last.setTextColor(getResources().getColor(R.color.white));

			TextView mDay_Result = (TextView) firstRow.findViewById(R.id.result_diff_value);
			mDay_Result.setTextColor(getResources().getColor(R.color.white));
			for (int i = 1, size = mTableContent.getChildCount(); i < size; i++) {

				LinearLayout mRow = (LinearLayout) mTableContent.getChildAt(i);

				TextView mOldValue = (TextView) mRow.findViewById(R.id.result_old_value);
				TextView mNewValue = (TextView) mRow.findViewById(R.id.result_current_value);
				TextView mDiffValue = (TextView) mRow.findViewById(R.id.result_diff_value);

				String text1 = userDay1Ass.get(i - 1);
				String text2 = userCurrentAss.get(i - 1);
				String text3 = userResultAss.get(i - 1);

				// A one-character value gets a space on each side, so "5" becomes " 5 "; a
				// two-character value is left as it is.
				if (text1.length() == 2) {
					text1 = "" + text1;
				} else if (text1.length() == 1) {
					text1 = " " + text1 + " ";
				}
				mOldValue.setText(text1);

				if (text2.length() == 2) {
					text2 = "" + text2;
				} else if (text2.length() == 1) {
					text2 = " " + text2 + " ";
				}
				mNewValue.setText(text2);

				if (text3.length() == 2) {
					text3 = "" + text3;
				} else if (text3.length() == 1) {
					text3 = " " + text3 + " ";
				}
				mDiffValue.setText(text3);

				
				int bg=R.drawable.result_text_bg_orange;
				int diffBg = R.drawable.result_text_bg_orange;
				

				// Row 1, the weight row, keeps orange backgrounds; from row 2 on, old and current
				// values are green and the difference is blue.
				if (i != 1) {
					bg = R.drawable.result_text_bg_green;
					diffBg = R.drawable.result_text_bg_blue;
				}
				mOldValue.setBackgroundResource(bg);
				mNewValue.setBackgroundResource(bg);
				mDiffValue.setBackgroundResource(diffBg);
				
				
				TextView mMeasurement_Name = (TextView) mRow.findViewById(R.id.result_measurements_name);
				setAssessmentName(i, mMeasurement_Name);
			}

			// Each entry after the weight must be a plain integer for parseInt, or a
			// NumberFormatException is thrown; for example "-2", "-1", "0", "-3" sum to -6.
			String weightResult = userResultAss.get(0).trim();
			int overAllResult = 0;
			for (int i = 1, size = userResultAss.size(); i < size; i++) {
				overAllResult += Integer.parseInt(userResultAss.get(i));
			}

			mOverAllWeightTv.setText(" "+weightResult+" ");
			// Pads to three characters: "5" becomes " 5 " and "-5" becomes "-5 ". A value padded
			// from one character is already three long, so the second check does not fire on it.
			if(weightResult.length() == 1){
				weightResult = " "+weightResult+" ";
			}
			if(weightResult.length() == 2){
				weightResult = weightResult+" ";
			}
			
			mOverAllWeightTv.setText(weightResult+"");
			mOverAllWeightTv.setBackgroundResource(R.drawable.result_text_bg_purple);
			
			String overAllResultStr = Integer.toString(overAllResult);
			
			if(overAllResultStr.length() == 1){
				overAllResultStr = " "+overAllResultStr+" ";
			}
			if(overAllResultStr.length() == 2){
				overAllResultStr = overAllResultStr+" ";
			}
			mOverAllInchesTv.setText(overAllResultStr);
			mOverAllInchesTv.setBackgroundResource(R.drawable.result_text_bg_purple);

			// values are padded for display, so compare without the padding
			if(weightResult.trim().equalsIgnoreCase("1") || weightResult.trim().equalsIgnoreCase("-1")){
				// Only exactly 1 or -1 takes the singular unit.
				weightResult = weightResult+" pound";
			}
			else{
				weightResult = weightResult+" pounds";
			}
			
			if(overAllResultStr.trim().equalsIgnoreCase("1") || overAllResultStr.trim().equalsIgnoreCase("-1")){
				overAllResultStr = overAllResultStr+" inch";
			}
			else{
				overAllResultStr = overAllResultStr+" inches";
			}
			

			// A minus sign anywhere picks "lost" and is removed; otherwise "gained" is used and
			// any plus sign is removed, so a zero result reads as gained. For example, "-5" is
			// padded to "-5 " and gets " pounds", giving "lost 5  pounds".
			mWeightFeedMsg = ((weightResult.contains("-"))? "lost "+ weightResult.replace("-", ""):"gained "+weightResult.replace("+", ""));
			mOverAllFeedMsg = ((overAllResultStr.contains("-"))? "lost "+ overAllResultStr.replace("-", ""):"gained "+overAllResultStr.replace("+", ""));
			
			//Clear the user values
			clearingUserValue(prefs);
		}
	}
	
	/**
	 * clearing the user values
	 */
	private void clearingUserValue(SharedPreferences prefs) {
		// Both ids are reset to the string "0", and each edit is committed synchronously. This
		// runs only after a full result table was shown.
		prefs.edit().putString("DayId", "0").commit();
		prefs.edit().putString("challengeId", "0").commit();
	}

	/**
	 * set assessment title in ui
	 * 
	 * @param i
	 * @param mMeasurement_Name
	 */
	private void setAssessmentName(int i, TextView mMeasurement_Name) {
		// Any row number outside 1 to 5 keeps the default weight title.
		String title = "Weight (lbs)";
		switch (i) {
		case 1:
			title = "Weight (lbs)";
			break;
		case 2:
			title = "Chest (inches)";
			break;
		case 3:
			title = "Waist (inches)";
			break;
		case 4:
			title = "Hips (inches)";
			break;
		case 5:
			title = "Thigh (inches)";
			break;
		}
		mMeasurement_Name.setText(title);
		// setTextSize(float) takes scaled pixels.
		mMeasurement_Name.setTextSize(15);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.button_result_post:
			
			// A default name is used when none is stored.
			String userName = prefs.getString(StringUtils.HOME_USER_NAME, "RendaRix User");
			
			// Any phase other than CLEANSE_DAY_PHASE_ID is named as the max phase.
			String challengeName = phaseId == CLEANSE_DAY_PHASE_ID?"24-Day Challenge":"Max Phase";
			String message = formatPostMessage(userName,mWeightFeedMsg,mOverAllFeedMsg,challengeName);
			
			// A null message means the feed phrases were never built, so no request is sent; the
			// analytics event below is still logged.
			if (message != null) {
				postResultMessageOnFeed_ApiCall(message);
			}
			
			String[] arrValues = { AC_AnalyticsUtils.RESULT, AC_AnalyticsUtils.RESULT_POSTED,userName};
			logEvent(mContext, arrValues);
			break;

		case R.id.button_result_skip:
			// Skipping passes the same "from" extra as a successful post, and finish removes this
			// screen from the back stack.
			Intent intent = new Intent(this, PhaseSelectActivity.class);
			intent.putExtra("from", StringUtils.RESULT_SCREEN);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * format the feed message
	 * @param userName
	 * @param weightFeedMsg
	 * @param overAllFeedMsg
	 * @param challengeName
	 * @return the message, or null when a result is missing
	 */
	private String formatPostMessage(String userName,
			String weightFeedMsg, String overAllFeedMsg, String challengeName) {
		

		// For example: "<name> has lost 5  pounds and lost 6  inches total on the 24-Day
		// Challenge".
		if(overAllFeedMsg!=null && weightFeedMsg!=null){
			return (userName + " has "+ weightFeedMsg+ " and "+ overAllFeedMsg+ " total on the "+ challengeName);
		}	
		else{
			return null;
		}
	}

	private void dynamicUI() {
		// The toolbar is set up before any content is read.
		initToolbar();
		customizeToolbar("", getString(R.string.results_header), "",
				false, View.INVISIBLE);
	}

	/**
	 * challenge feed related Post API call to the server
	 * @param postMessage 
	 */
	private void postResultMessageOnFeed_ApiCall(String postMessage) {
		
		// The post time is sent as a GMT string, and the e-mail and the message are URI-encoded so
		// that spaces and symbols survive in the URL.
		String postMsgTime = Singleton.getSingletonObj().ConvertDateToServerTimezoneForPost("GMT");
		// Passed as the first format argument of feed_post_url, followed by the encoded e-mail,
		// the post time and the encoded message.
		String host = "https://api.results.example/Rendarix/";
		SharedPreferences prefs = getSharedPreferences("application_preferences", MODE_PRIVATE);
		// An unset e-mail becomes an empty string in the URL.
		String email_address = prefs.getString("email_id", "");

		String url = getBaseContext().getString(R.string.feed_post_url, host,
				Uri.encode(email_address), postMsgTime,
				Uri.encode(postMessage));
		

		// The request is sent only when networkStatus reports a connection; otherwise a no-network
		// dialog is shown, unless another custom dialog is already up.
		if (Singleton.getSingletonObj().networkStatus(this)) {
			// CASE_POST_FEED comes back as caseValue in setOnProcessComplete, where it picks the
			// handling for this post.
			new BaseAsyncTask(this, url, "normal",
					null, CASE_POST_FEED).execute();
		} else if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
			// pop up dialog telling the user the network is not available
			
			AppDialogUtils.setAlertDialog(this, getString(R.string.rendarix_text),
					getString(R.string.no_network_info),
					getString(android.R.string.ok), null, null);
		}
	}

	@Override
	public void setOnProcessComplete(String response, int caseValue, int result) {
		// A result of 1 means the task returned a response. Any other value shows the
		// server-not-responding dialog through showDialogFinishActivity, unless a custom dialog is
		// already showing.
		if (result == 1) {
			switch (caseValue) {

			case CASE_POST_FEED:
				
				// Status and message are read from the shared holder, not from the response
				// argument, and both must be non-null.
				if (ServerResonseValues.getObject().getResponseStatus() != null
						&& ServerResonseValues.getObject()
						.getResponseMessage() != null) {
					// An expired-token message starts a token refresh instead of showing a toast;
					// the post itself is not resent here.
					if (!TextUtils.isEmpty(ServerResonseValues.getObject()
							.getResponseMessage())
							&& ServerResonseValues.getObject()
							.getResponseMessage()
							.contains("Your token is expired")) {
						new RefreshTokenAsyncTask(ResultsActivity.this)
						.execute();
					} else {
						Debug.toastValid(this,ServerResonseValues.getObject().getResponseMessage());
					}
					// This check is separate from the token branch, so a success status always
					// moves on to phase selection.
					if (ServerResonseValues.getObject().getResponseStatus()
							.equalsIgnoreCase("success")) {
						Intent intent = new Intent(this, PhaseSelectActivity.class);
						intent.putExtra("from", StringUtils.RESULT_SCREEN);
						startActivity(intent);
						finish();
					}
				}
				break;
			}
		} else {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
				AppDialogUtils.showDialogFinishActivity(this, getResources()
						.getString(R.string.server_not_responding), false);
			}
		}
	}
}
