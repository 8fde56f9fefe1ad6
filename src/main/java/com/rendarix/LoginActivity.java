/*
 * Drives the sign-in screen. It collects an email and password, checks them locally, then runs a
 * background task that builds a login URL and hands it to ConnectionManager with a SaxHandler.
 * Back on the main thread, the reply is read from the ServerResonseValues singleton. On success
 * the user's identifiers and tokens go into the application_preferences file and HomeActivity
 * opens; on failure the server's message is shown. The progress dialog, the running task and the
 * keyboard flag are shared between listeners, and the dialog's cancel listener stops the task only
 * when the dialog was opened under CASE_LOG_SCREEN.
 */
package com.rendarix;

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

import com.rendarix.createaccount.RegistrationActivity;
import com.rendarix.createaccount.RelativeLayoutIsKeyboardDisplayed;
import com.rendarix.network.ConnectionManager;
import com.rendarix.network.SaxHandler;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.slidingmenu.HomeActivity;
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

public class LoginActivity extends SuperActivity implements View.OnClickListener,
		RelativeLayoutIsKeyboardDisplayed.Listener, TextView.OnEditorActionListener {

	/**
	 * Set when a field is touched or the keyboard appears. A later keyboard-hidden callback clears
	 * the cursors only if this flag is set, so repeated hide events do nothing.
	 */
	private boolean isKeyboardDisplayed;

	private EditText mEditText_email = null, mEditText_password = null;

	/**
	 * The login task in flight, or null. It is kept so the progress dialog's cancel listener can
	 * cancel it.
	 */
	private Login_Check_Async mLoginCheck = null;

	// mMyProgressDialog object for activity-wide progress dialog.
	private CustomProgressDialog mMyProgressDialog = null;

	/**
	 * Filled from the fields by the background step and reused by loginCheckOnPost when saving.
	 * The saved values are therefore the ones that were sent, even if the fields change meanwhile.
	 */
	private String email_Address = "", password = "";

	private SharedPreferences prefs = null;

	// Call site for Login activity
	private int CASE_LOG_SCREEN = 0;

	private int SOCKET_TIMEOUT_1 = 60000;

	/**
	 * On touch listener that shows the cursor in the touched field
	 * 
	 * @see {@link android.view.View.OnTouchListener}
	 */

	public View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(final View v, MotionEvent arg1) {

			// Records the touch so that a keyboard-hidden callback still clears the cursors, even
			// if no keyboard-shown callback came first.
			isKeyboardDisplayed = true;

			switch (v.getId()) {

			case R.id.email_edit_text:
				mEditText_email.setCursorVisible(true);
				break;

			case R.id.password_edit_text:
				mEditText_password.setCursorVisible(true);
				break;

			default:
				break;

			}

			// Returning false lets the EditText handle the touch as usual, so it still takes
			// focus.
			return false;
		}
	};

	/**
	 * Cancel listener for progress bar
	 */
	private DialogInterface.OnCancelListener mProgressCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {

			// This is the id stored by setCalledApi in onPreExecute. Value 0 matches
			// CASE_LOG_SCREEN and is the only case that cancels anything.
			int requestedCancelApi = mMyProgressDialog.getCalledApi();

			switch (requestedCancelApi) {

			case 0:

				if (mLoginCheck != null) {
					// cancel(true) may interrupt the worker thread. Nulling the field lets a later
					// sign-in create a fresh task, since an AsyncTask instance can execute only
					// once.
					mLoginCheck.cancel(true);
					mLoginCheck = null;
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

		// Wrap the layout so soft keyboard visibility changes are reported

		RelativeLayoutIsKeyboardDisplayed mainLayout = new RelativeLayoutIsKeyboardDisplayed(this);
		LayoutInflater inflater = LayoutInflater.from(this);

		// The layout is inflated with the wrapper as parent but not attached, so it gets the
		// wrapper's layout params; it is then added explicitly.
		View inflateview = inflater.inflate(R.layout.activity_login, mainLayout, false);
		mainLayout.addView(inflateview);
		// Registers this activity for onSoftKeyboardShown callbacks from the wrapper.
		mainLayout.setListener(this);
		setContentView(mainLayout);

		init();

	}

	/**
	 * To initialize the objects and views
	 */
	private void init() {

		// Created before anything can start a login, so the cancel listener and Login_Check_Async
		// find a dialog.
		mMyProgressDialog = new CustomProgressDialog(this, mProgressCancelListener);

		initViews();
		addClickListenersToViews();

		Utils.hideKeyBoard(this);

	}

	/**
	 * To Initialize the basics views on this activity
	 */

	private void initViews() {

		mEditText_email = (EditText) findViewById(R.id.email_edit_text);
		mEditText_email.setOnTouchListener(mOnTouchListener);

		// Both fields start without focus; their cursors appear only after a touch or a keyboard
		// show.
		mEditText_email.clearFocus();
		mEditText_email.setTypeface(Typeface.DEFAULT);

		mEditText_password = (EditText) findViewById(R.id.password_edit_text);
		mEditText_password.setOnTouchListener(mOnTouchListener);

		mEditText_password.clearFocus();
		mEditText_password.setTypeface(Typeface.DEFAULT);

		mEditText_password.setOnEditorActionListener(this);

		prefs = getSharedPreferences("application_preferences", MODE_PRIVATE);
		// Writes true under HOME_CALLED_STATUS each time the views are set up. commit() blocks
		// until the value is written.
		prefs.edit().putBoolean(StringUtils.HOME_CALLED_STATUS, true).commit();

	}

	/**
	 * Add click listeners to view
	 */
	private void addClickListenersToViews() {
		findViewById(R.id.forgot_password).setOnClickListener(this);
		findViewById(R.id.sign_in).setOnClickListener(this);
		findViewById(R.id.create_account).setOnClickListener(this);
	}

	private void loginRendarix() {

		// Checks run in order: network, then local field validation, then the request. With no
		// network only a toast is shown and the fields are not checked.
		if (Singleton.getSingletonObj().networkStatus(LoginActivity.this)) {
			if (isUserAuthenticationValid()) {

				mLoginCheck = new Login_Check_Async();

				mLoginCheck.execute();
			} else {
				// The alert's callback is empty, so the dialog only informs the user and the
				// fields are kept.
				AppDialogUtils.setAlertDialog(this, getString(R.string.app_title),
						getString(R.string.check_email_and_password), getString(android.R.string.ok), null,
						new AlertCallback() {
							@Override
							public void alertAction(boolean isPositive) {
							}
						});
			}

		}

		else {

			Debug.toastValid(LoginActivity.this, getString(R.string.no_network_info));

		}

	}

	@Override
	public void onClick(View v) {

		// The keyboard is hidden before any button action, including navigation to another screen.
		Utils.hideKeyBoard(this);

		switch (v.getId()) {
		case R.id.forgot_password:

			startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
			// Fields are cleared only for the forgot-password path. Text typed before going to
			// registration is still there on return.
			clearAllFields();

			break;

		case R.id.sign_in:

			loginRendarix();

			break;

		case R.id.create_account:

			startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));

			break;

		default:

			break;

		}

	}

	@Override
	public void onSoftKeyboardShown(boolean isShowing) {
		// A show sets the flag and reveals both cursors.
		if (isShowing) {

			isKeyboardDisplayed = isShowing;
			mEditText_email.setCursorVisible(isShowing);
			mEditText_password.setCursorVisible(isShowing);

		}
		// A hide hides both cursors only after a show or a touch was recorded, then resets the
		// flag.
		if (!isShowing && isKeyboardDisplayed) {

			isKeyboardDisplayed = false;

			mEditText_email.setCursorVisible(false);
			mEditText_password.setCursorVisible(false);

		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the Done action, which comes from the password field's listener, starts a login.
		// Returning false leaves the editor's default handling of the action in place.
		if (actionId == EditorInfo.IME_ACTION_DONE) {

			loginRendarix();

		}

		return false;
	}

	/**
	 * Login check background process to read the entered credentials and send
	 * the login request to the server
	 */
	private void loginCheckBackgroundProcess() throws IOException, ParseException, ParserConfigurationException,
	SAXException {

		// Values are trimmed exactly as in isUserAuthenticationValid, so the request uses what was
		// validated.
		email_Address = mEditText_email.getText().toString().trim();
		password = mEditText_password.getText().toString().trim();

		// The server receives the salted hash, not the typed text. loginCheckOnPost recomputes the
		// same hash with the same salt to store it.
		String pwd = Utils.generateSaltedHash(password, "PASSWORD_SALT_PLACEHOLDER");

		String convertedTime=Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT");

		String host_name = "https://api.service.example/api/";
		// login_url is a format string filled in order with host, encoded email, encoded hash and
		// converted time. Uri.encode escapes characters such as @ or + so they survive inside the
		// URL.
		String url = getBaseContext().getString(R.string.login_url, host_name, Uri.encode(email_Address),
				Uri.encode(pwd),convertedTime);

		// Any IO, parse or SAX exception thrown here propagates to doInBackground, which turns it
		// into result 1.
		ConnectionManager.openConnectionAndParse(url, new SaxHandler(this), SOCKET_TIMEOUT_1, this, false);
	}

	/**
	 * Login check post process to hide progress bar and checking login status
	 * and starting Home activity if login successful or showing error message
	 * if user entered wrong userId or password
	 * 
	 * @param result
	 *            - 1 if the background request failed, 0 otherwise
	 */
	private void loginCheckOnPost(int result) {

		// The dialog is dismissed first, so it closes whatever the outcome.
		if (mMyProgressDialog != null && mMyProgressDialog.isShowing()) {
			mMyProgressDialog.dismissProgressDialog();
		}

		// Result 1 means the background step threw. Result 0 means the request completed, though
		// the server may still have rejected the login.
		if (result != 1) {

			// When the status is null, nothing is shown, the user stays here, and the response
			// values are not recycled.
			if (ServerResonseValues.getObject().getResponseStatus() != null) {
				if (ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("success")) {

					SharedPreferences.Editor editor = prefs.edit();

					// * Storing login details in Shared Preferences; the password only as
					// the salted hash the server takes, never as typed

					editor.putString("email_id", email_Address);
					editor.putString("password", Utils.generateSaltedHash(password, "PASSWORD_SALT_PLACEHOLDER"));

					int phase_id = 1;

					if (ServerResonseValues.getObject().getHomePhaseId() != null) {
						// Defaults to 1 when the server sends no phase. parseInt throws
						// NumberFormatException on non-numeric text.
						phase_id = Integer.parseInt(ServerResonseValues.getObject().getHomePhaseId());
					}

					editor.putInt("phase_id", phase_id);

					if (mContext != null) {

						String[] arrValues = new String[] { AC_AnalyticsUtils.USER_LOGGED_IN,
								AC_AnalyticsUtils.USER_LOGIN, "" };
						logEvent(mContext, arrValues);
					}

					// Each optional value is written only when present, so a missing one keeps
					// whatever an earlier login stored under that key.
					if (ServerResonseValues.getObject().getUserId() != null) {
						editor.putString("userId", ServerResonseValues.getObject().getUserId());
					}
					if (ServerResonseValues.getObject().getUserChallengeId() != null) {
						editor.putString("challengeId",
								ServerResonseValues.getObject().getUserChallengeId());
					}
					if (ServerResonseValues.getObject().getUserDayId() != null) {
						editor.putString("DayId", ServerResonseValues.getObject().getUserDayId());
					}
					if(ServerResonseValues.getObject().getSecurityToken()!= null){
						editor.putString("securityToken", ServerResonseValues.getObject().getSecurityToken());
					}
					if(ServerResonseValues.getObject().getRefreshToken()!= null){
						editor.putString("refreshToken", ServerResonseValues.getObject().getRefreshToken());
					}

					// commit() writes synchronously, so HomeActivity, started next, can read the
					// saved values.
					editor.commit();

					// * Redirect to home screen

					Intent myIntent = new Intent(LoginActivity.this, HomeActivity.class);
					startActivity(myIntent);
					// Finishing removes this screen, so Back from HomeActivity does not return to
					// the login form.
					finish();

				} else {

					// A rejection that carries no message shows nothing.
					if (ServerResonseValues.getObject().getResponseMessage() != null) {
						AppDialogUtils.setAlertDialog(LoginActivity.this, getString(R.string.app_title),
								ServerResonseValues.getObject().getResponseMessage(), getString(android.R.string.ok),
								null, new AlertCallback() {
							@Override
							public void alertAction(boolean isPositive) {
							}
						});
					}
				}
				// Clears the shared response values so the next request does not read stale
				// fields.
				ServerResonseValues.getObject().recycleServerResponseVariables();
			}

		} else {
			Debug.toastValid(this, "Authentication failed. Please try again..");
		}
	}

	private class Login_Check_Async extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// Tags the dialog with CASE_LOG_SCREEN so its cancel listener targets this task. A
			// dialog that is already showing keeps its existing tag.
			if (mMyProgressDialog != null) {
				if (!mMyProgressDialog.isShowing()) {
					mMyProgressDialog.setCalledApi(CASE_LOG_SCREEN);
					mMyProgressDialog.showProgressDialog("");
				}
			}

		}

		@Override
		protected Integer doInBackground(Void... params) {

			try {

				loginCheckBackgroundProcess();

			} catch (Exception e) {
				e.printStackTrace();

				return 1;
			}

			return 0;
		}

		/**
		 * Runs on the main thread, where dialogs and activity starts are allowed. AsyncTask skips
		 * this method for a cancelled task, so cancelling leaves the screen unchanged.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			loginCheckOnPost(result);
		}

	}

	private void clearAllFields() {
		mEditText_email.setText("");
		mEditText_password.setText("");
	}
	/**
	 * API to validate user authentication
	 * 
	 * @see {@link StringUtils}
	 * @return true if the email is valid and the password is not empty
	 * 
	 */
	private boolean isUserAuthenticationValid() {
		// A password made only of spaces trims to empty and fails the check, as does any address
		// rejected by StringUtils.isValidEmailAddress.
		String email = mEditText_email.getText().toString().trim();
		String password = mEditText_password.getText().toString().trim();

		if (!StringUtils.isValidEmailAddress(email) || password.length() == 0) {
			return false;
		}
		return true;
	}
}
