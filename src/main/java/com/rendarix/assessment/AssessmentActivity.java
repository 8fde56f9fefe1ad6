/*
 * Collects a body assessment of six measurements (height, weight, chest, waist, hips, thigh), each
 * picked from a list dialog, plus three star ratings for energy, sleep and wellness, and sends
 * them to the server as one request URL. onCreate reads the intent extras and prefs, builds the
 * list and pickers, and, when opened from settings, for the final assessment or after a challenge
 * restart, first loads the saved assessment through Assessments_display_Async so labels, ratings
 * and picker positions start from the server values. Submitting runs Assessment_Async, which can
 * call a start-challenge URL first, saves the challenge and day ids in prefs, then calls the log
 * URL. Both tasks read their parsed results back from the ServerResonseValues singleton in their
 * onPost methods. They share one CustomProgressDialog, tagged with an api code so cancelling it
 * stops the right task. After a successful log the screen moves on to home, results or
 * getting-started, depending on where it was opened from.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Listens to row taps, the submit button and rating changes itself; unqualified constants such as
 * CASE_ASSESSMENTS_FETCH, CASE_ASSESSMENTS_UPDATE and SOCKET_TIMEOUT_1 come from the inherited
 * types.
 */
public class AssessmentActivity extends SuperActivity implements AdapterView.OnItemClickListener, View.OnClickListener, RatingBar.OnRatingBarChangeListener, TagConstants {

    /**
     * Row titles from R.array.assessment_list, indexed by list position 0 to 5; used as the picker
     * dialog title and as the prefix of each chosen label.
     */
    private String[] mAssessmentList;
    private Bundle mBundle;
    /**
     * Backs the list adapter: it starts as the plain titles and is rebuilt as "Title  -  value"
     * strings when server data is loaded.
     */
    private ArrayList<String> mArrayListTitles;
    private AssessmentListAdapter mAssessmentAdapter;
    private ListView mListview;
    /**
     * Field labels in the form "Title  -  value"; they stay null until picked or loaded,
     * isAllFieldsValid checks them for emptiness and getAssessmentsLogUrl splits them to get the
     * raw values back.
     */
    private String mStringHeight, mStringWeight, mStringChest, mStringWaist, mStringHips, mStringThigh;
    /**
     * Two spaces, a hyphen and two spaces; getAssessmentsLogUrl splits on the same literal, so the
     * two must match.
     */
    private static final String DELIMITER = "  -  ";
    private TextView mHeaderTxt;
    /**
     * Raw picker values, without the title, passed to each adapter's setPrevValue; after a load
     * the chest, waist, hips and thigh values carry a trailing inch mark so they match picker
     * entries.
     */
    private String mStringPreviousHeight, mStringPreviousChest, mStringPreviousWaist,
            mStringPreviousHips, mStringPreviousThigh;

    /** Last selected list positions of the measurement pickers. **/
    private int mPreviousHeight, mPreviousWeight, mPreviousChest, mPreviousWaist, mPreviousHips, mPreviousThigh;

    /** Last selected weight value. **/
    private String mStringPreviousWeight;

    /** Spinner Adapters **/
    private CustomAdapterForSpinners mHeightAdapter, mWeightAdapter, mChestAdapter, mWaistAdapter, mHipsAdapter, mThighAdapter = null;

    /** Height Values **/
    private String[] mHeightValues = null;

    /**
     * Weight Values
     **/
    private String[] mWeightValues;
    /**
     * Chest Values
     **/
    private String[] mChestValues;

    /**
     * Waist Values
     **/
    private String[] mWaistValues;
    /**
     * Hips Values
     **/
    private String[] mHipsValues;

    /**
     * Thigh Values
     **/
    private String[] mThighValues;
    /**
     * Last value picked in any picker dialog.
     **/
    private String prevValue;
    private int number;

    /**
     * Constants for mandatory field check.
     **/
    private final int ALL_IS_NOT_EMPTY = 0, HEIGHT_EMPTY = 1, WEIGHT_EMPTY = 2, CHEST_EMPTY = 3, WAIST_EMPTY = 4, HIPS_EMPTY = 5, THIGH_EMPTY = 6;

    /**
     * Constants for mandatory field check for Assessments api
     **/
    private final int ENERGY_EMPTY = 7, SLEEP_EMPTY = 8, WELLNESS_EMPTY = 9;

    /**
     * The activity itself, kept so the background task can pass a Context to logEvent.
     */
    private Context mContext;

    /** Root layout **/
    private LinearLayout mLinearLayoutRoot;

    /**
     * The three bars share styling and listeners through setRatingView; their view ids select the
     * branch in both the touch and the rating listener.
     */
    private FlexibleRatingBar mRatingBarEnergy, mRatingBarSleep, mRatingBarWelness;

    private Button mSubmit;

    /**
     * Current whole-star values, sent as the energy, sleep and wellness arguments of the log URL;
     * they are zero until the user rates or server data is loaded.
     */
    private int mRatingEnergy = 0, mRatingSleep = 0, mRatingWell = 0;

    /**
     * Copies of the loaded ratings; they are set from server data and zeroed together with the
     * current value when a bar is reset.
     */
    private int mPreviousRatingEnergy = 0, mPreviousRatingSleep = 0, mPreviousRatingWell = 0;

    /**
     * When non-null, submission first calls this URL to start the challenge and only then logs the
     * assessment.
     */
    private String mStartDateUrl;

    /**
     * Passed only as the third value of the challenge-start analytics event.
     */
    private String mSelectedDate;

    /**
     * The "from" extra; "settings" and "congratulations" change the title, the button text,
     * whether data is loaded first and where the screen goes after a successful submit.
     */
    private String mScreenFrom = null;

    /**
     * True when this is the final assessment.
     */
    private boolean assessmentsForResult = false;

    /**
     * To know the challenge Started or Restarted.
     */
    private boolean isChallengeReStarted = false;

    /**
     * Assessments display task.
     */
    private Assessments_display_Async mAssessments_display_Async = null;

    /**
     * Opens the same "application_preferences" file that the other methods open again by name.
     */
    private SharedPreferences prefs = null;

    private static int PROGRESS_FORWARD_VAL = 10;

    private static final int DIVIDING_FACTOR = 20;

    /**
     * CustomProgressDialog _ Assessment History & Assessment Log
     */
    private CustomProgressDialog mCustomProgressDialog;

    /**
     * Assessment log Async
     */
    private Assessment_Async mAssessment_async;

    /**
     * @param ratingView
     *            this is the method where we provide all the styles to the
     *            rating bar.
     **/
    private void setRatingView(final FlexibleRatingBar ratingView) {
        ratingView.setPolygonVertices(0);
        ratingView.setColorOutlineOn(getResources().getColor(R.color.green));
        ratingView.setColorOutlineOff(getResources().getColor(R.color.green));
        ratingView.setColorFillOn(getResources().getColor(R.color.green));
        ratingView.setColorOutlineOff(getResources().getColor(R.color.green));
        ratingView.setColorFillPressedOn(getResources().getColor(R.color.green));
        ratingView.setColorOutlinePressed(getResources().getColor(R.color.green));

        // Every bar reports to onRatingChanged, which tracks the values; the touch listener below
        // handles a lift on a bar whose stored rating is 1.
        ratingView.setOnRatingBarChangeListener(this);

        ratingView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, MotionEvent event) {

                // Acts only on finger lift: a bar whose stored rating is exactly 1 is set back to
                // 0, so the first star can be cleared.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    switch (v.getId()) {

                        case R.id.flexibleRatingBar_energy:
                            if (mRatingEnergy == 1) {
                                // is rating is at the 1 level then set the
                                // rating as zero.
                                mRatingBarEnergy.setRating(0);
                            }

                            break;
                        case R.id.flexibleRatingBar_sleep:
                            if (mRatingSleep == 1) {
                                // is rating is at the 1 level then set the
                                // rating as zero.
                                mRatingBarSleep.setRating(0);
                            }

                            break;
                        case R.id.flexibleRatingBar_welness:
                            if (mRatingWell == 1) {
                                // is rating is at the 1 level then set the
                                // rating as zero.
                                mRatingBarWelness.setRating(0);
                            }

                            break;
                    }
                }

                // Returning false leaves the event unconsumed, so the rating bar still gets the
                // touch through its own handling.
                return false;
            }
        });

    }

    /**
     * Order matters here: extras and flags must be read before init, which picks the title and
     * button text from them, and init must run before loadAssessmentsData because the load uses
     * the progress dialog, rating bars and picker arrays it creates.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
        mContext = AssessmentActivity.this;
        mArrayListTitles = new ArrayList<String>();

        // Extras may be absent; then "from", the start-date URL and the selected date all stay
        // null, which means a plain first assessment with no challenge-start call.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mScreenFrom = mBundle.getString("from");
            mStartDateUrl = mBundle.getString(StringUtils.START_DATE_URL_KEY);
            mSelectedDate = mBundle.getString(StringUtils.SELECTED_DATE_KEY);
        }

        prefs = getSharedPreferences("application_preferences",
                Context.MODE_PRIVATE);
        initToolbar();
        customizeToolbar(getString(R.string.icon_left_arrow), "Assessment", "",
                false, View.GONE);

        // The toolbar title view is kept so init can replace "Assessment" with "Final Assessment"
        // or "Update Assessment".
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mHeaderTxt = (TextView) toolbar.findViewById(R.id.title);

        // A case-insensitive "congratulations" marks the final assessment, which uses the result
        // URL, clears the cached result lists and opens the results screen on success.
        if (mScreenFrom != null
                && mScreenFrom.equalsIgnoreCase("congratulations")) {
            /*
             * Marked to true if the "from" is Congratulations, so this is
             * the final assessment.
             */
            assessmentsForResult = true;
        }

        // Set elsewhere in prefs; when true the saved data is loaded, and the analytics event says
        // " Restarted" instead of " Started".
        isChallengeReStarted = getSharedPreferences(
                "application_preferences", Context.MODE_PRIVATE).getBoolean(
                "challenge_restarted", false);

        // The list first shows the plain titles; server data or picker choices later replace them
        // with labelled values.
        String[] titles = getResources().getStringArray(R.array.assessment_list);
        mArrayListTitles.addAll(Arrays.asList(titles));

        setAdapter();

        init();

        boolean shouldLoad = false;

        // && binds tighter than ||, so this reads (from settings) OR final OR restarted; for
        // example from=null with the restart flag true still loads.
        if (mScreenFrom != null
                && mScreenFrom.equalsIgnoreCase("settings")
                || assessmentsForResult || isChallengeReStarted) {
            shouldLoad = true;

        } else if (isChallengeReStarted) {
            /*
             * Reset the challenge restarted flag.
             */
            getSharedPreferences("application_preferences",
                    Context.MODE_PRIVATE).edit()
                    .putBoolean("challenge_restarted", false)
                    .commit();
        }
        if (shouldLoad) {
            loadAssessmentsData();
        }
    }

    /**
     * Loads the saved assessments from the server.
     */
    private void loadAssessmentsData() {
        // A new task for each load; the field is kept so the progress dialog's cancel listener can
        // cancel it.
        mAssessments_display_Async = new Assessments_display_Async();
        mAssessments_display_Async.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The root is null only if the layout lacks R.id.root, so the drawable unbinding is
        // skipped in that case.
        if (mLinearLayoutRoot != null) {
            Singleton.unbindDrawables(mLinearLayoutRoot);
        }

    }

    private void init() {
        // One dialog serves both tasks; its cancel listener reads the api code each task stores
        // before showing it.
        mCustomProgressDialog = new CustomProgressDialog(this,
                mAssessmentProgressCancelListener);
        mLinearLayoutRoot = (LinearLayout) findViewById(R.id.root);

        /** Rating Views */
        mRatingBarEnergy = (FlexibleRatingBar) findViewById(R.id.flexibleRatingBar_energy);
        mRatingBarWelness = (FlexibleRatingBar) findViewById(R.id.flexibleRatingBar_welness);
        mRatingBarSleep = (FlexibleRatingBar) findViewById(R.id.flexibleRatingBar_sleep);

        setRatingView(mRatingBarEnergy);
        setRatingView(mRatingBarWelness);
        setRatingView(mRatingBarSleep);

        mSubmit = (Button) findViewById(R.id.btn_submit);
        mSubmit.setOnClickListener(this);
        // The gender pref defaults to "male"; it decides which measurement arrays the pickers
        // offer.
        initSpinnerAdapter(getSharedPreferences("application_preferences", Context.MODE_PRIVATE)
                .getString(StringUtils.USER_GENDER, "male"));
        // The button text set here can be overridden below: the final assessment gets submit and
        // the "Final Assessment" title, and settings gets save and "Update Assessment".
        mSubmit.setText(R.string.continue_text);
        if (mScreenFrom != null
                && mScreenFrom.equalsIgnoreCase("settings")) {
            mSubmit.setText(getResources().getString(R.string.submit));

        }
        if (assessmentsForResult) {
            mHeaderTxt.setText("Final Assessment");
            mSubmit.setText(R.string.submit);

        } else if (mScreenFrom != null
                && mScreenFrom.equalsIgnoreCase("settings")) {
            mHeaderTxt.setText("Update Assessment");
            mSubmit.setText(R.string.save);
        }

        // Same resource as the initial titles, so the picker titles match the list rows by
        // position.
        mAssessmentList = getResources().getStringArray(R.array.assessment_list);
    }

    /**
     * Intialize the spinner values according to the User Gender.
     * 
     * @param genderStr
     */
    private void initSpinnerAdapter(String genderStr) {
        // Any value other than a case-insensitive "female", null included, keeps the male arrays.
        AC_Gender gender = AC_GenderFactory.getGender(AC_GenderConstants.MALE);
        if (genderStr != null && genderStr.equalsIgnoreCase("female")) {
            gender = AC_GenderFactory.getGender(AC_GenderConstants.FEMALE);
        }

        /** Height Spinner Values **/
        mHeightValues = gender.getHeightArray();
        // Each adapter wraps its array directly; the picker dialog indexes the same array with the
        // clicked position and getPreviousPosition searches it by value.
        mHeightAdapter = new CustomAdapterForSpinners(this, mHeightValues);

        /** Weight Spinner Values **/

        mWeightValues = gender.getWeightArray();
        mWeightAdapter = new CustomAdapterForSpinners(this, mWeightValues);

        /** Chest Spinner Values **/

        mChestValues = gender.getChestArray();
        mChestAdapter = new CustomAdapterForSpinners(this, mChestValues);

        /** Waist Spinner Values **/

        mWaistValues = gender.getWaistArray();
        mWaistAdapter = new CustomAdapterForSpinners(this, mWaistValues);

        /** Hips Spinner Values **/

        mHipsValues = gender.getHipsArray();
        mHipsAdapter = new CustomAdapterForSpinners(this, mHipsValues);

        /** Thigh Spinner Values **/
        mThighValues = gender.getThighArray();
        mThighAdapter = new CustomAdapterForSpinners(this, mThighValues);
    }

    /**
     * Rows show mArrayListTitles and route taps to this activity's onItemClick.
     */
    private void setAdapter() {
        mListview = (ListView) findViewById(R.id.assListView);
        mAssessmentAdapter = new AssessmentListAdapter(this, mArrayListTitles);
        mListview.setAdapter(mAssessmentAdapter);
        mListview.setOnItemClickListener(this);

    }

    /**
     * Retriving the list childs for assessment according to the Gender
     * selection.
     * 
     * @param gender
     * @param titleList
     */
    private Map<String, String[]> getAssessmentChildData(AC_Gender gender, String[] titleList) {
        // Keys are the first six titles, so titleList needs at least six entries or the indexing
        // throws; equal titles would overwrite each other in the map.
        Map<String, String[]> map = new HashMap<String, String[]>();
        map.put(titleList[0], gender.getHeightArray());
        map.put(titleList[1], gender.getWeightArray());
        map.put(titleList[2], gender.getHipsArray());
        map.put(titleList[3], gender.getWaistArray());
        map.put(titleList[4], gender.getChestArray());
        map.put(titleList[5], gender.getThighArray());
        return map;
    }

    /**
     * Row positions 0 to 5 mean height, weight, chest, waist, hips and thigh, the same order
     * CustomAdapterPopupView switches on and updateUiWithAssessmentsData writes; other positions
     * do nothing.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {

        TextView view1 = (TextView) view.findViewById(R.id.tvAssTitle);
        switch (position) {
            case 0:

                // The tapped row view is passed along so the chosen label can be written straight
                // into it.
                CustomAdapterPopupView(mHeightAdapter, mAssessmentList[position], position, mHeightValues, view);
                break;
            case 1:

                CustomAdapterPopupView(mWeightAdapter, mAssessmentList[position], position, mWeightValues, view);

                break;
            case 2:

                CustomAdapterPopupView(mChestAdapter, mAssessmentList[position], position, mChestValues, view);

                break;
            case 3:

                CustomAdapterPopupView(mWaistAdapter, mAssessmentList[position], position, mWaistValues, view);

                break;
            case 4:

                CustomAdapterPopupView(mHipsAdapter, mAssessmentList[position], position, mHipsValues, view);

                break;
            case 5:

                CustomAdapterPopupView(mThighAdapter, mAssessmentList[position], position, mThighValues, view);

                break;
            default:
                break;
        }
    }

    /**
     * Writes the label into the tapped row's title TextView.
     */
    private void setData(View view, String data) {
        TextView textViewName = (TextView) view.findViewById(R.id.tvAssTitle);
        Log.e("Text ", textViewName + " == > " + data);

        textViewName.setText(data);

    }

    /**
     * label is the row position and picks which set of fields the choice updates; values must be
     * the same array the adapter shows, because the click index is used on it.
     */
    private void CustomAdapterPopupView(final CustomAdapterForSpinners adapter, final String title, final int label, final String[] values,
                                        final View view) {

        // The dialog layout supplies the title_text_view and spinner_list_view looked up here.
        final Dialog dialog = AppDialogUtils.getPopupWindow(this);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.title_text_view);
        titleTextView.setText(title);

        ListView listView = (ListView) dialog.findViewById(R.id.spinner_list_view);
        listView.setAdapter(adapter);

        // Scrolls to the last chosen index for this field; it starts at 0, so the first entry is
        // in view until a pick or a load sets it.
        switch (label) {
            case 0:
                listView.setSelection(mPreviousHeight);
                break;
            case 1:
                listView.setSelection(mPreviousWeight);

                break;
            case 2:
                listView.setSelection(mPreviousChest);
                break;
            case 3:

                listView.setSelection(mPreviousWaist);
                break;
            case 4:

                listView.setSelection(mPreviousHips);
                break;
            case 5:
                listView.setSelection(mPreviousThigh);
                break;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View list, int which, long id) {
                // Stores both the index and the label "Title  -  value". getAssessmentsLogUrl
                // later splits the label on DELIMITER, so the label format and the delimiter must
                // stay in step.
                switch (label) {
                    // For a title T and a picked value V the label is T + "  -  " + V; the index
                    // goes to the matching mPrevious field so the dialog opens there next time.
                    case 0:
                        mPreviousHeight = which;
                        mStringPreviousHeight = values[which];
                        mStringHeight = title + DELIMITER + values[which];
                        setData(view, mStringHeight);
                        break;
                    case 1:
                        mPreviousWeight = which;
                        mStringPreviousWeight = values[which];
                        // Weight alone gets a " lbs" suffix; for a title of Weight and a value of
                        // 160 the label is "Weight  -  160 lbs", which getAssessmentsLogUrl cuts
                        // back to "160".
                        mStringWeight = title + DELIMITER + values[which] + " lbs";
                        setData(view, mStringWeight);
                        break;
                    case 2:
                        mStringPreviousChest = values[which];
                        mPreviousChest = which;
                        mStringChest = title + DELIMITER + values[which];
                        setData(view, mStringChest);
                        break;
                    case 3:
                        mStringPreviousWaist = values[which];
                        mPreviousWaist = which;
                        mStringWaist = title + DELIMITER + values[which];
                        setData(view, mStringWaist);
                        break;
                    case 4:
                        mStringPreviousHips = values[which];
                        mPreviousHips = which;
                        mStringHips = title + DELIMITER + values[which];
                        setData(view, mStringHips);
                        break;
                    case 5:
                        mStringPreviousThigh = values[which];
                        mPreviousThigh = which;
                        mStringThigh = title + DELIMITER + values[which];
                        setData(view, mStringThigh);
                        break;
                }
                // The chosen value is also stored on this field's adapter, and the dialog closes
                // only after every field update is done.
                prevValue = values[which];
                adapter.setPrevValue(prevValue);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only the submit button is handled; the network check comes first, so no validation or
     * request happens offline.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                if (Singleton.getSingletonObj().networkStatus(this)) {
                    /** Checking all fields validation method. **/
                    int fieldValidValue = isAllFieldsValid();
                    if (fieldValidValue == ALL_IS_NOT_EMPTY) {
                        mAssessment_async = new Assessment_Async();
                        mAssessment_async.execute();
                    } else {
                        switch (fieldValidValue) {
                            case HEIGHT_EMPTY:
                                Debug.toastValid(AssessmentActivity.this, "Height is empty.");
                                break;
                            case WEIGHT_EMPTY:
                                Debug.toastValid(AssessmentActivity.this, "Weight is empty.");
                                break;
                            case CHEST_EMPTY:
                                Debug.toastValid(AssessmentActivity.this, "Chest is empty.");
                                break;
                            case WAIST_EMPTY:
                                Debug.toastValid(AssessmentActivity.this, "Waist is empty.");
                                break;
                            case HIPS_EMPTY:
                                Debug.toastValid(AssessmentActivity.this, "Hips is empty.");
                                break;
                            case THIGH_EMPTY:
                                Debug.toastValid(AssessmentActivity.this, "Thigh is empty.");
                                break;
                            case ENERGY_EMPTY:
                                Debug.toastValid(AssessmentActivity.this, "Energy level is empty.");
                                break;
                            case SLEEP_EMPTY:
                                Debug.toastValid(AssessmentActivity.this, "Sleep level is empty.");
                                break;
                            case WELLNESS_EMPTY:
                                Debug.toastValid(AssessmentActivity.this, "Wellness level is empty.");
                                break;
                        }
                    }
                } else {

                    Debug.toastValid(AssessmentActivity.this,
                            getString(R.string.no_network_info));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Null and whitespace-only strings fail; "0", which formatServerValue gives for an empty
     * server value, passes.
     */
    private boolean isFieldValid(final String value) {
        if (value == null || value.trim().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Validating all the fields.
     */
    private int isAllFieldsValid() {
        // Checks the six labels in list order and returns the code of the first empty one; the
        // ratings are not checked, so zero ratings are sent as 0.
        if (!isFieldValid(
                mStringHeight))
            return HEIGHT_EMPTY;
        else if (!isFieldValid(mStringWeight))
            return WEIGHT_EMPTY;
        else if (!isFieldValid(mStringChest))
            return CHEST_EMPTY;
        else if (!isFieldValid(mStringWaist))
            return WAIST_EMPTY;
        else if (!isFieldValid(mStringHips))
            return HIPS_EMPTY;
        else if (!isFieldValid(mStringThigh))
            return THIGH_EMPTY;

        return ALL_IS_NOT_EMPTY;

    }

    /**
     * Submits the assessment off the main thread; the result is 0 when no exception occurred and 1
     * when one did.
     */
    private class Assessment_Async extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown only if it is not already up, and it is tagged
            // CASE_ASSESSMENTS_UPDATE so cancelling it cancels this task.
            if (mCustomProgressDialog != null && !mCustomProgressDialog.isShowing()) {
                mCustomProgressDialog.setCalledApi(CASE_ASSESSMENTS_UPDATE);
                mCustomProgressDialog.showProgressDialog("");
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int assessment_response_val = 0;

            try {

                // Clears the shared response holder first, so onPost never sees status or message
                // values left from an earlier call.
                ServerResonseValues.getObject().recycleServerResponseVariables();

                // Two-step path when a start-date URL was given; otherwise only the log call runs.
                if (mStartDateUrl != null) {
                    startDateChallengeApi();

                    String status = ServerResonseValues.getObject().getResponseStatus();
                    // The log call happens only when the start call reports success with a
                    // message; otherwise the task returns 0 and onPost reports the start call's
                    // status and message.
                    if (status != null && status.equalsIgnoreCase("success")) {
                        if (ServerResonseValues.getObject().getResponseMessage() != null) {
                            String challengeId = ServerResonseValues.getObject().getStartChallengeChallengeId();
                            String dayId = ServerResonseValues.getObject().getStartChallengeDayId();

                            // Missing ids are stored as "0", matching the defaults
                            // getAssessmentsLogUrl uses when it reads them.
                            if (challengeId == null) {
                                challengeId = "0";
                            }

                            if (dayId == null)
                                dayId = "0";

                            // Each id is written with its own commit on this background thread, so
                            // the values are on disk before getAssessmentsLogUrl reads them.
                            getSharedPreferences("application_preferences", Context.MODE_PRIVATE).edit()
                                    .putString("challengeId", challengeId).commit();

                            getSharedPreferences("application_preferences", Context.MODE_PRIVATE).edit()
                                    .putString("DayId", dayId).commit();

                            // Marks the first log after a challenge start as not shared;
                            // getAssessmentsLogUrl reads this and resets it.
                            getSharedPreferences("application_preferences", Context.MODE_PRIVATE).edit()
                                    .putString("assessmentsToShare", "false").commit();

                            if ((challengeId != null) && (dayId != null)) {
                                String phaseName;
                                // A phase of 1 is named DAY_24 in analytics and any other phase
                                // MAX_PHASE.
                                if (Singleton.getSingletonObj().getPhase(AssessmentActivity.this) == 1)
                                    phaseName = AC_AnalyticsUtils.DAY_24;
                                else
                                    phaseName = AC_AnalyticsUtils.MAX_PHASE;

                                /*
                                 * Challenge Lifecyle Restarted Or Fresh Start.
                                 */
                                String message = isChallengeReStarted ? " Restarted"
                                        : " Started";
                                // Event values are the category, the phase name plus " Started" or
                                // " Restarted", and the selected date from the extras.
                                String[] arrValues = {
                                        AC_AnalyticsUtils.CATEGORY_CHALLENGE_INFO_STARTDATE,
                                        phaseName + message,
                                        mSelectedDate };
                                logEvent(mContext, arrValues);

                                // The start call's response is cleared so onPost reads only the
                                // log call's, and an error from the log call returns 1.
                                try {
                                    ServerResonseValues.getObject().recycleServerResponseVariables();
                                    assessmentsAsyncBackgroundProcess();
                                } catch (Exception e) {
                                    assessment_response_val = 1;
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                } else {
                    // No challenge start: the assessment is logged directly.
                    assessmentsAsyncBackgroundProcess();
                }

            } catch (Exception e) {
                // Any exception, from either call, makes the result 1, which onPost turns into the
                // not-registered toast.
                assessment_response_val = 1;
                e.printStackTrace();
            }
            return assessment_response_val;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs on the main thread, where assessmentsAsyncOnpost can touch views and start
            // activities.
            assessmentsAsyncOnpost(result);
        }
    }

    /**
     * Server Call for Assessments Display Data.
     *
     *
     * @throws IOException
     * @throws ParseException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    public void display_AsyncBackgroundProcess() throws IOException,
            ParseException, ParserConfigurationException, SAXException {
        // The cached list is cleared before the fetch, so the size check in display_AsyncOnpost
        // counts only entries from this response.
        if (ServerResonseValues.getObject().getAssessmentsList() != null)
            ServerResonseValues.getObject().getAssessmentsList().clear();
        /** User ID **/
        String user_Id = getSharedPreferences(
                "application_preferences", Context.MODE_PRIVATE).getString(
                "userId", "");
        String host = "https://api.backend.example/app/";
        // The display URL is filled from a string resource with the host, the stored user id
        // (empty if unset) and a fixed "0".
        final String url = getBaseContext().getString(R.string.assessments_display_url, host, user_Id, "0");

        ConnectionManager.openConnectionAndParse(url, new SaxHandler(this), SOCKET_TIMEOUT_1, AssessmentActivity.this,true);
    }

    /**
     * To the set the values got from server to the Assessments UI.
     * @param al
     */
    private void updateUiWithAssessmentsData(ArrayList<String> al) {
        // Needs at least nine entries: 0 to 5 are height in inches, weight, chest, waist, hips and
        // thigh, then 6 energy, 7 sleep and 8 wellness.
        if (al != null && al.size() > 8) {
            mArrayListTitles.clear();
            // formatServerValue also sets mStringPreviousHeight as a side effect when it gets a
            // height value.
            mStringHeight = formatServerValue("Height", al.get(0));
            mArrayListTitles.add(mStringHeight);

            mStringPreviousWeight = al.get(1);
            mStringWeight = formatServerValue("Weight", al.get(1));
            mArrayListTitles.add(mStringWeight);

            mStringChest = formatServerValue("Chest", al.get(2));
            mArrayListTitles.add(mStringChest);

            mStringWaist = formatServerValue("Waist", al.get(3));
            mArrayListTitles.add(mStringWaist);

            mStringHips = formatServerValue("Hips", al.get(4));
            mArrayListTitles.add(mStringHips);

            mStringThigh = formatServerValue("Thigh", al.get(5));
            mArrayListTitles.add(mStringThigh);

            // Integer.parseInt throws NumberFormatException on a non-numeric rating;
            // display_AsyncOnpost catches it and shows it as a toast.
            mRatingEnergy = Integer.parseInt(al.get(6));
            mPreviousRatingEnergy = mRatingEnergy;

            mRatingWell = Integer.parseInt(al.get(8));
            mPreviousRatingWell = mRatingWell;

            mRatingSleep = Integer.parseInt(al.get(7));
            mPreviousRatingSleep = mRatingSleep;

            mRatingBarEnergy.setRating(Integer.parseInt(al.get(6)));
            mRatingBarSleep.setRating(Integer.parseInt(al.get(7)));
            mRatingBarWelness.setRating(Integer.parseInt(al.get(8)));
            // Called once the list is rebuilt, so all six labelled rows redraw together.
            mAssessmentAdapter.notifyDataSetChanged();

            // The inch mark is added so the values compare equal to picker entries; an empty
            // server value becomes a lone mark, matches nothing, and gives position 0.
            mStringPreviousChest = al.get(2) + "\"";
            mStringPreviousWaist = al.get(3) + "\"";
            mStringPreviousHips = al.get(4) + "\"";
            mStringPreviousThigh = al.get(5) + "\"";
            String htVal;
            if (!TextUtils.isEmpty(al.get(0))) {
                // Height comes as total inches; for example 70 gives 70/12=5 and 70%12=10, so the
                // search is for 5' 10". An empty height leaves mPreviousHeight as it was.
                int mValue = Integer.parseInt(al.get(0));

                htVal = mValue / 12 + "' " + mValue % 12 + "\"";
                mPreviousHeight =getPreviousPosition(mHeightValues,htVal);
            }
            // Weight is searched as the raw value, since the weight picker entries carry no suffix
            // here.
            mPreviousWeight = getPreviousPosition(mWeightValues,al.get(1));

            mPreviousChest = getPreviousPosition(mChestValues,mStringPreviousChest);

            mPreviousWaist=getPreviousPosition(mWaistValues,mStringPreviousWaist);

            mPreviousHips =getPreviousPosition(mHipsValues,mStringPreviousHips);

            mPreviousThigh = getPreviousPosition(mThighValues,mStringPreviousThigh);


            // Gives each adapter the loaded value as well, the same step a manual pick performs.
            if (mWeightAdapter != null)
                mWeightAdapter.setPrevValue(
                        mStringPreviousWeight);
            if (mHeightAdapter != null)
                mHeightAdapter.setPrevValue(mStringPreviousHeight);

            if (mChestAdapter != null)
                mChestAdapter.setPrevValue(mStringPreviousChest);

            if (mWaistAdapter != null)
                mWaistAdapter
                        .setPrevValue(mStringPreviousWaist);

            if (mHipsAdapter != null)
                mHipsAdapter.setPrevValue(mStringPreviousHips);

            if (mThighAdapter != null)
                mThighAdapter.setPrevValue(mStringPreviousThigh);

        }
    }

    /**
     * Returns the index of key in values, or 0 when not found.
     */
    private int getPreviousPosition(String[] values,String key){
        // Linear search that returns the first exact match, or 0 when values is null or nothing
        // matches; key must be non-null because key.equals is called.
        int position =0;
        if(values != null) {
            for (int i = 0; i < values.length; i++) {
                if (key.equals(values[i])) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Format the String values getting from the Server.
     * @param fieldName
     * @param value
     * @return
     */
    private String formatServerValue(String fieldName, String value) {
        // An empty or null server value yields "0", which still passes isFieldValid.
        // getAssessmentsLogUrl then falls back to the first picker entry for that field.
        String updatedValue = "0";
        String htVal;
        if (value != null && value.length() > 0) {
            if (fieldName.equalsIgnoreCase("Height")) {
                // A non-numeric height throws NumberFormatException up to the caller's catch.
                int mValue = Integer.parseInt(value);
                htVal = mValue / 12 + "' " + mValue % 12 + "\"";
                updatedValue = fieldName + DELIMITER + htVal;
                mStringPreviousHeight = htVal;
            } else if (fieldName.equalsIgnoreCase("Weight"))
                updatedValue = fieldName + DELIMITER + value + " lbs";
            else
                updatedValue = fieldName + DELIMITER + value + "\"";
        }
        return updatedValue;
    }

    /**
     * Only user changes are handled; a standard RatingBar reports setRating calls with fromUser
     * false, so the resets below do not re-enter this branch.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        /** Assessment Subscription Rating Bars validation. **/
        int assessmentRating = (int) rating;

        if (fromUser) {
            Log.e("From User", fromUser + "");

            switch (ratingBar.getId()) {

                case R.id.flexibleRatingBar_energy:

                    // A change down to 1 from a nonzero value clears the bar to 0: energy at 3
                    // tapped on the first star ends at 0, while energy at 0 tapped on the first
                    // star is stored as 1.
                    if ((mRatingEnergy != 0) && (assessmentRating == 1)) {
                        // is rating is at the 1 level then set the rating as
                        // zero.
                        mRatingBarEnergy.setRating(0);
                        mRatingEnergy = 0;
                        mPreviousRatingEnergy = 0;

                    } else {
                        mRatingEnergy = (int) rating;
                    }
                    break;

                case R.id.flexibleRatingBar_sleep:

                    if ((mRatingSleep != 0) && (assessmentRating == 1)) {
                        // is rating is at the 1 level then set the rating as
                        // zero.
                        mRatingBarSleep.setRating(0);
                        mRatingSleep = 0;
                        mPreviousRatingSleep = 0;

                    } else {
                        mRatingSleep = (int) rating;
                    }
                    break;

                case R.id.flexibleRatingBar_welness:
                    if ((mRatingWell != 0) && (assessmentRating == 1)) {
                        // is rating is at the 1 level then set the rating as
                        // zero.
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
     * OnPost Of Assessments Display Merging.
     *
     * @param result
     */
    public void display_AsyncOnpost(Integer result) {
        // Closes the shared dialog first, whatever the result.
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismissProgressDialog();
        }
        // A result of 1 means the fetch threw; the server-not-responding dialog is shown only if
        // no custom dialog is already up.
        if (result != 1) {

            // An expired token is spotted by this message text; the refresh task starts and the
            // status handling below still runs.
            if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
                    && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {

                new RefreshTokenAsyncTask(AssessmentActivity.this).execute();
            }

            if (ServerResonseValues.getObject().getResponseStatus() != null) {
                if (ServerResonseValues.getObject().getResponseStatus()
                        .equalsIgnoreCase("success")) {
                    for (int i = 0; i < ServerResonseValues.getObject()
                            .getAssessmentsList().size(); i++) {
                        Log.e("TAG",
                                "assessment list : "
                                        + ServerResonseValues.getObject()
                                        .getAssessmentsList().get(i));
                    }
                    // Needs exactly nine entries, matching the nine indexes
                    // updateUiWithAssessmentsData reads.
                    if (ServerResonseValues.getObject().getAssessmentsList() != null && ServerResonseValues.getObject().getAssessmentsList().size() == 9) {
                        // A gender from the server is saved and the pickers are rebuilt before the
                        // values are applied, so positions are found in that gender's arrays; the
                        // singleton's gender is then cleared.
                        if (ServerResonseValues.getObject().getAssessmentsGender() != null) {
                            getSharedPreferences("application_preferences",
                                    Context.MODE_PRIVATE)
                                    .edit()
                                    .putString(
                                            StringUtils.USER_GENDER,
                                            ServerResonseValues.getObject()
                                                    .getAssessmentsGender())
                                    .commit();

                            initSpinnerAdapter(ServerResonseValues.getObject()
                                    .getAssessmentsGender());
                            ServerResonseValues.getObject()
                                    .setAssessmentsGender(null);

                        }
                        // Parse errors in the server values are shown as a toast holding the
                        // exception text instead of stopping the screen.
                        try {
                            updateUiWithAssessmentsData(ServerResonseValues.getObject().getAssessmentsList());
                        } catch (Exception e) {
                            Debug.toastValid(AssessmentActivity.this, ""
                                    + e);
                        }
                    }

                } else {
                    // A status other than success shows the server's message in an alert whose
                    // button does nothing more.
                    AppDialogUtils.setAlertDialog(AssessmentActivity.this,
                            getString(R.string.rendarix_text),
                            ServerResonseValues.getObject()
                                    .getResponseMessage(),
                            getString(android.R.string.ok), null,
                            new AlertCallback() {

                                @Override
                                public void alertAction(
                                        boolean isPositive) {
                                }
                            });
                }

                // The response holder is cleared only when a status was present.
                ServerResonseValues.getObject()
                        .recycleServerResponseVariables();
            }
        } else {
        	if(! AppDialogUtils.getObj().isshowCustomDialogShowing()){
         	   AppDialogUtils.showDialogFinishActivity(AssessmentActivity.this, getResources().getString(R.string.server_not_responding), true);
         	   }
        }
    }

    /**
     * Progress Dialog Cancel.
     */
    DialogInterface.OnCancelListener mAssessmentProgressCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            // The code stored by setCalledApi tells which task this shared dialog belongs to:
            // CASE_ASSESSMENTS_FETCH is the display load and CASE_ASSESSMENTS_UPDATE is the log
            // submission.
            int requestedCancelApi = mCustomProgressDialog.getCalledApi();
            // cancel(true) also interrupts the running background thread; clearing the field drops
            // the reference to the cancelled task.
            switch (requestedCancelApi) {

                case CASE_ASSESSMENTS_FETCH:
                    if (mAssessments_display_Async != null) {
                        mAssessments_display_Async.cancel(true);
                        mAssessments_display_Async = null;
                    }
                    break;
                case CASE_ASSESSMENTS_UPDATE:
                    if (mAssessment_async != null) {
                        mAssessment_async.cancel(true);
                        mAssessment_async = null;
                    }
                    break;

            }
        }
    };

    /**
     * Async class for assessments Data-Merging.
     */
    private class Assessments_display_Async extends
            AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mCustomProgressDialog != null && !mCustomProgressDialog.isShowing()) {
                // Tagged CASE_ASSESSMENTS_FETCH so cancelling the dialog cancels this load rather
                // than a submit.
                mCustomProgressDialog.setCalledApi(CASE_ASSESSMENTS_FETCH);
                mCustomProgressDialog.showProgressDialog("");
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int assessment_response_val = 0;
            try {
                display_AsyncBackgroundProcess();
            } catch (Exception e) {
                assessment_response_val = 1;
                e.printStackTrace();
            }
            return assessment_response_val;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Hands the result to display_AsyncOnpost on the main thread.
            display_AsyncOnpost(result);
        }
    }

    /**
     * Start Challenge Api.
     *
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    private void startDateChallengeApi() throws ParserConfigurationException,
            SAXException {
        Log.e("Url StartDate", mStartDateUrl);
        // The start response is parsed into ServerResonseValues, where doInBackground reads the
        // status, message and ids.
        ConnectionManager.openConnectionAndParse(mStartDateUrl,
                new SaxHandler(this), SOCKET_TIMEOUT_1,
                AssessmentActivity.this,true);

    }

    private void finishAssessments(Context context) {

    }

    /**
     * OnPost Of AssessmentLog server api.
     *
     * @param result
     */
    private void assessmentsAsyncOnpost(int result) {
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismissProgressDialog();
        }
        // A result of 1 means a call threw; the user sees the not-registered toast and stays on
        // this screen.
        if (result == 1) {
        	Debug.toastValid(AssessmentActivity.this,getString(R.string.assessments_not_registered));
        } else {
            if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
                    && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {

                new RefreshTokenAsyncTask(AssessmentActivity.this).execute();
            }

            if (ServerResonseValues.getObject().getResponseStatus() != null) {
                if (ServerResonseValues.getObject().getResponseStatus()
                        .equalsIgnoreCase("success")) {
                    if (ServerResonseValues.getObject().getResponseMessage() != null) {
                        // Settings: show the server message, go home and finish. Final assessment:
                        // the results screen starts with CLEAR_TASK and NEW_TASK, so it replaces
                        // the whole task. Otherwise: the getting-started screen opens on top of
                        // this one.
                        if (mScreenFrom != null
                                && mScreenFrom.equalsIgnoreCase("settings")) {
                        	Debug.toastValid(AssessmentActivity.this, ServerResonseValues.getObject().getResponseMessage());
                            startActivity(new Intent(AssessmentActivity.this, HomeActivity.class));
                            finish();
                        } else {
                            if (assessmentsForResult) {
                            	Debug.toastValid(AssessmentActivity.this, getString(R.string.final_assessment_saved));
                                Intent intent = new Intent(
                                        AssessmentActivity.this,
                                        ResultsActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                            	Debug.toastValid(AssessmentActivity.this,getString(R.string.assessment_recorded));
                                Intent intent = new Intent(
                                        AssessmentActivity.this,
                                        GettingStartedActivity.class);
                                startActivity(intent);
                            }

                        }

                    }
                    // Cleared only on success; after a failure the values stay until the next task
                    // clears them at its start.
                    ServerResonseValues.getObject().recycleServerResponseVariables();
                } else {
                    if (ServerResonseValues.getObject().getResponseMessage() != null) {
                        AppDialogUtils.setAlertDialog(AssessmentActivity.this,
                                getString(R.string.rendarix_text),
                                ServerResonseValues.getObject().getResponseMessage(),
                                getString(android.R.string.ok), null,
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

    private void assessmentsAsyncBackgroundProcess() throws IOException,
            ParseException, ParserConfigurationException, SAXException {
        // For the final assessment the cached current, previous and results lists are emptied
        // before the log call.
        if (assessmentsForResult) {
            clearPreviousLists();
        }
        String url = getAssessmentsLogUrl();
        Log.e("Url Assessment", url);
        ConnectionManager.openConnectionAndParse(url, new SaxHandler(this),
                SOCKET_TIMEOUT_1, AssessmentActivity.this,true);

    }

    private void clearPreviousLists() {
        if (ServerResonseValues.getObject().getCurrAssessmentsList() != null)
            ServerResonseValues.getObject().getCurrAssessmentsList().clear();

        if (ServerResonseValues.getObject().getPrevAssessmentsList() != null)
            ServerResonseValues.getObject().getPrevAssessmentsList().clear();

        if (ServerResonseValues.getObject().getResultsAssessmentsList() != null)
            ServerResonseValues.getObject().getResultsAssessmentsList().clear();

    }

    /**
     * Turns the six labels back into raw values and fills the log or result URL resource; a label
     * with no delimiter, such as the "0" from an empty server value, falls back to the first entry
     * of that field's picker array.
     */
    private String getAssessmentsLogUrl() {

        String height_string, weightValue, mChestValue, mWaistValue, mHipsValue, mThighValue;

        String host = "https://api.backend.example/app/";
        // Example: "Height  -  5' 10"" splits into "Height" and "5' 10""; "' " becomes ":" and the
        // inch mark is removed, giving "5:10".
        String[] mHeightSpinnerValue = mStringHeight.split("  -  ");
        if ((mHeightSpinnerValue.length > 1) && (mHeightSpinnerValue[1] != null))
            height_string = mHeightSpinnerValue[1].replace("' ", ":").replace("\"", "");
        else
            height_string = mHeightValues[0].replace("' ", ":").replace("\"", "");
        mStringWeight.trim().split(" ");
        // "Weight  -  160 lbs" gives "160 lbs", and the first space-separated token "160" is sent.
        String[] weightValuesArr = mStringWeight.split("  -  ");
        if ((weightValuesArr.length > 1) && (weightValuesArr[1] != null))
            weightValue = weightValuesArr[1].split(" ")[0];
        else
            weightValue = mWeightValues[0];
        // "Chest  -  34"" gives "34" once the inch mark is removed; waist, hips and thigh below
        // follow the same steps.
        String[] mChestSpinnerString = mStringChest.trim().split("  -  ");
        if ((mChestSpinnerString.length > 1) && (mChestSpinnerString[1] != null))
            mChestValue = mChestSpinnerString[1].replace("\"", "");
        else
            mChestValue = mChestValues[0].replace("\"", "");

        String[] mWaistSpinnerString = mStringWaist.trim().split("  -  ");
        if ((mWaistSpinnerString.length > 1) && (mWaistSpinnerString[1] != null))
            mWaistValue = mWaistSpinnerString[1].replace("\"", "");
        else
            mWaistValue = mWaistValues[0].replace("\"", "");

        String[] mHipsSpinnerString = mStringHips.trim().split("  -  ");
        if ((mHipsSpinnerString.length > 1) && (mHipsSpinnerString[1] != null))
            mHipsValue = mHipsSpinnerString[1].replace("\"", "");
        else
            mHipsValue = mHipsValues[0].replace("\"", "");

        String[] mThighSpinnerString = mStringThigh.trim().split("  -  ");
        if ((mThighSpinnerString.length > 1) && (mThighSpinnerString[1] != null))
            mThighValue = mThighSpinnerString[1].replace("\"", "");
        else
            mThighValue = mThighValues[0].replace("\"", "");
        // Defaults are an empty user id, "male", and "0" for both ids, matching the "0"
        // Assessment_Async stores when the server sends none.
        SharedPreferences sp = getSharedPreferences("application_preferences",
                Context.MODE_PRIVATE);
        String user_Id = sp.getString("userId", "");
        String gender = sp.getString(StringUtils.USER_GENDER, "male");
        String dayId = sp.getString("DayId", "0");
        String challengeId = sp.getString("challengeId", "0");

        // Needs "feet:inches"; "5:10" gives 5*12+10 = 70, and a value of any other shape throws,
        // making the task result 1.
        String[] heightValue = height_string.split(":");
        int heightIntVal = (Integer.parseInt(heightValue[0]) * 12)
                + Integer.parseInt(heightValue[1]);
        // "false" is stored once after a challenge start; it is reset to "true" in prefs for later
        // logs, while this request still sends the "false" read here.
        String shouldAssessmentFeedShare = sp.getString("assessmentsToShare",
                "true");

        if (shouldAssessmentFeedShare.equalsIgnoreCase("false")) {
            sp.edit().putString("assessmentsToShare", "true").commit();
        }

        // The final assessment always sends "false" for sharing.
        if (assessmentsForResult) {
            shouldAssessmentFeedShare = "false";
        }

        // Both format resources must take these fifteen arguments in this order: host, user id,
        // height in inches, weight, chest, waist, hips, thigh, energy, sleep, wellness, gender,
        // challenge id, day id and the share flag.
        int urlResId = assessmentsForResult ? R.string.assessments_result
                : R.string.assessments_url;
        return getBaseContext().getString(urlResId, host, user_Id,
                heightIntVal, weightValue, mChestValue, mWaistValue,
                mHipsValue, mThighValue, String.valueOf(mRatingEnergy),
                String.valueOf(mRatingSleep), String.valueOf(mRatingWell), gender,
                challengeId, dayId, shouldAssessmentFeedShare);
    }
}
