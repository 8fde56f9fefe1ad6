/*
 * Lets the user pick friends and coaches from a sectioned list and share one day's log with them
 * through a server request, or mail that day's log through an email chooser. Previous and next
 * controls move a day number and a server-format date together, and both are sent with each
 * request. Requests run on background tasks that fill the ServerResonseValues singleton, which the
 * matching UI-thread handler then reads. The isProcessRunning flag keeps a second share or email
 * request from starting while one is in flight. The progress dialog's recorded request code
 * decides what cancelling it does.
 */
package com.rendarix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendarix.community.GenericObject;
import com.rendarix.community.TagConstants;
import com.rendarix.home.DailyLogShareAdapter;
import com.rendarix.imagefetcher.ImageCache;
import com.rendarix.imagefetcher.ImageFetcher;
import com.rendarix.network.ConnectionManager;
import com.rendarix.network.SaxHandler;
import com.rendarix.network.SaxHandlerHome;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.productlist.Productinfo;
import com.rendarix.utils.AC_AnalyticsUtils;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.StringUtils;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.CustomProgressDialog;
import com.rendarix.view.ProcessCompleted;
import com.rendarix.view.RefreshTokenAsyncTask;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Implements ProcessCompleted so the BaseAsyncTask started for sharing reports back through
 * setOnProcessComplete. Implements OnItemClickListener so tapping a row toggles that recipient's
 * selection.
 */
public class DailyLogShare extends SuperActivity  implements View.OnClickListener, TagConstants,
        ProcessCompleted, AdapterView.OnItemClickListener {

    private TextView mTextViewPrevious, mTextViewNext;
    private TextView mHeaderTextView;
    private TextView mSubHeaderTextView;
    /**
     * Date of the viewed day in the server response format. Each navigation step shifts it by one
     * day, and the email fetch converts it into the request format.
     */
    private String mServerPresentDate;
    /**
     * Number of the current day. The next control is disabled once movingDayId reaches it.
     */
    private int mDayIdActual = 0;
    /**
     * Direction of the last navigation step: -1 for previous, 1 for next. It is passed as the day
     * offset to getResponseFormattedDate.
     */
    private int mNavValue = 0;
    /**
     * Number of the day being viewed. It is placed in both the share URL and the email-fetch URL,
     * so it must move in step with mServerPresentDate.
     */
    private int movingDayId;
    /**
     * True while a share request or email fetch is outstanding, and onClick ignores email and
     * share taps while it is set. It is cleared by setOnProcessComplete, by
     * fetchingDailyLogDataOnpost, or by cancelling the email-fetch progress dialog.
     */
    private boolean isProcessRunning;
    /**
     * Set by updateMovingHeaderValues: false on the actual day, true on any other day.
     */
    private boolean isDailyLogShowing;
    private CustomListView listView;
    private CustomProgressDialog mCustomProgressDialog;

    private ArrayList<String> mArrayListTotalTitleList;
    private ImageFetcher mImageFetcher;
    private String mImageHost;

    private Button mButtonShare;
    private GetFriendsForShare_Async mFrndsListAsync;
    private ArrayList<GenericObject> mArrayListTotalUsers;
    private CustomListAdapter mCustomListAdapter;

    /**
     * Section keys for the recipient list. getSections labels key "1" as Friends and any other key
     * as Coaches.
     */
    private static final String RELATION_FRIEND = "1";
    private static final String RELATION_COACH = "2";

    /**
     * Selected rows, each stored as "userId position". getAmazingView and onItemClick must build
     * this key in the same format, or checkbox states and selections drift apart.
     */
    private ArrayList<String> mSelectedFriendsIdsPos;
    private DailyLogShareAdapter mDailyLogShareAdapter;
    /**
     * Products from the last email fetch. It is emptied again once the email text has been built.
     */
    private ArrayList<Productinfo> mDailyLogEmailDataList;
    private static final String CU24DVD = "CU24";
    private FetchingDailyLogData mDailyLogAsync;

    /**
     * Reads the day and date extras, builds the views and sets the navigation state. It then
     * starts the friends-list fetch, or only shows an alert when offline, which leaves the list
     * empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_log_sahre);
        mImageHost = getSharedPreference().getString("mediaServer", null);

        // Image cache for profile pictures, limited to 5% of the memory cache budget.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "advocareimages");
        cacheParams.setMemCacheSizePercent(0.05f);
        mImageFetcher = new ImageFetcher(this, 100);
        mImageFetcher.addImageCache(cacheParams);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras default to day 0, which leaves the previous control disabled.
            mDayIdActual = bundle.getInt("actucalvalue",0);
            movingDayId = bundle.getInt("movingdayvalue", 0);
            mServerPresentDate = bundle.getString("serverPresentTime");
            isDailyLogShowing = bundle.getBoolean("dailylogShowingStatus", false);

        }

        initViews();
        // Sets both navigation controls from the starting day. updateMovingHeaderValues below may
        // disable them again, and it runs only when a date extra was supplied.
        updatePrevNextBtns();
        if (Singleton.getSingletonObj().networkStatus(DailyLogShare.this)) {
            mFrndsListAsync = new GetFriendsForShare_Async();
            mFrndsListAsync.execute();
        } else {
            if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                AppDialogUtils.setAlertDialog(DailyLogShare.this,
                        getString(R.string.rendarix_text),
                        getResources().getString(R.string.no_network_info),
                        getString(android.R.string.ok),
                        null,
                        new AlertCallback() {
                            @Override
                            public void alertAction(boolean isPositive) {

                            }
                        });
            }
        }

        if (mServerPresentDate != null) {
            updateMovingHeaderValues(movingDayId, mServerPresentDate);
        }
        // No rows are selected yet, so this starts the Share button disabled.
        setLogButtonStatus();
    }

    /**
     * Re-enables both navigation controls regardless of the current day. Callers must follow it
     * with updateMovingHeaderValues so the boundary controls are disabled again.
     */
    protected void resetNavigationButtons() {
        if (!mTextViewNext.isClickable()) {
            mTextViewNext.setClickable(true);
        }
        setAlpha(mTextViewNext, 1.0f);

        if (!mTextViewPrevious.isClickable()) {
            mTextViewPrevious.setClickable(true);
        }
        setAlpha(mTextViewPrevious, 1.0f);
    }

    /**
     * View alpha is only available from Honeycomb on. On older releases, clickability still
     * changes but the control's appearance does not.
     */
    private void setAlpha(TextView textView, float value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            textView.setAlpha(value);
        }
    }

    /**
     * Creates the shared lists and looks up the views, so it must run before updatePrevNextBtns
     * and before any background task reports back. The list gets its adapter only later, in
     * getFriendsListOnpost.
     */
    private void initViews() {

        mSelectedFriendsIdsPos = new ArrayList<>();
        mArrayListTotalUsers = new ArrayList<>();
        mDailyLogEmailDataList = new ArrayList<>();
        mCustomProgressDialog = new CustomProgressDialog(DailyLogShare.this,
                mProgressCancelListener);
        findViewById(R.id.image_view_selectproduct_back).setOnClickListener(this);
        mTextViewNext = (TextView) findViewById(R.id.image_view_sharelog_next);
        mTextViewPrevious = (TextView) findViewById(R.id.image_view_sharelog_prev);

        mButtonShare = (Button) findViewById(R.id.btn_submit);
        mButtonShare.setText(R.string.share);
        mButtonShare.setOnClickListener(this);

        findViewById(R.id.textview_email).setOnClickListener(this);
        mHeaderTextView = (TextView) findViewById(R.id.text_view_header_sharelog);
        mSubHeaderTextView = (TextView) findViewById(R.id.text_view_sideheader_sharelog);

        mDailyLogShareAdapter = new DailyLogShareAdapter(DailyLogShare.this, mArrayListTotalUsers);
        listView = (CustomListView) findViewById(R.id.listview_dialylog);
        listView.setOnItemClickListener(this);

        mTextViewPrevious.setOnClickListener(this);
        mTextViewNext.setOnClickListener(this);
    }

    /**
     * Previous is disabled on day 0 or 1, and next is disabled on the actual day. For example,
     * movingDayId 5 with mDayIdActual 5 leaves previous active and next dimmed to 0.6 and
     * unclickable.
     */
    private void updatePrevNextBtns() {

        if ((movingDayId != 1) && (movingDayId != 0)) {
            setAlpha(mTextViewPrevious, 1.0f);
            mTextViewPrevious.setClickable(true);
        } else {
            setAlpha(mTextViewPrevious, 0.6f);
            mTextViewPrevious.setClickable(false);
        }

        if (movingDayId == mDayIdActual) {
            setAlpha(mTextViewNext, 0.6f);
            mTextViewNext.setClickable(false);
        } else {
            setAlpha(mTextViewNext, 1.0f);
            mTextViewNext.setClickable(true);
        }

    }

    /**
     * True only for a non-null, non-empty list.
     */
    private boolean hasSelectedFriends(ArrayList<String> selectedFriendsIds) {
        boolean canLog = false;
        if (selectedFriendsIds != null && selectedFriendsIds.size() > 0) {
            canLog = true;
        }
        return canLog;
    }

    /**
     * The Share button's enabled state and background follow the selection count. It is called
     * after every toggle and once in onCreate.
     */
    private void setLogButtonStatus() {
        if (mSelectedFriendsIdsPos.size() == 0) {
            mButtonShare.setEnabled(false);
            mButtonShare.setBackgroundResource(R.drawable.footer_button_disable);
        } else {
            mButtonShare.setEnabled(true);
            mButtonShare.setBackgroundResource(R.drawable.footer_button_bg);
        }
    }

    /**
     * Takes the id before the first space of each selection, skips the id "0", and joins the rest
     * with commas. For example, ["12 0", "0 3", "45 7"] yields "12,45". The result is empty when
     * nothing is selected or every id is "0". The same id selected at two positions appears twice.
     */
    private String idsForLog() {
        StringBuilder sb = new StringBuilder();
        if (hasSelectedFriends(mSelectedFriendsIdsPos)) {
            String uid = "";
            // Each entry is "<userId> <position>"
            for (String s : mSelectedFriendsIdsPos) {
                String array[] = s.split(" ");
                uid = array[0];
                if (!uid.equalsIgnoreCase("0")) {
                    sb.append(uid).append(",");
                }
            }
        }

        // Drops the trailing comma, but only if something was appended.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString().trim();
    }

    /**
     * Fills the share URL resource with the user id, challenge id, viewed day and recipient ids;
     * missing preferences become "" and "0". isProcessRunning is set before the task starts so
     * repeated taps are ignored until setOnProcessComplete runs.
     */
    private void shareDailylog_ApiCall() {
        String server="https://api.service-host.example/api/";
        String user_Id = getSharedPreference().getString("userId", "");
        String challengeId = getSharedPreference().getString("challengeId", "0");
        String dayIdVal = "" + movingDayId;

        String url = getBaseContext()
                                    .getString(R.string.share_dailylog_url, server,
                                            user_Id, challengeId, dayIdVal, idsForLog());

        if (Singleton.getSingletonObj().networkStatus(DailyLogShare.this)) {
            isProcessRunning = true;
            // CASE_SHARE_DAILYLOG is what setOnProcessComplete switches on to handle the share reply.
            new BaseAsyncTask(DailyLogShare.this, url, "normal", null
                                                    , CASE_SHARE_DAILYLOG, mProgressCancelListener).execute();
        } else {
            if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                AppDialogUtils.setAlertDialog(DailyLogShare.this,
                        getString(R.string.rendarix_text),
                        getResources().getString(R.string.no_network_info),
                        getString(android.R.string.ok),
                        null,
                        new AlertCallback() {
                            @Override
                            public void alertAction(boolean isPositive) {

                            }
                        });
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_selectproduct_back:
                finish();
                break;
            case R.id.image_view_sharelog_prev:
                // Both controls are re-enabled first and updateMovingHeaderValues then disables
                // whichever one sits at a boundary, so this order must stay.
                resetNavigationButtons();
                // Moves the day number and the date back one day together, then refreshes the
                // header. The refresh also re-disables previous on day 1.
                movingDayId -= 1;
                mNavValue = -1;
                mServerPresentDate = Singleton.getSingletonObj()
                                        .getResponseFormattedDate(mServerPresentDate, mNavValue);
                updateMovingHeaderValues(movingDayId, mServerPresentDate);
                break;
            case R.id.image_view_sharelog_next:
                // Mirror of the previous case. It steps forward one day, and
                // updateMovingHeaderValues disables next on reaching the actual day.
                resetNavigationButtons();
                movingDayId += 1;
                mNavValue = 1;
                mServerPresentDate = Singleton.getSingletonObj()
                                        .getResponseFormattedDate(mServerPresentDate, mNavValue);
                updateMovingHeaderValues(movingDayId, mServerPresentDate);
                break;

            // Starts the fetch whose result becomes the email body. Offline taps only show a
            // toast.
            case R.id.textview_email:
                if (!isProcessRunning) {
                    if (Singleton.getSingletonObj().networkStatus(DailyLogShare.this)) {
                        mDailyLogAsync = new FetchingDailyLogData();
                        mDailyLogAsync.execute();
                    } else {
                        Debug.toastValid(DailyLogShare.this
                                                , getResources().getString(R.string.no_network_info));
                    }
                }
                break;
            // Share can still reach the alert with the button enabled, because idsForLog returns
            // empty when every selected id is "0".
            case R.id.btn_submit:
                if (!isProcessRunning) {
                    String str = idsForLog();
                    if (str != null && str.length() > 0) {
                        shareDailylog_ApiCall();
                    } else {
                        if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                            AppDialogUtils.setAlertDialog(DailyLogShare.this,
                                    getString(R.string.rendarix_text),
                                    getResources().getString(R.string.please_select_atleast_one_friend),
                                    getString(android.R.string.ok),
                                    null,
                                    new AlertCallback() {
                                        @Override
                                        public void alertAction(boolean isPositive) {

                                        }
                                    });
                        }
                    }
                }
                break;
        }
    }

    /**
     * Pads one-character day numbers to two characters, so 7 becomes "DAY 07" and 12 stays "DAY
     * 12". The boundary checks read the field movingDayId rather than the parameter; every caller
     * passes that same value.
     */
    private void updateMovingHeaderValues(int movedDayValue, String navDateStr) {
        String moveValue = Integer.toString(movedDayValue);
        if (moveValue.length() <= 1) {
            moveValue = '0' + moveValue;
        }
        String desc = "DAY " + moveValue;
        mHeaderTextView.setText(desc);
        String display = Singleton.getSingletonObj()
                                 .getHomeHeaderDate(navDateStr);
        mSubHeaderTextView.setText(display);


        // Only day 1 disables previous here, while updatePrevNextBtns also treats day 0 as the
        // first day.
        if (movingDayId == 1) {
            setAlpha(mTextViewPrevious, 0.6f);
            mTextViewPrevious.setClickable(false);
        }

        if (movingDayId == mDayIdActual) {
            setAlpha(mTextViewNext, 0.6f);
            mTextViewNext.setClickable(false);
            isDailyLogShowing = false;
        } else {
            isDailyLogShowing = true;
        }

    }

    /**
     * Called back by BaseAsyncTask, and it clears isProcessRunning first. When result is 1,
     * RESULT_OK is set for the caller even if the server status is "Failed". A "Failed" status
     * with a message shows a dialog through showDialogFinishActivity. Any other status triggers a
     * token refresh or a toast, logs the analytics event when a message exists, and then finishes
     * the activity.
     */
    @Override
    public void setOnProcessComplete( String response, int caseValue, int result) {
        isProcessRunning = false;
        if (result == 1) {
            switch (caseValue) {
                case CASE_SHARE_DAILYLOG:
                    setResult(Activity.RESULT_OK);

                    if (ServerResonseValues.getObject() != null
                            && ServerResonseValues.getObject().getResponseStatus() != null
                            && ServerResonseValues.getObject().getResponseStatus()
                            .equalsIgnoreCase("Failed")) {

                        if (ServerResonseValues.getObject().getResponseMessage() != null) {

                            if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                                AppDialogUtils.
                                        showDialogFinishActivity(DailyLogShare.this,
                                                ServerResonseValues.getObject().getResponseMessage(), true);
                            }
                        }
                    } else {

                        // A token-expiry message starts a refresh instead of being toasted. The
                        // activity still finishes right after.
                        if (ServerResonseValues.getObject().getResponseMessage() != null) {
                            if (ServerResonseValues.getObject()
                                    .getResponseMessage().contains("Your token is expired")){
                                new RefreshTokenAsyncTask(DailyLogShare.this).execute();
                            } else
                                Debug.toastValid(DailyLogShare.this,ServerResonseValues.getObject().getResponseMessage());

                            String user_Id = getSharedPreference()
                                    .getString("userId", "");
                            // Event values are category, action and user id, passed to logEvent in
                            // that order.
                            String[] valueArr =  {AC_AnalyticsUtils.DAILY_LOG, AC_AnalyticsUtils.SHARE_LOG, user_Id};
                            logEvent(DailyLogShare.this, valueArr);

                        }

                        finish();
                    }
                    break;
            }
        } else {
            // Any result other than 1 means the request itself did not complete, so the
            // server-not-responding dialog is shown.
            if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                AppDialogUtils.
                        showDialogFinishActivity(DailyLogShare.this, getResources()
                                .getString(R.string.server_not_responding), false);
            }
        }
    }
    /**
     * The name view's tag carries the GenericObject that getAmazingView bound to the row. Tapping
     * toggles the "id position" key and redraws only this row's checkbox. Rows redrawn later read
     * the same list, so they keep the same state.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // findViewById returns the view itself when its id matches. This skips taps where the
        // tapped view is the section header itself.
        if (view != view.findViewById(R.id.list_section_header)) {
            TextView textView = (TextView) view
                    .findViewById(R.id.textview_recipient_name);
            GenericObject userInfo = (GenericObject) textView.getTag();
            String userIdWithPos = userInfo.getId() + " " + position;
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_log);

            if (!mSelectedFriendsIdsPos.contains(userIdWithPos)) {
                mSelectedFriendsIdsPos.add(userIdWithPos);
                checkBox.setButtonDrawable(R.drawable.checkbox_blue_active);
            } else {
                mSelectedFriendsIdsPos.remove(userIdWithPos);
                checkBox.setButtonDrawable(R.drawable.checkbox_normal);
            }
            setLogButtonStatus();
        }

    }

    /**
     * Loads the recipient list off the UI thread. The progress dialog is tagged
     * CASE_DAILYLOG_FRIENDSLIST, so cancelling it stops this task and closes the screen.
     * doInBackground returns 0 on success and 1 if any exception was thrown.
     */
    private class GetFriendsForShare_Async extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mCustomProgressDialog != null && !mCustomProgressDialog.isShowing()) {
                mCustomProgressDialog.setCalledApi(CASE_DAILYLOG_FRIENDSLIST);
                mCustomProgressDialog.showProgressDialog("");
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int flag = 0;
            try {
                getFriendsListBackgroundProcess();
            } catch (Exception e) {
                flag = 1;
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            getFriendsListOnpost(result);
        }
    }

    /**
     * Runs on the UI thread after the friends fetch. On success, a token-expiry message starts a
     * refresh, but the list is still built from whatever the parse stored. Users are copied from
     * the singleton, sorted by full name, and grouped coaches-then-friends into a new adapter. An
     * empty result leaves the list without an adapter.
     */
    private void getFriendsListOnpost(Integer result) {

        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismissProgressDialog();
        }

        if (result != 1) {
            if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())) {
                if (ServerResonseValues.getObject().getResponseMessage()
                        .contains("Your token is expired")) {

                        new RefreshTokenAsyncTask(DailyLogShare.this).execute();
                  }

            }
            // Section order handed to the adapter: the coach key, then the friend key.
            mArrayListTotalTitleList = new ArrayList<>();
            mArrayListTotalTitleList.add(RELATION_COACH);
            mArrayListTotalTitleList.add(RELATION_FRIEND);

            mArrayListTotalUsers.clear();
            mArrayListTotalUsers.addAll(ServerResonseValues.getObject().getFriends_List());
            if (mArrayListTotalUsers != null && mArrayListTotalUsers.size() > 0) {
                Collections.sort(mArrayListTotalUsers, mUsersComparator);
                mCustomListAdapter = new SectionUserinfoAdapter(mArrayListTotalTitleList,
                        mArrayListTotalUsers);
                listView.setAdapter(mCustomListAdapter);
            }

        } else {
            if(!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                AppDialogUtils.showDialogFinishActivity(DailyLogShare.this,
                        getResources().getString(R.string.server_not_responding), true);
            }
        }
    }

    /**
     * Looks at which request the dialog was shown for. Cancelling the friends fetch cancels that
     * task and finishes the screen. Cancelling the email fetch only clears isProcessRunning; that
     * task is not cancelled here, so its post-execute step still runs.
     */
    DialogInterface.OnCancelListener mProgressCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            int requestedCancelApi = mCustomProgressDialog.getCalledApi();
            switch (requestedCancelApi) {
                case CASE_DAILYLOG_FRIENDSLIST:
                    if (mFrndsListAsync != null) {
                        mFrndsListAsync.cancel(true);
                        mFrndsListAsync = null;
                    }
                    finish();
                    break;

                case CASE_DAILYLOG_FETCH_FOR_SHARE:
                    isProcessRunning = false;
                    break;
            }

        }
    };
    /**
     * Presents the recipients as sections built by UsersData.getAllData, a list of (section key,
     * users) pairs. Flat list positions run through the sections in order. For example, with
     * section sizes 2 and 3, position 3 is section 1, index 1.
     */
    private class SectionUserinfoAdapter extends CustomListAdapter {
        private ArrayList<GenericObject> mTotalUsers = null;
        private List<Pair<String, List<GenericObject>>> all = null;
        private int width;
        private int height;
        private Picasso picasso;

         SectionUserinfoAdapter(ArrayList<String> titles, ArrayList<GenericObject> users) {

            mTotalUsers = users;
            this.all = UsersData.getAllData(titles, mTotalUsers,true);

            Bitmap bitmap = BitmapFactory.decodeResource(DailyLogShare.this.getResources(),
                    R.drawable.default_profile);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            picasso = Picasso.with(DailyLogShare.this);

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Total row count is the sum of all section sizes, with no extra rows for headers.
         */
        @Override
        public int getCount() {
            int res = 0;
            for (int i = 0; i < all.size(); i++) {
                res += all.get(i).second.size();
            }
            return res;
        }

        /**
         * Walks the sections with a running offset c. For sizes [2, 3] and position 3: section 0
         * covers 0–1, so c becomes 2; section 1 covers 2–4 and returns its item at index 1.
         * Out-of-range positions return null.
         */
        @Override
        public GenericObject getItem(int position) {
            int c = 0;
            for (int i = 0; i < all.size(); i++) {
                if (position >= c && position < c + all.get(i).second.size()) {
                    return all.get(i).second.get(position - c);
                }
                c += all.get(i).second.size();
            }
            return null;
        }

        /**
         * Removes the item in place from its section list. Returns false if the position is out of
         * range or removal throws. It does not notify the list view itself.
         */
        public boolean removeItem(int position) {
            int c = 0;
            for (int i = 0; i < all.size(); i++) {
                if (position >= c && position < c + all.get(i).second.size()) {
                    boolean status = false;
                    try {
                        all.get(i).second.remove(position - c);
                        status = true;
                    } catch (Exception e) {
                        status = false;
                    }
                    return status;
                }
                c += all.get(i).second.size();
            }
            return false;
        }

        /**
         * Uses the same offset walk as getItem. An out-of-range position gives 0, which cannot be
         * told apart from the first item of a section.
         */
        public int getIndexInSection(int position) {
            int c = 0;
            for (int i = 0; i < all.size(); i++) {
                if (position >= c && position < c + all.get(i).second.size()) {
                    return position - c;
                }
                c += all.get(i).second.size();
            }
            return 0;
        }

        /**
         * The row id is simply the flat position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected void onNextPageRequested(int page) {

        }

        /**
         * Sets the section title on every row but shows it only on rows flagged to display a
         * header. The empty click listener makes the header layout consume taps, so header taps do
         * not select a recipient.
         */
        @Override
        protected void bindSectionHeader(View view, int position,
                                         boolean displaySectionHeader) {
            if (displaySectionHeader) {
                TextView lSectionTitle = (TextView) view
                        .findViewById(R.id.list_section_header);
                lSectionTitle.setVisibility(View.VISIBLE);

                lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
                LinearLayout mHeaderRoot = (LinearLayout) view
                        .findViewById(R.id.item_composer_header_layout);
                // Swallow header clicks so they don't reach the list
                mHeaderRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else {
                TextView lSectionTitle = (TextView) view
                        .findViewById(R.id.list_section_header);
                lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
                view.findViewById(R.id.list_section_header).setVisibility(View.GONE);
            }
        }

        /**
         * Reuses rows through ViewHolder and alternates backgrounds: odd positions white, even
         * positions list_alternative. The checkbox drawable is rebuilt from mSelectedFriendsIdsPos
         * using the same "id position" key as onItemClick, so recycled rows never keep a stale
         * tick.
         */
        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = DailyLogShare.this.getLayoutInflater().inflate(R.layout.user_list_with_image,
                        null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (position % 2 == 1) {
                viewHolder.mRootLayout.setBackgroundColor(DailyLogShare.this.mContext.getResources()
                        .getColor(R.color.white));
            } else {
                viewHolder.mRootLayout.setBackgroundColor(DailyLogShare.this.mContext.getResources()
                        .getColor(R.color.list_alternative));
            }
            GenericObject userinfo = getItem(position);


            String uName = userinfo.getFname() + " " + userinfo.getLname();
            String uState = userinfo.getAddress();
            String uId = userinfo.getId();

            viewHolder.pNameTextView.setText(uName);
            viewHolder.pAddress.setText(uState);
            // onItemClick reads this tag to find which user was tapped.
            viewHolder.pNameTextView.setTag(userinfo);

            String upUid = uId + " " + position;
            if (!mSelectedFriendsIdsPos.contains(upUid)) {
                viewHolder.checkBox.setTag(position + "," + "off");
                viewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_normal);
            } else {
                viewHolder.checkBox.setTag(position + "," + "on");
                viewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_blue_active);
            }

            try {
                if (userinfo.getImgUrl() != null
                        && !userinfo.getImgUrl().equalsIgnoreCase("")) {
                    String userImage = userinfo.getImgUrl().trim();
                    // Spaces in the picture URL are encoded as %20 before loading. The default
                    // profile image is shown while loading, or used directly when there is no URL.
                    // Any exception is printed, so the row is still returned.
                    userImage = userImage.replace(" ", "%20");

                    mImageFetcher.setLoadingImage(R.drawable.default_profile);
                    mImageFetcher.loadImage(userImage, viewHolder.pImage);

                } else {
                    mImageFetcher.loadLocalImage(R.drawable.default_profile,
                            viewHolder.pImage);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

        /**
         * The pinned header view is used as a TextView; the alpha argument is ignored.
         */
        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            TextView lSectionHeader = (TextView) header;
            lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
        }

        /**
         * Clamps the section into range, then returns the total size of all earlier sections. For
         * sizes [2, 3], section 5 clamps to 1 and returns 2. With no sections, the clamp yields
         * -1, the loop never matches, and the result is 0.
         */
        @Override
        public int getPositionForSection(int section) {
            if (section < 0)
                section = 0;
            if (section >= all.size())
                section = all.size() - 1;
            int c = 0;
            for (int i = 0; i < all.size(); i++) {
                if (section == i) {
                    return c;
                }
                c += all.get(i).second.size();
            }
            return 0;
        }

        /**
         * Returns -1 when the position lies past the last section.
         */
        @Override
        public int getSectionForPosition(int position) {
            int c = 0;
            for (int i = 0; i < all.size(); i++) {
                if (position >= c && position < c + all.get(i).second.size()) {
                    return i;
                }
                c += all.get(i).second.size();
            }
            return -1;
        }

        /**
         * Maps each section key to a label: key "1" becomes "Friends" and any other key becomes
         * "Coaches".
         */
        @Override
        public String[] getSections() {
            String[] res = new String[all.size()];
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).first.equalsIgnoreCase(RELATION_FRIEND)) {
                    res[i] = "Friends";
                } else {
                    res[i] = "Coaches";
                }
            }
            return res;
        }

        /**
         * One entry per section, in the same order as all.
         */
        public int[] getSectionSize() {
            int[] res = new int[all.size()];
            for (int i = 0; i < all.size(); i++) {
                res[i] = all.get(i).second.size();
            }
            return res;
        }

        /**
         * Holds a row's child views so getAmazingView avoids repeated lookups. The checkbox is
         * forced visible whenever a new row is inflated.
         */
        private class ViewHolder {
            RelativeLayout mRootLayout = null;
            CheckBox checkBox = null;
            TextView pNameTextView = null;
            TextView pAddress = null;
            ImageView pImage = null;

            View mDivider = null;

            ViewHolder(View view) {

                mRootLayout = (RelativeLayout) view
                        .findViewById(R.id.show_userreq_layout);
                checkBox = (CheckBox) view.findViewById(R.id.checkbox_log);
                checkBox.setVisibility(View.VISIBLE);
                pNameTextView = (TextView) view
                        .findViewById(R.id.textview_recipient_name);
                pAddress = (TextView) view
                        .findViewById(R.id.textview_recipient_location);
                pImage = (ImageView) view
                        .findViewById(R.id.imageview_recipient_img);
                mDivider = view.findViewById(R.id.userlist_separator);
            }
        }
    }

    /**
     * Runs on the worker thread. It reads the email from the "application_preferences" store and
     * empties any earlier friends list in the singleton so the parse fills it fresh. It then
     * parses the response with SaxHandler. Exceptions propagate so doInBackground can return 1.
     */
    private void getFriendsListBackgroundProcess() throws IOException, ParseException, ParserConfigurationException, SAXException {
        String email_address = getSharedPreferences("application_preferences", Context.MODE_PRIVATE).getString("email_id", "");
        if (ServerResonseValues.getObject().getFriends_List() != null &&
                ServerResonseValues.getObject().getFriends_List().size() > 0) {
            ServerResonseValues.getObject().getFriends_List().clear();
        }
        String server ="https://api.service-host.example/api/";
        // The email is URI-encoded before going into the URL.
        String url = getBaseContext().getString(R.string.friend_list_url, server, Uri.encode(email_address), "friends", "0", "-1");
        ConnectionManager.openConnectionAndParse(url, new SaxHandler(DailyLogShare.this), SOCKET_TIMEOUT_1, this,true);
    }

    /**
     * Sorts by "first last" ignoring case. Null name parts turn into the text "null" through
     * concatenation. Any exception makes the pair compare as equal.
     */
    Comparator<GenericObject> mUsersComparator = new Comparator<GenericObject>() {
        @Override
        public int compare(GenericObject user1, GenericObject user2) {
            int status = 0;
            try {
                String userOneName = user1.getFname() + " " + user1.getLname();
                String userTwoName = user2.getFname() + " " + user2.getLname();
                status = userOneName.compareToIgnoreCase(userTwoName);
            } catch (Exception e) {

            }
            return status;
        }
    };

    /**
     * Fetches the viewed day's log for the email. isProcessRunning is set on the UI thread before
     * work starts, and fetchingDailyLogDataOnpost clears it.
     */
    private class FetchingDailyLogData extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isProcessRunning = true;
            if (mCustomProgressDialog != null && !mCustomProgressDialog
                                                            .isShowing()) {
                // This code tells the cancel listener the dialog belongs to the email fetch.
                mCustomProgressDialog.setCalledApi(CASE_DAILYLOG_FETCH_FOR_SHARE);
                mCustomProgressDialog.showProgressDialog("");
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int flag = 0;
            try {
                fetchingDailyLogDataBackgroundProcess();
            } catch (Exception ex) {
                flag = 1;
                ex.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            fetchingDailyLogDataOnpost(result);
        }
    }

    /**
     * Resets the singleton's previous home response and the product lists, then converts the
     * viewed date to the request format with offset 0. It URI-encodes that date, adds the user,
     * challenge and day ids, and parses the reply with SaxHandlerHome into ServerResonseValues.
     */
    private void fetchingDailyLogDataBackgroundProcess() throws ParserConfigurationException,
                                             ParseException,SAXException,IOException {
        getSharedPreference()
                .getString("email_id", "");

        String user_Id = getSharedPreference()
                .getString("userId", "0");

        String challenge_Id = getSharedPreference()
                .getString("challengeId", "0");

        if (ServerResonseValues.getObject().getResponseHomeChallengeDay() != null) {
            ServerResonseValues.getObject().recycleServerResponseVariables();
        }

        clearingListData();

        String reqDate = Singleton.getSingletonObj()
                .getResponseFormattedDateToRequestFormat(mServerPresentDate,0);

        String urlRequestDate = Uri.encode(reqDate);

        String server="https://api.service-host.example/api/";
        String url = getBaseContext().getString(R.string.home_screen_url_test, server,
                user_Id, urlRequestDate,
                challenge_Id, movingDayId);
        Log.e("Friends List",url);
        ConnectionManager.openConnectionAndParse(url,new SaxHandlerHome(true),
                                SOCKET_TIMEOUT_1,DailyLogShare.this, true);
    }

    /**
     * Empties both the singleton's product list and the local copy. It runs before each fetch and
     * again after the email text is built, so products from one day never carry into another day's
     * email.
     */
    private void clearingListData() {
        if (ServerResonseValues.getObject().getHomeProduct_List() != null) {
            ServerResonseValues.getObject().getHomeProduct_List().clear();
        }
        mDailyLogEmailDataList.clear();
    }

    /**
     * The message/rfc822 type limits the chooser to apps that handle mail. No recipient is set, so
     * the user enters one.
     */
    private void invokeEmail(String subject, String emailBody) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

        Intent mailer = Intent.createChooser(emailIntent, null);
        startActivity(mailer);
    }

    /**
     * Dismisses the dialog and clears the busy flag before looking at the result. A token-expiry
     * message only starts a refresh. Only a "success" status builds an email; any other status
     * ends silently. An empty formatted log shows the no-log alert instead of opening mail.
     */
    private void fetchingDailyLogDataOnpost(Integer result) {
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismissProgressDialog();
        }
        isProcessRunning = false;
        if (result != 1) {
            if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())) {
                if (ServerResonseValues.getObject().getResponseMessage()
                        .contains("Your token is expired")) {
                    new RefreshTokenAsyncTask(DailyLogShare.this).execute();
                }
            }

            if( ServerResonseValues.getObject().getResponseStatus()!= null &&
                    ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("success")){

                mDailyLogEmailDataList.clear();
                mDailyLogEmailDataList.addAll( ServerResonseValues.getObject().getHomeProduct_List());

                StringBuilder formattedMessage = formattingDataListToEmailText(mDailyLogEmailDataList);
                if(formattedMessage.length() > 0){

                    String separator = "\n\n";
                    StringBuilder emailBody = new StringBuilder();
                    String emailExtension = getResources().getString(R.string.email_extenssion);
                    String homeUserName = null;
                    if(ServerResonseValues.getObject().getHomeUserName() != null){
                        homeUserName = ServerResonseValues.getObject().getHomeUserName();
                    } else
                        homeUserName = StringUtils.EMAIL_RENDARIX_USER;
                    // The body is two newlines, "Hi,", two newlines, the user name plus the
                    // email_extenssion text, two newlines, then the formatted log. The subject is
                    // the name plus the same text.
                    emailBody.append(separator)
                            .append("Hi,").append(separator)
                            .append(homeUserName )
                            .append(emailExtension)
                            .append(separator).append(formattedMessage);

                    invokeEmail(homeUserName.concat(emailExtension), emailBody.toString());
                } else {
                    if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                        AppDialogUtils.setAlertDialog(DailyLogShare.this,
                                getString(R.string.rendarix_text),
                                getResources().getString(R.string.no_dialylog_available),
                                getString(android.R.string.ok),
                                null,
                                new AlertCallback() {
                                    @Override
                                    public void alertAction(boolean isPositive) {

                                    }
                                });
                    }
                }

                clearingListData();
            }

        } else {
            if(!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                AppDialogUtils.
                        showDialogFinishActivity(DailyLogShare.this,
                                getResources().getString(R.string.server_not_responding),
                                                                                false);
            }
        }
    }

    /**
     * Groups taken products by category, matching morning, noon, night and Exercise while ignoring
     * case. Products in other categories are dropped. Non-empty groups are written in that fixed
     * order, each under its own heading.
     */
    private StringBuilder formattingDataListToEmailText(ArrayList<Productinfo> dataList) {

        String terminator = System.getProperty("line.separator");

        StringBuilder sb = new StringBuilder();
        StringBuilder morning = new StringBuilder();
        StringBuilder noon = new StringBuilder();
        StringBuilder night = new StringBuilder();
        StringBuilder exercise = new StringBuilder();

        for(int i =0 ; i< dataList.size(); i++) {
            String pCategory = dataList.get(i).getCategory();
            if(pCategory.equalsIgnoreCase("morning")) {
                morning.append(formatProductForSession(dataList.get(i)));
            } else if(pCategory.equalsIgnoreCase("noon")) {
                noon.append(formatProductForSession(dataList.get(i)));
            } else if(pCategory.equalsIgnoreCase("night")) {
                night.append(formatProductForSession(dataList.get(i)));
            } else if(pCategory.equalsIgnoreCase("Exercise")) {
                exercise.append(formatProductForSession(dataList.get(i)));
            }
        }

        if(morning!=null && morning.length() > 0){
            sb.append("Morning:").append(terminator).append(morning);
        }

        if(noon!=null && noon.length() > 0){
            sb.append("Noon:").append(terminator).append(noon);
        }

        if(night!=null && night.length() > 0){
            sb.append("Night:").append(terminator).append(night);
        }

        if(exercise!=null && exercise.length() > 0){
            sb.append("Exercise:").append(terminator).append(exercise);
        }

        // Water is added only when some product text exists, so water alone still leaves the
        // result empty and triggers the no-log alert.
        boolean isOtherValuesAvailable = false;
        if(sb != null  && sb.length() > 0){
            isOtherValuesAvailable = true;
        }

        if(ServerResonseValues.getObject().getWaterCount()!= null){

            int water = Integer.parseInt(ServerResonseValues.getObject().getWaterCount());

            if(isOtherValuesAvailable && water >= 0){

                String formatWaterStr;
                // A count of "1" gives "1 cup" and any other count gives "N cups". For example,
                // "3" appends "\n\nWater: 3 cups\n\n".
                if(ServerResonseValues.getObject().getWaterCount().equalsIgnoreCase("1")){
                    formatWaterStr = ServerResonseValues.getObject().getWaterCount() + " cup";
                } else
                    formatWaterStr = ServerResonseValues.getObject().getWaterCount() + " cups";


                sb.append("\n\n").append("Water: ")
                        .append(formatWaterStr)
                        .append("\n\n");

            }
        }

        return sb;
    }

    /**
     * Returns "" unless the product's hasTaken is "true". For a special product, logged items are
     * split on '$' and their fields on '#'. Any item with more than three fields uses field 2 as
     * the name and field 3 as the time in local time. Exercise items also need a fifth field to be
     * written. Output is the product name, " -- ", a newline, the lines, then two newlines.
     */
    private String formatProductForSession(Productinfo individualProduct) {
        StringBuilder sb = new StringBuilder();
        String terminator = "\n\n";
        String divider = " -- ";
        String separator = " - ";
        String singleLineTerminator = "\n";
        if (individualProduct != null) {
            if (individualProduct.getHasTaken() != null
                    && individualProduct.getHasTaken().equalsIgnoreCase("true")) {
                sb.append(terminator);

                if (individualProduct.getSpecial() != null
                        && individualProduct.getSpecial().equalsIgnoreCase("Yes")) {

                    // Logged items are '$'-separated, each item's fields '#'-separated
                    String[] foodLoggedArray = individualProduct.getLoggedItem().split("\\$");
                    if (foodLoggedArray != null && foodLoggedArray.length > 0) {

                        StringBuilder combinedStr = new StringBuilder();
                        boolean nameAddedStatus = false;

                        int insideSize = foodLoggedArray.length;
                        for (int j = 0; j < insideSize; j++) {
                            String[] foodItemIndividualArray = foodLoggedArray[j].split("#");
                            if (foodItemIndividualArray != null
                                    && foodItemIndividualArray.length > 3) {

                                String mEachProductTime = foodItemIndividualArray[3];
                                mEachProductTime = Singleton.getSingletonObj().
                                        ConvertServerDateTimeToLocalTimezoneShare(mEachProductTime);
                                if (individualProduct.getCategory().equalsIgnoreCase("Exercise")) {
                                    if (foodItemIndividualArray.length > 4)
                                        combinedStr.append(foodItemIndividualArray[2])
                                                .append(separator).append(mEachProductTime)
                                                .append(singleLineTerminator);
                                } else {
                                    combinedStr.append(foodItemIndividualArray[2])
                                            .append(separator).append(mEachProductTime)
                                            .append(singleLineTerminator);
                                }
                                // This is set for every item with more than three fields,
                                // including an exercise item that was not appended, so the product
                                // name can appear with no lines under it.
                                nameAddedStatus = true;
                            }
                        }

                        if (nameAddedStatus) {
                            // For "x#y#Salad#T1$x#y#Soup#T2", this gives "Salad - <T1 local>\nSoup
                            // - <T2 local>", with the trailing newline trimmed.
                            String mEachProductInfo = combinedStr.toString().trim();
                            sb.append(individualProduct.getProductName()).append(divider)
                                    .append(singleLineTerminator).append(mEachProductInfo)
                                    .append(terminator);
                        }
                    }

                } else {
                    // Removes every ".0" from the entry time before conversion; for example,
                    // "10:30:00.0" becomes "10:30:00".
                    String time = individualProduct.getTimeOfEntry().replace(".0", "");
                    String mTime = Singleton.getSingletonObj()
                            .ConvertServerDateTimeToLocalTimezoneShare(time);
                    sb.append(individualProduct.getProductName()).append(divider)
                            .append(mTime).append(terminator);
                }

            }
        }
        return sb.toString();
    }
}
