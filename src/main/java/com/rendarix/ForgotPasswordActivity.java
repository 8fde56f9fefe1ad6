/*
 * Sends a forgot-password request for the typed email and reports the server's answer. A submit
 * click checks the email and the network, then runs Forgot_password_Async: onPreExecute shows a
 * progress dialog tagged with CASE_FORGOT_PWD, doInBackground fetches and parses the response
 * through ConnectionManager and SaxHandler, and onPostExecute hands a 0 or 1 result to
 * forgot_password_OnPost. The parsed status and message are read back from the shared
 * ServerResonseValues object, which is cleared after use. Cancelling the progress dialog cancels
 * the running task.
 */
package com.rendarix;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.rendarix.network.ConnectionManager;
import com.rendarix.network.SaxHandler;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.StringUtils;
import com.rendarix.view.CustomProgressDialog;

import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ForgotPasswordActivity extends SuperActivity implements View.OnClickListener {

    private EditText mEdit_text_email = null;
    private CustomProgressDialog mCustomProgressDialog = null;
    private Forgot_password_Async mForgotPasswordReq = null;
    private Context context = null;
    /**
     * Tag stored in the progress dialog so the cancel listener, whose case 0 matches this value,
     * knows which request to stop.
     */
    private int CASE_FORGOT_PWD = 0;
    /**
     * 1 * 60 * 1000 = 60000, passed to ConnectionManager as the request timeout.
     */
    private int SOCKET_TIMEOUT_1 = 1 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setBackgroundColor(getResources().getColor(R.color.dark_blue));
        initToolbar();
        customizeToolbar(getString(R.string.icon_left_arrow),
                getString(R.string.forgot_pass), "", false, View.GONE);
        initViews();
    }

    /**
     * This method will be used to initialiaze the views
     */
    private void initViews() {
        mEdit_text_email = (EditText) findViewById(R.id.email_edit_text);
        mEdit_text_email.setTypeface(Typeface.DEFAULT);
        findViewById(R.id.submit).setOnClickListener(this);
        context = this;
        // The cancel listener is a field initializer, so it already exists when this dialog is
        // built during onCreate.
        mCustomProgressDialog = new CustomProgressDialog(this, mProgressCancelListener);
    }


    /**
     * This is the some button click actions
     *
     * @param v Which is button have been clicked
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submit:
                String user_email = mEdit_text_email.getText().toString();
                // A request starts only for a valid address with an available network; each
                // failing check shows a toast instead and nothing is sent.
                if (StringUtils.isValidEmailAddress(user_email)) {
                    if (Singleton.getSingletonObj().networkStatus(this)) {
                        mForgotPasswordReq = new Forgot_password_Async();
                        mForgotPasswordReq.execute();
                    } else {
                        Debug.toastValid(this, getString(R.string.no_network_info));
                    }
                } else {
                    Debug.toastValid(context, getString(R.string.check_user_email));
                }
                break;
        }
    }


    /**
     * Runs when the progress dialog is cancelled; cancel(true) interrupts the background thread,
     * and a cancelled AsyncTask calls onCancelled instead of onPostExecute, so
     * forgot_password_OnPost is not reached.
     */
    DialogInterface.OnCancelListener mProgressCancelListener =
            new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    int mRequestedCancelApi = mCustomProgressDialog.getCalledApi();
                    switch (mRequestedCancelApi) {

                        case 0:
                            if (mForgotPasswordReq != null) {
                                mForgotPasswordReq.cancel(true);
                                mForgotPasswordReq = null;
                            }
                            break;

                        default:
                            break;
                    }
                }
            };

    /**
     * This is the background process of forgot password with email
     */
    private void forgot_password_BackgroundProcess() throws IOException,
            ParseException, ParserConfigurationException, SAXException {
        String base_Url = BuildConfig.SERVER_URL;
        // The trimmed email is URL-encoded and formatted together with the server base into the
        // forgot_password_url string resource; the validity check earlier ran on the untrimmed
        // text.
        String url = getBaseContext().getString(R.string.forgot_password_url,
                base_Url, Uri.encode(mEdit_text_email.getText().toString().trim()));
        // Nothing is returned here; forgot_password_OnPost reads the outcome from
        // ServerResonseValues afterwards.
        ConnectionManager.openConnectionAndParse(url, new SaxHandler(this),
                SOCKET_TIMEOUT_1, this, false);
    }

    /**
     * This method will be used to show the status of forget password request
     *
     * @param process_result status of the forget password
     */
    private void forgot_password_OnPost(int process_result) {
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismissProgressDialog();

        }
        switch (process_result) {
            case 0:
                // If either the status or the message is missing, no dialog or toast is shown, but
                // the values are still cleared below.
                if (ServerResonseValues.getObject().getResponseStatus() != null && ServerResonseValues.getObject().getResponseMessage() != null) {
                    // The status is compared case-insensitively, so "SUCCESS" also counts; success
                    // shows the server message in a dialog whose OK closes the screen.
                    if (ServerResonseValues.getObject()
                            .getResponseStatus()
                            .equalsIgnoreCase("success")) {
                        AppDialogUtils.setAlertDialog(this, getString(R.string.app_title),
                                ServerResonseValues.getObject().getResponseMessage(), getString(android.R.string.ok), null, new AlertCallback() {
                                    @Override
                                    public void alertAction(boolean isPositive) {
                                        if (isPositive) {
                                            finish();
                                        }
                                    }
                                });
                    } else {
                        String error = ServerResonseValues.getObject()
                                .getResponseMessage();
                        Debug.toastValid(this, error);
                    }
                }
                // Clearing the shared values keeps this response from being read by a later
                // request; only result 0 clears them.
                ServerResonseValues.getObject()
                        .recycleServerResponseVariables();
                break;

            case 1:
                Debug.toastValid(this, getString(R.string.request_failed_msg));
                break;

            default:
                break;

        }

    }

    /**
     * This is the async class of forgot password
     */
    private class Forgot_password_Async extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only if it isn't already up, and setCalledApi runs before
            // showing so a cancel during the request sees this tag.
            if (mCustomProgressDialog != null && !mCustomProgressDialog.isShowing()) {
                mCustomProgressDialog.setCalledApi(CASE_FORGOT_PWD);
                mCustomProgressDialog.showProgressDialog("");
            }
        }


        @Override
        protected Integer doInBackground(Void... params) {

            try {
                forgot_password_BackgroundProcess();
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
            return 0;
        }


        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            forgot_password_OnPost(result);
        }
    }
}
