/*
 * Shows one assessment posted to the community. The poster's name, post time and image URL come
 * from the launching intent's extras, while the assessment entries are fetched from the server.
 * onCreate binds the views, then reads the extras and, when both ids are present and the network
 * is up, starts a background request. Its result arrives in setOnProcessComplete, which on success
 * fills the header and gives the parsed list, read from the shared ServerResonseValues object, to
 * a list adapter, and on failure shows a dialog that closes the screen.
 */
package com.rendarix.assessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.adapter.AssessmentPostAdapter;
import com.rendarix.community.TagConstants;
import com.rendarix.imageloder.ImageLoader;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Singleton;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.ProcessCompleted;
import com.rendarix.view.RefreshTokenAsyncTask;

import java.util.ArrayList;

public class AssessmentDisplayActivity extends SuperActivity implements
		ProcessCompleted {

	private TextView mName, mDate, mDesc;
	private ImageView mProfileImage;
	/**
	 * These are filled from the extras and only read later in setAssessmentDataOnUI, once the
	 * request succeeds.
	 */
	private String imageUrl, date, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_posted_assessment);
		// Views must be bound before the request starts, because the completion callback writes
		// into them.
		initViews();
		getDetailsFromBundle();
	}

	// Intialize references of activity fields.
	private void initViews() {
		initToolbar();
		customizeToolbar(getString(R.string.icon_left_arrow),
				getString(R.string.community_title), "", false,
				View.GONE);

		mName = (TextView) findViewById(R.id.posted_ass_ProfileName);
		mProfileImage = (ImageView) findViewById(R.id.posted_ass_ProfileImage);
		mDesc = (TextView) findViewById(R.id.posted_ass_Desc);
		mDate = (TextView) findViewById(R.id.posted_ass_Date);

	}

	// Get the details from the bundle
	private void getDetailsFromBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			String feedUserId = bundle.getString("feedUserId");
			String feedUserAssessmentId = bundle.getString("assessmentId");
			imageUrl = bundle.getString("imgUrl");
			name = bundle.getString("name");
			date = bundle.getString("postTime");

			// If either id is missing, no request is made and the screen keeps its empty layout.
			if (feedUserId != null && feedUserAssessmentId != null) {
				displayAssessment_ApiCall(feedUserId, feedUserAssessmentId);
			}
		}
	}

	// API call for display the Assessment of user
	private void displayAssessment_ApiCall(String feedUserId,
			String feedUserAssessmentId) {
		String host = "https://api.example-host.example/Rendarix/";
		// The host and both ids are substituted into the URL format string in that order.
		String url = getBaseContext().getString(
				R.string.assessments_display_url, host, feedUserId,
				feedUserAssessmentId);
		Log.e("Url ", url);
		// Without a network connection no task runs and only an information dialog is offered.
		if (Singleton.getSingletonObj().networkStatus(this)) {
			// The case value comes back in setOnProcessComplete and selects the handler there.
			BaseAsyncTask processTask = new BaseAsyncTask(this, url, "normal",
					null, TagConstants.CASE_DISP_ASSESSMENT);
			processTask.execute();
		} else {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) // If
																		// a
																		// dialog
																		// shows
																		// not
																		// call
																		// again
																		// dialog.
				AppDialogUtils
						.setAlertDialog(
								this,
								getString(R.string.rendarix_text),
								getString(R.string.no_network_info),
								getString(android.R.string.ok),
								null,
								new AlertCallback() {

									// Pressing OK does nothing further here, and the screen stays
									// open.
									@Override
									public void alertAction(boolean isPositive) {

									}
								});
		}
	}

	@Override
	public void setOnProcessComplete(String response, int caseValue,
			int resultValue) {

		// Only responses tagged CASE_DISP_ASSESSMENT by displayAssessment_ApiCall are handled here.
		switch (caseValue) {
		case TagConstants.CASE_DISP_ASSESSMENT:
			// An expired-token message starts a token refresh, but handling does not stop there:
			// resultValue still decides whether data is shown or the failure dialog appears.
			if (!TextUtils.isEmpty(ServerResonseValues.getObject()
					.getResponseMessage())
					&& ServerResonseValues.getObject().getResponseMessage()
							.contains("Your token is expired")) {
				new RefreshTokenAsyncTask(this).execute();
			}
			if (resultValue == BaseAsyncTask.SUCCESS) {
				try {
					setAssessmentDataOnUI();
				} catch (Exception e) {
				}
			} else {
				// Any result other than SUCCESS shows a dialog that closes this activity, unless a
				// dialog is already visible.
				if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
					AppDialogUtils.showDialogFinishActivity(
							AssessmentDisplayActivity.this, getResources()
									.getString(R.string.server_not_responding),
							true);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The header uses the values passed in the extras, not the response; only the list comes from
	 * the parsed server data.
	 */
	private void setAssessmentDataOnUI() {
		mName.setText(name);
		String formattedDate = Singleton.getSingletonObj()
				.ConvertServerDateTimeToLocalTimezoneForFeed(date);
		mDate.setText(formattedDate);
		mDesc.setText("Updated Assessment.");
		ImageLoader imageLoader = new ImageLoader(
				AssessmentDisplayActivity.this, R.drawable.default_profile);
		imageLoader.DisplayImage(imageUrl, mProfileImage);

		// Reults to listview
		setAdapter();
	}

	private void setAdapter() {
		ArrayList<String> assessmentData = ServerResonseValues.getObject()
				.getAssessmentsList();
		// A null or empty list leaves the ListView with no adapter, so only the header is shown.
		if (assessmentData != null && assessmentData.size() > 0) {
			ListView mAssListView = (ListView) findViewById(R.id.posted_ass_ListView);
			AssessmentPostAdapter adapter = new AssessmentPostAdapter(
					AssessmentDisplayActivity.this, assessmentData);
			mAssListView.setAdapter(adapter);
		}

	}

}
