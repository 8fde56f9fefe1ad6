/*
 * Lets the user type a message and post it either to a group or to the feed, depending on the
 * screen that opened it. onCreate builds the views, attaches the listeners and reads the intent
 * extras into navigationFrom, groupId and groupName. A tap on the post button trims the text,
 * chooses the group or feed call, and each call builds a request URL from a string resource and
 * runs a BaseAsyncTask tagged with a case code. The task reports back through
 * setOnProcessComplete, which reads the shared ServerResonseValues object to decide between a
 * token refresh, an error dialog, or a toast, an analytics event and finishing the screen.
 */
package com.rendarix.community.feed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.community.CommunityFragment;
import com.rendarix.community.TagConstants;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.AC_AnalyticsUtils;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.ProcessCompleted;
import com.rendarix.view.RefreshTokenAsyncTask;

/**
 * Activity for posting a message on a group or on the feed.
 */
public class CommunityPostActivity extends SuperActivity implements ProcessCompleted {

    /**
     * Shows the live "n/500" figure written by mTextEditorWatcher.
     */
    private TextView mLiveCharacterCount;
    private EditText mPostEditTextMessage;

    /**
     * navigationFrom comes from the "FROM_SCREEN" extra; groupId and groupName are filled only
     * when it equals "GROUP_SCREEN" ignoring case, and stay null otherwise.
     */
    private String navigationFrom, groupId, groupName;

    /**
     * The cursor starts hidden and is shown on the first touch of the message field; returning
     * false leaves the event unconsumed, so the EditText still takes focus and handles the touch
     * itself.
     */
    public View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.editText_postMessage:
                    mPostEditTextMessage.setCursorVisible(true);
                    break;

                default:
                    break;
            }

            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        initViews();
    }

    /**
     * The listeners are attached before the extras are read, but nothing reads navigationFrom
     * until a button tap, so the extras are always in place by then.
     */
    private void initViews() {

        initToolbar();
        customizeToolbar(getString(R.string.icon_left_arrow), getString(R.string.community_title), "", false, View.GONE);
        mPostEditTextMessage = (EditText) findViewById(R.id.editText_postMessage);
        mPostEditTextMessage.setCursorVisible(false);
        mLiveCharacterCount = (TextView) findViewById(R.id.post_editTextCharCount);

        Button postButton = (Button) findViewById(R.id.btn_submit);
        postButton.setText(getString(R.string.post));
        postButton.setOnClickListener(onClickListener);
        mPostEditTextMessage.addTextChangedListener(mTextEditorWatcher);
        mPostEditTextMessage.setOnTouchListener(mOnTouchListener);
        getIntentData();
    }

    /**
     * With no extras or no "FROM_SCREEN" value, navigationFrom stays null and any post attempt
     * shows the post_error_msg toast instead of calling the server.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            navigationFrom = bundle.getString("FROM_SCREEN");
            if (navigationFrom != null) {
                if (navigationFrom.equalsIgnoreCase("GROUP_SCREEN")) {
                    groupId = bundle.getString("groupId");
                    groupName = bundle.getString("groupName");
                }
            }
        }
    }

    /**
     * Validates the entered message and posts it on the group or the feed.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty: "   " becomes "" and gets
                // the validation toast, while "  hi " is posted as "hi".
                String postMessageTxt = mPostEditTextMessage.getText().toString().trim();

                if (postMessageTxt != null && postMessageTxt != "" && postMessageTxt.length() > 0) {
                    // Post on the group or on the feed depending on the opening screen
                    if (navigationFrom != null) {
                        // A "FROM_SCREEN" value other than GROUP_SCREEN or FEED_SCREEN matches
                        // neither branch, so the tap does nothing and shows no message.
                        if (navigationFrom.equalsIgnoreCase("GROUP_SCREEN")) {
                            postMessageOnGroup_ApiCall(groupId, postMessageTxt, groupName);
                        } else if (navigationFrom.equalsIgnoreCase("FEED_SCREEN")) {
                            postMessageOnFeed_ApiCall(postMessageTxt);
                        }
                    } else {

                        Debug.toastValid(CommunityPostActivity.this,
                                getResources().getString(R.string.post_error_msg));
                    }
                } else {
                    Debug.toastValid(CommunityPostActivity.this, getResources().getString(R.string.post_msg_validation));
                }
            }
    };

    /**
     * Calling API for create Post message on feed page.
     * @param postMessage of post by user */

    private void postMessageOnFeed_ApiCall(String postMessage) {
        String postMsgTime = Singleton.getSingletonObj().ConvertDateToServerTimezoneForPost(
                "GMT");

        String host = "https://api.service-host.example/Rendarix/";

        // When no email is stored, an empty string is used and the request is still built and
        // sent.
        String email_address = getSharedPreferences("application_preferences", Context.MODE_PRIVATE).getString(
                "email_id", "");

        // The arguments fill the feed_post_url placeholders in order: host, email, timestamp,
        // message; Uri.encode escapes the text, e.g. "hi there" becomes "hi%20there", so it
        // survives as one URL part.
        String url = getBaseContext().getString(R.string.feed_post_url, host, email_address, postMsgTime,
                Uri.encode(postMessage));

        // The server is called only when the network check passes; otherwise an alert is shown
        // unless a custom dialog is already up, which keeps dialogs from stacking, and its empty
        // callback leaves the user on this screen with the text kept.
        if (Singleton.getSingletonObj().networkStatus(CommunityPostActivity.this)) {
            // This activity is passed as the ProcessCompleted listener, so CASE_POST_FEED returns
            // as caseValue in setOnProcessComplete.
            new BaseAsyncTask(this, url, "normal", null,
                    TagConstants.CASE_POST_FEED).execute();
        } else {
            if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                AppDialogUtils.setAlertDialog(CommunityPostActivity.this, CommunityPostActivity.this
                                .getString(R.string.rendarix_text),
                        CommunityPostActivity.this.getString(R.string.no_network_info),
                        CommunityPostActivity.this.getString(android.R.string.ok), null, new AlertCallback() {
                            @Override
                            public void alertAction(boolean isPositive) {

                            }
                        });
            }
        }

    }

    /**
     * Calling API for create Post message on group page.
     * @param groupId id of the group to post on
     * @param postMessage message which user enter
     * @param groupName name of the group */

    public void postMessageOnGroup_ApiCall(String groupId, String postMessage, String groupName) {

        String postMsgTime = Singleton.getSingletonObj().ConvertDateToServerTimezoneForPost(
                "GMT");
        String host = "https://api.service-host.example/Rendarix/";
        String email_address = getSharedPreferences("application_preferences", Context.MODE_PRIVATE).getString(
                "email_id", "");

        // The argument order here differs from the feed call (message before timestamp, then the
        // encoded group name) and must match the placeholders in group_post_url.
        String url = getBaseContext().getString(R.string.group_post_url, host, email_address, groupId,
                Uri.encode(postMessage), postMsgTime, Uri.encode(groupName));

        // The offline handling is the same as for the feed post: one alert at most, and the screen
        // stays open.
        if (Singleton.getSingletonObj().networkStatus(CommunityPostActivity.this)){
            new BaseAsyncTask(this, url, "normal", null,
                    TagConstants.CASE_GROUP_POST).execute();
        } else {
            if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                AppDialogUtils.setAlertDialog(CommunityPostActivity.this, CommunityPostActivity.this
                                .getString(R.string.rendarix_text),
                        getResources().getString(R.string.no_network_info),
                        CommunityPostActivity.this.getString(android.R.string.ok), null, new AlertCallback() {
                            @Override
                            public void alertAction(boolean isPositive) {

                            }
                        });
            }
        }

    }

    /**
     * This callback gets called over 'BaseAsyncTask' once the response is processed.
     */
    @Override
    public void setOnProcessComplete(String response, int caseValue, int resultValue) {
        // Any result other than SUCCESS, for either case, shows server_not_responding through
        // showDialogFinishActivity with false.
        if (resultValue == BaseAsyncTask.SUCCESS) {
            switch (caseValue) {
                case TagConstants.CASE_GROUP_POST:
                case TagConstants.CASE_POST_FEED:
                    // RESULT_OK is set before the server status is checked, so the caller receives
                    // it even when the status is "Failed".
                    setResult(Activity.RESULT_OK);
                    if(!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage()))
                    {
                        // A "Your token is expired" message starts a token refresh, but the same
                        // response is still handled below, and this method does not resend the
                        // post itself.
                        if (ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
                            new RefreshTokenAsyncTask(this).execute();
                        }
                    }

                    // Both the status and the message must be non-null; otherwise nothing more
                    // happens and the activity stays open.
                    if (ServerResonseValues.getObject() != null) {
                        if (ServerResonseValues.getObject().getResponseStatus() != null
                                && ServerResonseValues.getObject().getResponseMessage() != null) {

                            if (ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase(
                                    "Failed")) {
                                if (caseValue == TagConstants.CASE_GROUP_POST) {
                                    // On a failed group post, CommunityFragment replaces the
                                    // fragment_container content and the server message is shown
                                    // in an alert; the activity is not finished here.
                                    replaceFragment(new CommunityFragment(), R.id.fragment_container);
                                    AppDialogUtils.setAlertDialog(this, getString(R.string.rendarix_text),
                                            ServerResonseValues.getObject().getResponseMessage(),
                                            getString(android.R.string.ok), null,
                                            new AlertCallback() {
                                                @Override
                                                public void alertAction(boolean isPositive) {
                                                }
                                            });
                                } else {

                                    // On a failed feed post, the server message is shown through
                                    // showDialogFinishActivity with true, and only when no custom
                                    // dialog is already showing.
                                    if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                                        AppDialogUtils.showDialogFinishActivity(this,
                                                ServerResonseValues.getObject().getResponseMessage(),
                                                true);
                                    }
                                }
                            } else {
                                Debug.toastValid(this, ServerResonseValues.getObject().getResponseMessage());
                                // The analytics values are section, action and post kind; the
                                // third is chosen from caseValue, so a group post and a feed post
                                // are logged apart.
                                String [] arrValues =new String[3];
                                arrValues[0]=AC_AnalyticsUtils.COMMUNITY_SECTION;
                                arrValues[1]=AC_AnalyticsUtils.POSTED;


                                if (caseValue == TagConstants.CASE_GROUP_POST) {
                                    arrValues[2]=AC_AnalyticsUtils.COMMUNITY_GROUP_POST;
                                }
                                else{
                                    arrValues[2]=AC_AnalyticsUtils.COMMUNITY_FEED_POST;
                                }
                                logEvent(mContext,arrValues );
                                // The screen closes only after a successful post, once the toast
                                // and the event are done.
                                finish();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        } else {
            if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                AppDialogUtils.showDialogFinishActivity(this, getResources().getString(R.string.server_not_responding),
                        false);
            }
        }
    }

    /**
     * On change in edit text values
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The count is the raw length, including spaces, e.g. "ab " shows "3/500"; this
            // watcher only shows the figure and never cuts the text.
            String characterCount = String.valueOf(s.length()) + "/500";
            mLiveCharacterCount.setText(characterCount);
        }

        public void afterTextChanged(Editable s) {
        }
    };
}
