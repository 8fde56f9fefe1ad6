/*
 * Registration screen. Its layout is wrapped in a keyboard-aware RelativeLayout whose keyboard
 * reports show or hide the text cursors. Tapping create, or pressing Done on the password field,
 * checks the fields in order. It then reads age, gender and state back from the picker labels and
 * starts an AsyncTask that builds the registration URL and parses the reply with a SAX handler.
 * registrationOnPost reads the outcome from the ServerResonseValues singleton. On success it
 * stores credentials, tokens and starting challenge values, logs an analytics event and opens
 * phase selection in a new task; otherwise it shows the server's message.
 */
package com.rendarix.createaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.PhaseSelectActivity;
import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.community.TagConstants;
import com.rendarix.network.ConnectionManager;
import com.rendarix.network.SaxHandler;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.AC_AnalyticsUtils;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.StringUtils;
import com.rendarix.utils.Utils;
import com.rendarix.view.CustomProgressDialog;

import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Creates an account from first name, last name, e-mail, password, gender, age and state, then
 * starts the phase selection.
 */
public class RegistrationActivity extends SuperActivity implements View.OnClickListener,
		RelativeLayoutIsKeyboardDisplayed.Listener, TextView.OnEditorActionListener {

	/**
	 * Set by a touch in a field or a keyboard show, and cleared when the keyboard hides; it lets
	 * onSoftKeyboardShown hide the cursors only after they were shown.
	 */
	private boolean isKeyboardDisplayed;

	private EditText mEditText_firstName = null, mEditText_lastName = null, mEditText_email = null,
			mEditText_password = null;

	private TextView mAge_spinner_TextView = null, mGender_spinner_TextView = null, mState_spinner_TextView = null;

	private String[] mAge, mGender, mStates;

	private CustomAdapterForSpinners mAgeAdapter, mGenderAdapter, mStatesAdapter;

	private Registration_Async mRegistration = null;

	private CustomProgressDialog mMyProgressDialog = null;

	/**
	 * Copies of the inputs taken when a request starts; the background task and registrationOnPost
	 * read these instead of the views.
	 */
	private String firstName = "", lastName = "", email_Address = "", password = "", gender = "", age = "",
			state = "";

	/**
	 * Passed to ConnectionManager as the socket timeout for the registration request.
	 */
	private int SOCKET_TIMEOUT_1 = 60000;

	public View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(final View v, MotionEvent arg1) {

			// A touch marks the keyboard as shown and reveals that field's cursor; returning false
			// lets the EditText still handle the touch as usual.
			isKeyboardDisplayed = true;
			((EditText) v).setCursorVisible(true);

			return false;
		}
	};

	private DialogInterface.OnCancelListener mProgressCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {

			// Only a registration in progress is cancelled; after cancel(true) AsyncTask skips
			// onPostExecute, so registrationOnPost does not run.
			switch (mMyProgressDialog.getCalledApi()) {

			case TagConstants.CASE_REGISTRATION:

				if (mRegistration != null) {
					mRegistration.cancel(true);
					// Cleared so a later cancel does not act on an old task.
					mRegistration = null;
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This wrapper reports keyboard changes through setListener; the screen layout is inflated
		// with attachToRoot false and then added to the wrapper by hand.
		RelativeLayoutIsKeyboardDisplayed mainLayout = new RelativeLayoutIsKeyboardDisplayed(this);
		LayoutInflater inflater = LayoutInflater.from(this);

		View inflateview = inflater.inflate(R.layout.activity_registration, mainLayout, false);
		mainLayout.addView(inflateview);
		mainLayout.setListener(this);
		setContentView(mainLayout);

		// init looks up the toolbar and fields, so it must run after setContentView.
		init();
	}

	private void init() {

		// Created before any request so that Registration_Async.onPreExecute has a dialog to show.
		mMyProgressDialog = new CustomProgressDialog(this, mProgressCancelListener);

		initToolbar();
		// Sets a left arrow for back and the registration title, with no right icon and the header
		// line hidden.
		customizeToolbar(getString(R.string.icon_left_arrow), getString(R.string.registration_title), "", false,
				View.GONE);

		initViews();
		findViewById(R.id.create).setOnClickListener(this);

		Utils.hideKeyBoard(this);
	}

	private void initViews() {

		mEditText_firstName = initEditText(R.id.first_name_edit_text);
		mEditText_lastName = initEditText(R.id.last_name_edit_text);
		mEditText_email = initEditText(R.id.email_edit_text);
		mEditText_password = initEditText(R.id.password_edit_text);

		// Only the password field starts registration when Done is pressed.
		mEditText_password.setOnEditorActionListener(this);

		mAge_spinner_TextView = (TextView) findViewById(R.id.text_age_spiner);
		mGender_spinner_TextView = (TextView) findViewById(R.id.text_gender_spiner);
		mState_spinner_TextView = (TextView) findViewById(R.id.text_state_spinner);
		// The row layouts, not the labels, take the clicks that open the pickers.
		findViewById(R.id.age_relative_layout).setOnClickListener(this);
		findViewById(R.id.gender_relative_layout).setOnClickListener(this);
		findViewById(R.id.state_relative_layout).setOnClickListener(this);

		initSpinners();
	}

	/**
	 * The values Settings offers for age, gender and state.
	 */
	private void initSpinners() {

		// Holds 102 slots for ages 18 to 119 at index i - 18, so mAge[0] is "18" and mAge[101] is
		// "119".
		mAge = new String[102];
		for (int i = 18; i < 120; i++)
			mAge[i - 18] = "" + i;

		mGender = new String[] { "Male", "Female" };

		mStates = getResources().getStringArray(R.array.states_array);

		mAgeAdapter = new CustomAdapterForSpinners(this, mAge);
		mGenderAdapter = new CustomAdapterForSpinners(this, mGender);
		mStatesAdapter = new CustomAdapterForSpinners(this, mStates);
	}

	/**
	 * @return the value picked for a label shown as "Title - value", or "" when none was picked
	 */
	private String getPickedValue(TextView label) {

		// Splits on hyphens and keeps the second piece trimmed, so "Age - 25" gives "25", and a
		// label with no hyphen gives "".
		String[] value = label.getText().toString().trim().split("-");
		return value.length > 1 ? value[1].trim() : "";
	}

	private EditText initEditText(int id) {
		EditText editText = (EditText) findViewById(id);
		editText.setOnTouchListener(mOnTouchListener);
		editText.clearFocus();
		// Sets the same default typeface on every field.
		editText.setTypeface(Typeface.DEFAULT);
		return editText;
	}

	private void registerRendarix() {

		// With no network only a toast is shown, and the fields are not checked.
		if (Singleton.getSingletonObj().networkStatus(RegistrationActivity.this)) {

			int invalidMessage = getInvalidFieldMessage();

			// 0 means every check passed; any other value is the string resource id of the error
			// message.
			if (invalidMessage == 0) {

				// The values are read here on the UI thread because the background task must not
				// touch views.
				firstName = mEditText_firstName.getText().toString().trim();
				lastName = mEditText_lastName.getText().toString().trim();
				email_Address = mEditText_email.getText().toString().trim();
				password = mEditText_password.getText().toString().trim();
				gender = getPickedValue(mGender_spinner_TextView);
				age = getPickedValue(mAge_spinner_TextView);
				state = getPickedValue(mState_spinner_TextView);

				// A new task is made each time because an AsyncTask can run only once.
				mRegistration = new Registration_Async();
				mRegistration.execute();
			} else {
				// The dialog's callback does nothing; the user fixes the field and tries again.
				AppDialogUtils.setAlertDialog(this, getString(R.string.app_title), getString(invalidMessage),
						getString(android.R.string.ok), null, new AlertCallback() {
							@Override
							public void alertAction(boolean isPositive) {
							}
						});
			}

		} else {

			Debug.toastValid(RegistrationActivity.this, getString(R.string.no_network_info));
		}
	}

	/**
	 * @return the message of the first field that is not filled in correctly, or 0
	 */
	private int getInvalidFieldMessage() {

		// Checks run in screen order and stop at the first failure, so only one message is shown
		// at a time.
		if (mEditText_firstName.getText().toString().trim().length() == 0) {
			return R.string.registration_first_name_empty;
		}
		if (mEditText_lastName.getText().toString().trim().length() == 0) {
			return R.string.registration_last_name_empty;
		}
		if (!StringUtils.isValidEmailAddress(mEditText_email.getText().toString().trim())) {
			return R.string.registration_email_invalid;
		}
		if (mEditText_password.getText().toString().trim().length() == 0) {
			return R.string.registration_password_empty;
		}
		// A picker counts as empty while its label has no "- value" part.
		if (getPickedValue(mAge_spinner_TextView).length() == 0) {
			return R.string.registration_age_empty;
		}
		if (getPickedValue(mGender_spinner_TextView).length() == 0) {
			return R.string.registration_gender_empty;
		}
		if (getPickedValue(mState_spinner_TextView).length() == 0) {
			return R.string.registration_state_empty;
		}
		return 0;
	}

	@Override
	public void onClick(View v) {

		// The keyboard is hidden before any click is handled, including when a picker opens.
		Utils.hideKeyBoard(this);

		switch (v.getId()) {

		case R.id.create:

			registerRendarix();

			break;

		case R.id.age_relative_layout:

			AppDialogUtils.CustomAdapterPopupView(this, mAgeAdapter, "Age", mAge_spinner_TextView, mAge, 0);

			break;

		case R.id.gender_relative_layout:

			AppDialogUtils.CustomAdapterPopupView(this, mGenderAdapter, "Gender", mGender_spinner_TextView, mGender, -1);

			break;

		case R.id.state_relative_layout:

			AppDialogUtils.CustomAdapterPopupView(this, mStatesAdapter, "State", mState_spinner_TextView, mStates, 0);

			break;

		default:

			break;
		}
	}

	@Override
	public void onSoftKeyboardShown(boolean isShowing) {
		// On show, the state is recorded and every cursor is made visible.
		if (isShowing) {

			isKeyboardDisplayed = isShowing;
			setCursorsVisible(isShowing);
		}
		// On hide, cursors are hidden only if a show was recorded, so repeated hide reports do
		// nothing.
		if (!isShowing && isKeyboardDisplayed) {

			isKeyboardDisplayed = false;
			setCursorsVisible(false);
		}
	}

	private void setCursorsVisible(boolean visible) {
		mEditText_firstName.setCursorVisible(visible);
		mEditText_lastName.setCursorVisible(visible);
		mEditText_email.setCursorVisible(visible);
		mEditText_password.setCursorVisible(visible);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the Done action starts registration; returning false leaves the IME's own handling
		// of the action in place.
		if (actionId == EditorInfo.IME_ACTION_DONE) {

			registerRendarix();
		}

		return false;
	}

	private void registrationBackgroundProcess() throws IOException, ParseException, ParserConfigurationException,
			SAXException {

		// The password is sent as a salted hash; registrationOnPost stores the same call's result,
		// so the salt argument must match in both places.
		String pwd = Utils.generateSaltedHash(password, "PASSWORD_SALT_PLACEHOLDER");

		String host_name = "https://api.service.example/api/";
		// Fills a format-string resource with the host and seven values in order; each value is
		// URI-encoded so that spaces or symbols in the input cannot break the URL.
		String url = getBaseContext().getString(R.string.registration_url, host_name, Uri.encode(firstName),
				Uri.encode(lastName), Uri.encode(email_Address), Uri.encode(pwd), Uri.encode(gender), Uri.encode(age),
				Uri.encode(state));

		// Any IO, parse or SAX error propagates to doInBackground, which turns it into result 1;
		// registrationOnPost then reads the reply from ServerResonseValues.
		ConnectionManager.openConnectionAndParse(url, new SaxHandler(this), SOCKET_TIMEOUT_1, this, false);
	}

	/**
	 * On success stores the account as the login does and starts the phase selection; otherwise
	 * shows the server's message.
	 *
	 * @param result
	 *            - 1 if the background request failed, 0 otherwise
	 */
	private void registrationOnPost(int result) {

		// Dismissed first so neither an alert nor the next screen is left behind the progress
		// dialog.
		if (mMyProgressDialog != null && mMyProgressDialog.isShowing()) {
			mMyProgressDialog.dismissProgressDialog();
		}

		// Result 1 means the request or parsing failed; 0 means a reply was parsed, though it may
		// still report an error from the server.
		if (result != 1) {

			// If no status was parsed, nothing is shown and the shared response is not reset.
			if (ServerResonseValues.getObject().getResponseStatus() != null) {
				// Status is compared with "success" without regard to case.
				if (ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("success")) {

					SharedPreferences.Editor editor = getSharedPreferenceEditor();

					editor.putString("email_id", email_Address);
					// Stores the same salted hash that was sent, not the typed password.
					editor.putString("password", Utils.generateSaltedHash(password, "PASSWORD_SALT_PLACEHOLDER"));
					editor.putString(StringUtils.USER_GENDER, gender);

					// A new account has no challenge yet.
					editor.putInt("phase_id", 1);
					editor.putString("challengeId", "0");
					editor.putString("DayId", "0");

					// Each id or token is written only if the reply carried it, so a missing one
					// leaves any value stored earlier.
					if (ServerResonseValues.getObject().getUserId() != null) {
						editor.putString("userId", ServerResonseValues.getObject().getUserId());
					}
					if (ServerResonseValues.getObject().getSecurityToken() != null) {
						editor.putString("securityToken", ServerResonseValues.getObject().getSecurityToken());
					}
					if (ServerResonseValues.getObject().getRefreshToken() != null) {
						editor.putString("refreshToken", ServerResonseValues.getObject().getRefreshToken());
					}

					// Committed before the screen changes so phase selection reads the new values.
					editor.commit();

					if (mContext != null) {

						String[] arrValues = new String[] { AC_AnalyticsUtils.SIGN_UP, AC_AnalyticsUtils.CREATE_USER,
								AC_AnalyticsUtils.REG_SCREEN };
						logEvent(mContext, arrValues);
					}

					Intent intent = new Intent(RegistrationActivity.this, PhaseSelectActivity.class);
					// CLEAR_TASK together with NEW_TASK removes this screen and everything under
					// it, so Back from phase selection does not return here.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();

				} else {

					if (ServerResonseValues.getObject().getResponseMessage() != null) {
						AppDialogUtils.setAlertDialog(RegistrationActivity.this, getString(R.string.app_title),
								ServerResonseValues.getObject().getResponseMessage(), getString(android.R.string.ok),
								null, new AlertCallback() {
									@Override
									public void alertAction(boolean isPositive) {
									}
								});
					}
				}
				// Resets the shared response so the next request does not read this one's values.
				ServerResonseValues.getObject().recycleServerResponseVariables();
			}

		} else {
			Debug.toastValid(this, getString(R.string.registration_failed));
		}
	}

	/**
	 * Runs registrationBackgroundProcess off the UI thread and returns 1 on any exception and 0
	 * otherwise; onPostExecute passes that result to registrationOnPost.
	 */
	private class Registration_Async extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			if (mMyProgressDialog != null) {
				// If the dialog is already showing, neither its tag nor its message is changed.
				if (!mMyProgressDialog.isShowing()) {
					// The CASE_REGISTRATION tag is what lets mProgressCancelListener cancel this
					// task.
					mMyProgressDialog.setCalledApi(TagConstants.CASE_REGISTRATION);
					mMyProgressDialog.showProgressDialog("");
				}
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {

			try {

				registrationBackgroundProcess();

			} catch (Exception e) {
				// Every exception becomes result 1, so the user sees the same failure toast
				// whatever went wrong.
				e.printStackTrace();

				return 1;
			}

			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			registrationOnPost(result);
		}
	}
}
