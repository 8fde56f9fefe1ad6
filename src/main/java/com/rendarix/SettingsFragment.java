/*
 * Shows and edits the signed-in user's profile settings: name, email, password, about text, age,
 * gender, state, notification toggle, sharing level and profile photo. On creation the views are
 * bound, then Settings_fetch_Async loads the current values, and assignSettingsDetails copies them
 * into the form and into settingValues. Save checks the network, the required fields and the
 * passwords, then Sett_Reg_Async posts everything as a multipart request, including the photo
 * bitmap held in Singleton. A new photo comes from a choice dialog, then the camera or gallery,
 * then a UCrop square crop and a resize to the camera icon's size. Changing the challenge start
 * date first compares settingValues with the form, so unsaved edits can be saved or dropped before
 * the date dialog.
 */
package com.rendarix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rendarix.assessment.AssessmentDetailsActivity;
import com.rendarix.community.GenericObject;
import com.rendarix.community.TagConstants;
import com.rendarix.community.groups.MyPhotoCapture;
import com.rendarix.createaccount.CustomAdapterForSpinners;
import com.rendarix.imagefetcher.ImageCache;
import com.rendarix.imagefetcher.ImageFetcher;
import com.rendarix.imageloder.ImageLoader;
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
import com.rendarix.view.RefreshTokenAsyncTask;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.xml.sax.SAXException;

/**
 * Fragment that is its own click and toggle-change listener. Both server requests deliver their
 * results through the shared ServerResonseValues object, and the photo to upload is passed through
 * Singleton's bitmap.
 */
public class SettingsFragment extends SuperFragment implements View.OnClickListener,Rendarix_Constants,TagConstants,CompoundButton.OnCheckedChangeListener
{
    private LinearLayout linearLayout;
    /**
     * Created in initializeViews; both tasks show and dismiss it, and each first tags the running
     * request with setCalledApi.
     */
    private CustomProgressDialog mCustomProgressDialog = null;
    private EditText mFName, mLName, mEmail, mPassword, mConfirmPassword, mAboutYourself;
    /**
     * Option lists for the age, gender and state pickers; getPreviousPosition searches mAge and
     * mStates to restore the loaded selection.
     */
    private String[] mAge, mGender, mStates;
    private CustomAdapterForSpinners mAgeAdapter, mGenderAdapter, mStatesAdapter;
    /**
     * These labels hold "Name - value" text. Saving and change detection take the value back out
     * by splitting on a hyphen, so the text must keep that form.
     */
    private TextView mAge_spinner_TextView, mGender_spinner_TextView, mState_spinner_TextView;
    private final int CASE_SETTINGS_FETCH = 0;
    private final int SOCKET_TIMEOUT_1 = 6000;
    private MyPhotoCapture photoCaptureObj;
    private int mPreviousAgePosition,mPreviousStatePosition;
    private ToggleButton mNotificationToggleButton = null;
    /**
     * Value sent as the notification part; onCheckedChanged and assignSettingsDetails keep it in
     * step with the toggle.
     */
    private String notificationsTag = NOTIFICATION_TOGGLE_OFF;
    /**
     * Values from the last successful fetch; null until then. isFieldsNotChanged compares the form
     * against it.
     */
    private GenericObject settingValues = null;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult, where UCrop's own
     * request code is also handled.
     */
    private final int PICK_FROM_CAMERA = 10;
    private final int PICK_FROM_GALLERY = 25;
    private final int CROP_PHOTO_SELECTED = 30;
    private Bitmap captureViewBitmap = null;
    /**
     * Pixel width and height of the camera drawable, measured in photoViewHeightWidthCalc; they
     * cap the crop size and set the final photo size.
     */
    private int newWidth = 0;
    private int newHeight = 0;
    /**
     * Source file for the crop; for camera captures its string is also kept in preferences under
     * image_uri.
     */
    private Uri mImageCaptureUri = null;
    private ImageView mImageViewCamera;
    /**
     * Set to CURRENT_FIELD_IS_EMPTY by isFieldValid when a required field is blank, and reset by
     * isAllFieldsValid.
     */
    private int mFieldValidationValue = 0;
    private int ALL_IS_NOT_EMPTY = 0;
    private int CURRENT_FIELD_IS_EMPTY = 1;
    private final int PASSWORD_LENGTH = 6;
    /**
     * Codes returned by isPasswordValid; saveSettings maps each code other than PASSWORD_IS_VALID
     * to its own toast.
     */
    private final int PASSWORD_IS_VALID = 0;
    private final int PASSWORDS_SHOULD_MATCH = 1;
    private final int PASSWORDS_AT_LEAST_SIX_LETTERS = 2;
    private final int PASSWORDS_SPACES = 555;
    private Bitmap mResizedBitMap;
    /**
     * Passed through Sett_Reg_Async to regAsyncOnpost, where it chooses what follows a successful
     * save: returning home, or the start date dialog.
     */
    private int NORMAL = 0;
    private int UPDATE_START_DATE = 1;
    private ImageView mPost, mPost_Logs, mPost_Logs_Assessment, mAllPrivate;
    private Sett_Reg_Async rAsync = null;
    /**
     * isImageChanged marks a new photo for isFieldsNotChanged. isImageUpdated, set by
     * getResizedBitmap, stops Sett_Reg_Async from downloading the server photo over the picked
     * one.
     */
    private boolean isImageChanged;
    private boolean isImageUpdated = false;
    private ImageLoader imageLoader = null;
    /**
     * Server photo URL with spaces encoded, kept so Sett_Reg_Async can download the current photo
     * when none was picked.
     */
    private String totalImgUrl = null;
    public ImageFetcher mImageFetcher = null;
    private RelativeLayout mPrivacyRelativeLayout = null;
    /**
     * Radio image now shown as active; setRadioButtonSelection resets it before marking the new
     * one.
     */
    private ImageView mPreviousSelection = null;
    /**
     * Sharing level sent as share_post; null until it is loaded or chosen.
     */
    private String shareStatus = null;
    /**
     * Stored password from the fetch, sent back unchanged when the password field is left blank.
     */
    private String passwordFrmServer = null;
    /**
     * Option text picked in the photo dialog; groupType takes the choice instead when the dialog
     * has any other title.
     */
    private String selectedOption = "";
    private String groupType = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only; views are looked up later in onActivityCreated, once the
        // fragment's view exists.
        return inflater.inflate(R.layout.fragment_settings,container,false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only when hosted by HomeActivity: sets the header title, hides the share and menu
        // buttons and resets the static menuOut flag.
        if(activity instanceof HomeActivity){
            HomeActivity mHomeActivity = (HomeActivity) activity;
            mHomeActivity.mTextViewDay.setText(getString(R.string.settings));
            mHomeActivity.mShare.setVisibility(View.INVISIBLE);
            mHomeActivity.mMenu.setVisibility(View.GONE);
            HomeActivity.menuOut = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. init binds the views, the progress dialog and the option arrays that
        // the fetch's post-execute step writes into, so the fetch starts last.
        init();
        initializeImageResources();
        new Settings_fetch_Async().execute();
    }

    private void init(){
        initializeViews();
        initSpinners();
        dynamicUI();
        photoViewHeightWidthCalc();
    }

    private void initializeImageResources()
    {
        // Disk cache under the given name, with the memory cache limited to 5% of memory.
        // assignSettingsDetails later uses the fetcher to show the stored photo.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "advocareimages");
        cacheParams.setMemCacheSizePercent(0.05f);
        mImageFetcher = new ImageFetcher(getActivity(), 142);
        mImageFetcher.addImageCache(cacheParams);
    }

    DialogInterface.OnCancelListener mSettingsProgressCancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            mCustomProgressDialog.getCalledApi();
        }
    };

    private void initializeViews()
    {
        mCustomProgressDialog = new CustomProgressDialog(getActivity(),mSettingsProgressCancelListener);
        // Most text fields sit inside create_account_layout. The toggle, buttons and privacy
        // radios are found on the whole activity, and the camera image on this fragment's view, so
        // getView must already return the inflated layout.
        linearLayout = (LinearLayout) getActivity().findViewById(R.id.create_account_layout);
        mFName = (EditText) linearLayout.findViewById(R.id.edittext_firstname);
        mLName = (EditText) linearLayout.findViewById(R.id.edittext_lastname);
        mEmail = (EditText) linearLayout.findViewById(R.id.edittext_email);
        mPassword = (EditText) linearLayout.findViewById(R.id.edittext_password);
        mConfirmPassword = (EditText) linearLayout.findViewById(R.id.edittext_confirmpassword);
        mAboutYourself = (EditText) linearLayout.findViewById(R.id.edittext_description);
        mAge_spinner_TextView = (TextView) linearLayout.findViewById(R.id.text_age_spiner);
        mGender_spinner_TextView = (TextView) linearLayout.findViewById(R.id.text_gender_spiner);
        mState_spinner_TextView = (TextView) linearLayout.findViewById(R.id.text_state_spinner);
        linearLayout.findViewById(R.id.age_relative_layout).setOnClickListener(this);
        linearLayout.findViewById(R.id.gender_relative_layout).setOnClickListener(this);
        linearLayout.findViewById(R.id.state_relative_layout).setOnClickListener(this);
        mNotificationToggleButton = (ToggleButton) getActivity().findViewById(R.id.notification_toggle);
        getActivity().findViewById(R.id.update_assessment_relative_layout).setOnClickListener(this);
        getActivity().findViewById(R.id.change_challenge_date_relative_layout).setOnClickListener(this);
        getActivity().findViewById(R.id.btn_save).setOnClickListener(this);
        getActivity().findViewById(R.id.btn_cancel).setOnClickListener(this);
        // assignSettingsDetails removes and re-adds this same listener around setChecked, so that
        // loading values does not run onCheckedChanged.
        mNotificationToggleButton.setOnCheckedChangeListener(this);
        imageLoader = new ImageLoader(getActivity(), R.drawable.rendarix_logo, 5);
        mPrivacyRelativeLayout = (RelativeLayout) getActivity().findViewById(R.id.privacy_settings_layout);
        mPost =  (ImageView) mPrivacyRelativeLayout.findViewById(R.id.post_image_view);
        mPost_Logs =  (ImageView) mPrivacyRelativeLayout.findViewById(R.id.post_and_logs_image_view);
        mPost_Logs_Assessment =  (ImageView) mPrivacyRelativeLayout.findViewById(R.id.all_public_image_view);
        mAllPrivate =  (ImageView) mPrivacyRelativeLayout.findViewById(R.id.all_private_image_view);
        mPost.setOnClickListener(this);
        mPost_Logs.setOnClickListener(this);
        mPost_Logs_Assessment.setOnClickListener(this);
        mAllPrivate.setOnClickListener(this);
        mImageViewCamera = (ImageView)getView().findViewById(R.id.imageView_camera);
        mImageViewCamera.setOnClickListener(this);
        // photoCaptureObj must be non-null, or onActivityResult ignores every returned photo.
        photoCaptureObj = new MyPhotoCapture(getActivity(), mImageViewCamera,R.drawable.camera);
        photoCaptureObj.setBitMap(null);
    }

    private void dynamicUI(){
        // setBackground exists only from Jelly Bean (API 16), so older devices fall back to the
        // deprecated setBackgroundDrawable.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            mImageViewCamera.setBackgroundDrawable(getResources().getDrawable(R.drawable.camera));
        else
            mImageViewCamera.setBackground(getResources().getDrawable(R.drawable.camera));
    }

    private void photoViewHeightWidthCalc()
    {
        // Decoding the drawable gives its pixel size, which becomes the target size for every
        // picked photo.
        captureViewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera);
        newWidth = captureViewBitmap.getWidth();
        newHeight = captureViewBitmap.getHeight();
    }

    private void initSpinners()
    {
        // Initializing our spinner variables

        mAge = new String[102];
        // 102 slots for ages 18 to 119: i = 18 fills index 0 with "18", and i = 119 fills index
        // 101.
        for (int i = 18; i < 120; i++)
            mAge[i - 18] = ""+i;

        mGender = new String[2];
        mGender[0] = "Male";
        mGender[1] = "Female";

        // The adapters only feed the picker popups; the chosen value appears in the matching label
        // TextView.
        mStates = getResources().getStringArray(R.array.states_array);

        mAgeAdapter = new CustomAdapterForSpinners(getActivity(), mAge);
        mGenderAdapter = new CustomAdapterForSpinners(getActivity(), mGender);
        mStatesAdapter = new CustomAdapterForSpinners(getActivity(), mStates);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // NORMAL means a successful save goes back to HomeActivity.
            case R.id.btn_save:
                    saveSettings(NORMAL);
                break;

            case R.id.imageView_camera:
                startCameraPick();
                break;

            case R.id.age_relative_layout:
                Utils.hideKeyBoard(getActivity());
                // The stored position lets the age popup start on the loaded value; gender passes
                // -1 instead of a stored position.
                AppDialogUtils.CustomAdapterPopupView(getActivity(),mAgeAdapter,"Age",mAge_spinner_TextView,mAge,mPreviousAgePosition);
                break;

            case R.id.gender_relative_layout:
                Utils.hideKeyBoard(getActivity());
                AppDialogUtils.CustomAdapterPopupView(getActivity(),mGenderAdapter,"Gender",mGender_spinner_TextView,mGender,-1);
                break;

            case R.id.state_relative_layout:
                Utils.hideKeyBoard(getActivity());
                AppDialogUtils.CustomAdapterPopupView(getActivity(),mStatesAdapter,"State",mState_spinner_TextView,mStates,mPreviousStatePosition);
                break;

            case R.id.post_image_view :
                shareStatus = SHARE_POST;
                setRadioButtonSelection(mPost);
            break;

            case R.id.btn_cancel:
                // Cancel drops all edits: it starts HomeActivity and finishes this activity
                // without saving.
                startActivity(new Intent(getActivity(),HomeActivity.class)) ;
                getActivity().finish();
                break;
            case R.id.update_assessment_relative_layout:
                Intent mIntent = new Intent(getActivity(), AssessmentDetailsActivity.class);
                mIntent.putExtra("from", "settings");
                startActivity(mIntent);
                break;

            case R.id.change_challenge_date_relative_layout:
                // Offline, only the no-network alert shows. Online, unsaved edits lead to the
                // three-button dialog instead of straight to the date confirmation.
                if(Singleton.getSingletonObj().networkStatus(getActivity())) {
                    if (isFieldsNotChanged())
                        showConfirmDialogForStartDate();
                    else
                        showSettingsChangesInfoDialog();
                }
                else{
                    // isshowCustomDialogShowing keeps a second alert from stacking on one that is
                    // already shown; the same guard recurs below.
                    if(!AppDialogUtils.getObj().isshowCustomDialogShowing())
                        AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text), getString(R.string.no_network_info), getString(android.R.string.ok), "", null);
                }
                break;

            case R.id.post_and_logs_image_view :
                shareStatus = SHARE_POST_LOG;
                setRadioButtonSelection(mPost_Logs);
                break;

            case R.id.all_public_image_view :
                shareStatus = SHARE_POST_LOG_ASSESSMENT;
                setRadioButtonSelection(mPost_Logs_Assessment);
                break;

            case R.id.all_private_image_view :
                shareStatus = SHARE_MAKE_ALL_PRIVATE;
                setRadioButtonSelection(mAllPrivate);
                break;
        }
    }

    /**
     * Works as a four-way radio group: the earlier choice is set back to normal, then img is shown
     * as active. Tapping the current choice again resets and re-marks the same image, so it stays
     * active.
     */
    public void setRadioButtonSelection(ImageView img)
    {
        if(mPreviousSelection != null)
            mPreviousSelection.setImageResource(R.drawable.radio_normal);

        mPreviousSelection = img;
        mPreviousSelection.setImageResource(R.drawable.radio_blue_active);
    }

    private void saveSettings(int caseVal)
    {
        // Checks run in order: network, then the required first name, last name and email, then
        // the password pair. Sett_Reg_Async starts only when all of them pass, and carries caseVal
        // to its post-execute step.
        if(Singleton.getSingletonObj().networkStatus(getActivity())) {
            if (isAllFieldsValid()) {
                if (mFieldValidationValue == ALL_IS_NOT_EMPTY) {
                    // isPasswordValid re-reads both fields on every call, so each comparison in
                    // this chain sees the same result.
                    if (isPasswordValid() == PASSWORD_IS_VALID)
                    {
                        rAsync = new Sett_Reg_Async(caseVal);
                        rAsync.execute();
                    } else if (isPasswordValid() == PASSWORDS_SHOULD_MATCH)
                        Debug.toastValid(getActivity(), getString(R.string.reg_pwd_match_val));
                    else if (isPasswordValid() == PASSWORDS_AT_LEAST_SIX_LETTERS)
                        Debug.toastValid(getActivity(), getString(R.string.reg_min_pwd_val));
                    else if (isPasswordValid() == PASSWORDS_SPACES)
                        Debug.toastValid(getActivity(), getString(R.string.reg_min_spaces));
                } else {
                    if(!AppDialogUtils.getObj().isshowCustomDialogShowing())
                        AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text), "Fields Can't Be Empty", getString(android.R.string.ok), "", null);
                }
            } else {
                if(!AppDialogUtils.getObj().isshowCustomDialogShowing())
                    AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text), "Fields Can't Be Empty", getString(android.R.string.ok), "", null);
            }
        }
        else{
            if(!AppDialogUtils.getObj().isshowCustomDialogShowing())
                AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text), getResources().getString(R.string.no_network_info), getString(android.R.string.ok), "", new AlertCallback() {
                    @Override
                    public void alertAction(boolean isPositive) {
                    }
                });
        }
    }

    private int isPasswordValid()
    {
        // Both fields blank means keep the stored password, which counts as valid. Otherwise the
        // checks run match, then length, then spaces: "abc" in both fields gives
        // PASSWORDS_AT_LEAST_SIX_LETTERS, and "abc def" in both has seven characters and gives
        // PASSWORDS_SPACES.
        if (!mPassword.getText().toString().equals("") || !mConfirmPassword.getText().toString().equals("")) {
            if (!mPassword.getText().toString().equals(mConfirmPassword.getText().toString()))
                return PASSWORDS_SHOULD_MATCH;
            else if ((mPassword.getText().toString().length() < PASSWORD_LENGTH) || (mConfirmPassword.getText().length() < PASSWORD_LENGTH))
                return PASSWORDS_AT_LEAST_SIX_LETTERS;
             else if (mPassword.getText().toString().contains(" ") || mConfirmPassword.getText().toString().contains(" "))
                return PASSWORDS_SPACES;
        }
        return PASSWORD_IS_VALID;
    }


    private boolean isAllFieldsValid()
    {
        // Reset first so that a blank field from an earlier attempt does not linger.
        mFieldValidationValue = ALL_IS_NOT_EMPTY;
        // Checks first name, then last name, then email; the chain stops at the first blank one,
        // whose isFieldValid call records CURRENT_FIELD_IS_EMPTY.
        return ( !isFieldValid(mFName.getText().toString()) ? false : (!isFieldValid(mLName.getText().toString()) ? false :  ( !isFieldValid(mEmail.getText().toString())) ? false :  true));
    }

    private boolean isFieldValid(String value)
    {
        boolean isValid = false;
        // Null or zero length counts as empty; a string of only spaces has a length and passes.
        if (value != null && value.length() != 0)
            isValid = true;
        else
            mFieldValidationValue = CURRENT_FIELD_IS_EMPTY;
        return isValid;
    }

    /**
     * Two-option chooser with optional positive and negative buttons. The dialog is not
     * cancelable, so it closes only through an option or a shown button.
     */
    private void setAlertDialog(final String title, String textOption1, String textOption2, String posButtonTxt, String negButtonTxt, final AlertCallback callback) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_option_alert_dialog);
        dialog.setCancelable(false);
        TextView alertTitle = (TextView) dialog.findViewById(R.id.alert_title);
        final TextView alertOption1 = (TextView) dialog.findViewById(R.id.alert_option1);
        final TextView alertOption2 = (TextView) dialog.findViewById(R.id.alert_option2);
        // Without a title, the header is hidden and the options get extra padding in its place.
        if (title != null && !title.equals(""))
            alertTitle.setText(title);
        else {
            alertTitle.setVisibility(View.GONE);
            alertOption1.setPadding(20, 30, 20, 30);
            alertOption2.setPadding(20, 30, 20, 20);
        }
        // Option texts are set only when both are given; otherwise the layout's own text stays.
        if (textOption1 != null && textOption2 != null) {
            alertOption1.setText(textOption1);
            alertOption2.setText(textOption2);
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows are reset to white first, so only the tapped one ends up highlighted.
                alertOption1.setBackgroundColor(Color.WHITE);
                alertOption2.setBackgroundColor(Color.WHITE);
                switch (v.getId()) {
                    case R.id.alert_option1:
                        alertOption1.setBackgroundColor(getResources().getColor(R.color.white_smoke));
                        // Choices go to selectedOption only under the select-photo title. Any
                        // other title stores them in groupType, which starts no intent below.
                        if (title.equals(getString(R.string.select_photo))) {
                            selectedOption = alertOption1.getText().toString();
                        } else {
                            groupType = alertOption1.getText().toString();
                        }
                        break;
                    case R.id.alert_option2:
                        alertOption2.setBackgroundColor(getResources().getColor(R.color.white_smoke));
                        if (title.equals(getString(R.string.select_photo))) {
                            selectedOption = alertOption2.getText().toString();
                        } else {
                            groupType = alertOption2.getText().toString();
                        }
                        break;
                }
                if (!selectedOption.equals("")) {
                    // Choose Photo opens the gallery; any other picked text, here Take Photo,
                    // opens the camera.
                    if (selectedOption.equals("Choose Photo")) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, PICK_FROM_GALLERY);
                    } else {
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes to a new timestamped file in external storage. Its URI
                        // is saved to preferences because onActivityResult reads it from there,
                        // not from mImageCaptureUri.
                        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                "tmp_profile_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                        getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE)
                                .edit().putString("image_uri",mImageCaptureUri.toString()).commit();
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                        captureIntent.putExtra("return-data",true);
                        startActivityForResult(captureIntent, PICK_FROM_CAMERA);
                    }
                    // Cleared so the next dialog starts with no choice.
                    selectedOption = "";
                }
                dialog.dismiss();
            }
        };

        alertOption1.setOnClickListener(onClickListener);
        alertOption2.setOnClickListener(onClickListener);
        // startCameraPick passes no positive text, so in that case this hides the OK button and
        // the separator.
        if (posButtonTxt != null && !posButtonTxt.equals("")) {
            TextView mOk = (TextView) dialog.findViewById(R.id.alert_ok);
            mOk.setText(posButtonTxt);
            mOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null)
                        callback.alertAction(true);
                    dialog.dismiss();
                }
            });
        } else {
            dialog.findViewById(R.id.seperator).setVisibility(View.GONE);
            dialog.findViewById(R.id.alert_ok).setVisibility(View.GONE);
        }
        if (negButtonTxt != null && !negButtonTxt.equals("")) {
            TextView mCancel = (TextView) dialog.findViewById(R.id.alert_cancel);
            mCancel.setText(negButtonTxt);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null)
                        callback.alertAction(false);
                    dialog.dismiss();
                }
            });
        } else {
            dialog.findViewById(R.id.seperator).setVisibility(View.GONE);
            dialog.findViewById(R.id.alert_cancel).setVisibility(View.GONE);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    private void startCameraPick() {
        Utils.hideKeyBoard(getActivity());
        // The title must equal R.string.select_photo, since the option listener checks it before
        // treating a tap as a photo choice. The callback does nothing, so Cancel only closes the
        // dialog.
        setAlertDialog(getString(R.string.select_photo), "Take Photo", "Choose Photo", null, getString(R.string.cancel), new AlertCallback() {
            @Override
            public void alertAction(boolean isPositive) {

            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Nothing is handled while photoCaptureObj is null, and only RESULT_OK or UCrop's error
        // code is acted on.
        Log.e("extras",requestCode+"->"+resultCode);
        if(photoCaptureObj != null){
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case PICK_FROM_CAMERA:
                        // Camera path: the file URI saved to preferences before launch is read
                        // back and handed to the cropper.
                        mImageCaptureUri = Uri.parse(getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE)
                                .getString("image_uri", null));
                        if(mImageCaptureUri != null)
                            doCrop();
                        else
                            Debug.toastValid(getActivity(), "Unable to Capture Image Please Try again ...");
                        break;
                    case PICK_FROM_GALLERY:
                        // Gallery path: the content URI is turned into a file path through the
                        // media store, and the cropper gets a file URI built from that path.
                        String path = data.getData() != null ? getRealPathFromURI(getActivity(), data.getData()) : null;
                        if(path != null){
                            File file = new File(path);
                            mImageCaptureUri = Uri.fromFile(file);
                            doCrop();
                        }
                        else
                            Debug.toastValid(getActivity(),"Unable to Capture Image Please Try again ...");
                         break;
                    case CROP_PHOTO_SELECTED:
                        // Takes a bitmap from the result's data extra, or else loads one from the
                        // result URI; an IOException just leaves photo null. The crop source file
                        // is deleted afterward.
                        if (data != null) {
                            Bitmap photo = null;
                            Bundle extras = data.getExtras();
                            if (extras != null)
                                photo = (Bitmap) extras.getParcelable("data");

                            else {
                                Uri fileUri = data.getData();
                                if (fileUri != null) {
                                    try {
                                        photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                                    } catch (IOException e) {
                                    }
                                }
                            }
                            if (photo != null) {
                                // Scaled to the camera drawable's size, then kept in Singleton so
                                // the upload task can send it.
                                mResizedBitMap = getResizedBitmap(photo, newHeight, newWidth);
                                Singleton.getSingletonObj().setBitmap(mResizedBitMap);
                                mImageViewCamera.setImageBitmap(Singleton.getSingletonObj().getBitmap());
                                isImageChanged = true;
                            }
                            if(mImageCaptureUri != null) {
                                File f = new File(mImageCaptureUri.getPath());
                                if (f.exists())
                                    f.delete();
                            }
                        }
                        break;
                    case UCrop.REQUEST_CROP:
                         // UCrop result: the output file is loaded, scaled to the camera
                         // drawable's size, put in Singleton and shown, then deleted. A load
                         // failure is swallowed and keeps the old photo.
                         mImageCaptureUri =  UCrop.getOutput(data);
                        if (mImageCaptureUri != null) {
                            try {
                                Bitmap photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mImageCaptureUri);
                                if (photo != null) {
                                    mResizedBitMap = getResizedBitmap(photo, newHeight, newWidth);
                                    Singleton.getSingletonObj().setBitmap(mResizedBitMap);
                                    mImageViewCamera.setImageBitmap(Singleton.getSingletonObj().getBitmap());
                                    isImageChanged = true;
                                }
                            } catch (IOException e) {
                            }
                            File f = new File(mImageCaptureUri.getPath());
                            if (f.exists())
                                f.delete();
                        }
                        break;

                 }
            }
            else if (resultCode == UCrop.RESULT_ERROR) {
                // UCrop.getError reads the Throwable from data; its message, or an empty string,
                // is only logged.
                final Throwable cropError = UCrop.getError(data);
                String message = cropError.getMessage();
                Log.e(SettingsFragment.class.getSimpleName(),TextUtils.isEmpty(message) ? "" : message);
            }
        }

    }

    /**
     * Maps a content URI to a file path through the DATA column; the finally block closes the
     * cursor even when the lookup returns early.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // null when the provider gives no file path for the picture or finds no row for it
            return column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Scales width and height separately, so the aspect ratio is not kept. A 480x360 photo with a
     * 120x120 target gets factors 0.25 and about 0.333 and comes out 120x120. Also sets
     * isImageUpdated, which tells Sett_Reg_Async not to fetch the server photo.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth)
    {
        isImageUpdated = true;
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    private void doCrop() {

       // Square 1:1 crop from mImageCaptureUri into temp.jpg in the cache directory, capped at the
       // camera drawable's size. Starting it with this fragment routes the result to
       // onActivityResult as UCrop.REQUEST_CROP.
       UCrop.of(mImageCaptureUri, Uri.fromFile(new File(getActivity().getCacheDir(), "temp.jpg")))
               .withAspectRatio(1f, 1f)
               .withMaxResultSize(newWidth, newHeight)
               .start(getContext(),this);
    }

    /**
     * Shown before a start date change when the form differs from the loaded values. Cancel closes
     * it, Don't Save goes straight to the date confirmation, and Save saves first.
     */
    private void showSettingsChangesInfoDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.custom_alert_dialog_with_three_buttons);
        ((TextView)dialog.findViewById(R.id.alert_title)).setText(R.string.app_title);
        ((TextView)dialog.findViewById(R.id.alert_message)).setText(R.string.msg_settings_changes_info);
        dialog.findViewById(R.id.alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.alert_dont_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialogForStartDate();
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.alert_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the start date confirmation follows the save's success, in regAsyncOnpost
                saveSettings(UPDATE_START_DATE);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void showConfirmDialogForStartDate(){
        // Only the positive button acts: it records challenge_restarted in preferences and opens
        // PhaseSelectActivity, marked as coming from settings, with FLAG_ACTIVITY_CLEAR_TASK
        // added.
        AppDialogUtils.setAlertDialog(getActivity(),getString(R.string.rendarix_text),getString(R.string.msg_start_date_change_dialog),getString(R.string.dialog_change_date),getString(R.string.cancel), new AlertCallback() {
            @Override
            public void alertAction(boolean isPositive) {
                if(isPositive){
                    getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE).edit().putBoolean("challenge_restarted",true).commit();
                    Intent intent= new Intent(getActivity(),PhaseSelectActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(StringUtils.IS_FROM_SETTINGS,true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns true when nothing has loaded yet. Otherwise every text field, the notification tag
     * and the share status must equal the loaded values, with a blank password field counting as
     * unchanged. Then gender, state and age are split from their labels: "Age - 25" splits on the
     * hyphen into "Age " and " 25", which trims to "25". A changed photo on its own also gives
     * false.
     */
    private boolean isFieldsNotChanged(){
        boolean isFieldsNotChanged = true;
        if(settingValues != null){
            if((mPassword.getText().toString().length() ==0 || settingValues.getPassword().equals(mPassword.getText().toString())) &&
                    (mConfirmPassword.getText().toString().length() ==0 || settingValues.getPassword().equals(mConfirmPassword.getText().toString())) &&
                    settingValues.getEmail().equals(mEmail.getText().toString()) &&
                    settingValues.getFname().equals(mFName.getText().toString()) &&
                    settingValues.getLname().equals(mLName.getText().toString()) &&
                    settingValues.getUserInfo().equals(mAboutYourself.getText().toString()) &&
                    settingValues.getNotification().equals(notificationsTag) &&
                    settingValues.getSharePost().equals(shareStatus)){
                // Index 1 exists only while the label keeps the "Name - value" form written by
                // assignSettingsDetails.
                String[] genderValue = mGender_spinner_TextView.getText().toString().trim().split("-");
                if (settingValues.getGender().trim().equals(genderValue[1].trim())){
                    String[] stateValue = mState_spinner_TextView.getText().toString().trim().split("-");
                    if(settingValues.getAddress().trim().equals(stateValue[1].trim())){
                        String[] ageValue = mAge_spinner_TextView.getText().toString().trim().split("-");
                        if(settingValues.getAge().trim().equals(ageValue[1].trim()) && !isImageChanged){
                        }
                        else {
                            isFieldsNotChanged = false;
                        }
                    }
                    else{
                        isFieldsNotChanged = false;
                    }
                }
                else{
                    isFieldsNotChanged = false;
                }
            }
            else{
                isFieldsNotChanged = false;
            }
        }
        return  isFieldsNotChanged;
    }

   @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e("CHanged",""+isChecked);
        // Checked sends NOTIFICATION_TOGGLE_ON and unchecked sends NOTIFICATION_TOGGLE_OFF; the
        // background drawable is swapped by hand to match.
        if (isChecked) {
            notificationsTag = NOTIFICATION_TOGGLE_ON;
            mNotificationToggleButton.setBackgroundResource(R.drawable.checked);
        } else {
            notificationsTag = NOTIFICATION_TOGGLE_OFF;
            mNotificationToggleButton.setBackgroundResource(R.drawable.uncheck);
        }
    }

    /**
     * Loads the saved settings: shows the progress dialog tagged CASE_SETTINGS_FETCH, runs the
     * request off the main thread, then hands 0 for success or 1 for any exception to
     * settingsProcessOnPost.
     */
    public class Settings_fetch_Async extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.setCalledApi(CASE_SETTINGS_FETCH);
                mCustomProgressDialog.showProgressDialog("");
            }
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            // Any exception, parsing errors included, becomes result 1, which
            // settingsProcessOnPost shows as a server-not-responding dialog that finishes the
            // activity.
            try{settingsProcessDoInBackground();}catch (Exception e){e.printStackTrace(); return 1;}
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            settingsProcessOnPost(result);
        }
    }

    public void settingsProcessDoInBackground() throws IOException, ParseException, ParserConfigurationException, SAXException
    {
       // The account is looked up by the email saved in preferences; an empty string is used when
       // none is saved.
       String email_address = getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE).getString("email_id", "");
        String host = "https://api.backend.example/app/";
        // The settings_url resource is a format string filled with the host and the URI-encoded
        // email.
        String url = getActivity().getBaseContext().getString(R.string.settings_url,host,Uri.encode(email_address));
        Log.e("Url",url);
        // Parsing happens inside this call; settingsProcessOnPost then reads the outcome from
        // ServerResonseValues.
        ConnectionManager.openConnectionAndParse(url, new SaxHandler(getActivity()), SOCKET_TIMEOUT_1, getActivity(), true);
    }

    private void settingsProcessOnPost(Integer result) {
        // Dismissed first, whatever the outcome.
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing())
            mCustomProgressDialog.dismissProgressDialog();
        if (result != 1) {
            // An expired-token message starts a token refresh, and the status handling below still
            // runs.
            if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage()) && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired"))
                new RefreshTokenAsyncTask(getActivity()).execute();
            if (ServerResonseValues.getObject().getResponseStatus() != null) {
                // Success copies the parsed settings into the form. Failed with a message shows
                // that message, unless a custom dialog is already up. The shared response values
                // are recycled only when a status was present.
                if (ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("success"))
                    assignSettingsDetails();
                else if (ServerResonseValues.getObject() != null && ServerResonseValues.getObject().getResponseStatus() != null && ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("Failed") && ServerResonseValues.getObject().getResponseMessage() != null && !AppDialogUtils.getObj().isshowCustomDialogShowing())
                    AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text), ServerResonseValues.getObject().getResponseMessage(), getString(android.R.string.ok), "", null);
                ServerResonseValues.getObject().recycleServerResponseVariables();
            }
        } else {
            if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
                AppDialogUtils.showDialogFinishActivity(getActivity(), getResources().getString(R.string.server_not_responding), true);
        }
    }

    /**
     * Index of the first entry equal to key, or 0 when val is null or has no match. With mAge, age
     * "25" gives 7, since index 0 holds "18".
     */
    private int getPreviousPosition(String[] val,String key){
        if(val !=null){
            for(int i=0; i<val.length;i++){
                if(val[i].equals(key)){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Fills the form from the parsed settings and keeps them in settingValues for later change
     * checks. Labels are written as "Name - value" using linkTxt, the form that the hyphen split
     * in isFieldsNotChanged and in the upload depends on.
     */
    private void assignSettingsDetails() {
        String linkTxt = " - ";
        settingValues = ServerResonseValues.getObject().getSettingsDetails();
        mFName.setText(settingValues.getFname());
        Log.e("mFName",mFName.getText().toString());
        mLName.setText(settingValues.getLname());
        mEmail.setText(settingValues.getEmail());
        Log.e("mEmail",mEmail.getText().toString());
        passwordFrmServer = settingValues.getPassword();
        mAge_spinner_TextView.setText("Age"+linkTxt+settingValues.getAge());
        // These positions let the age and state popups and adapters start on the loaded value; an
        // unknown value falls back to position 0.
        mPreviousAgePosition = getPreviousPosition(mAge,settingValues.getAge());
        mPreviousStatePosition = getPreviousPosition(mStates,settingValues.getAddress());

        Log.e("mAge_spinner_TextView",mAge_spinner_TextView.getText().toString());
        mGender_spinner_TextView.setText("Gender"+linkTxt+settingValues.getGender());
        mState_spinner_TextView.setText("State"+linkTxt+settingValues.getAddress());
        Log.e("mState_spinner_TextView",mState_spinner_TextView.getText().toString());
        mAboutYourself.setText(settingValues.getUserInfo());
        Log.e("notification status", settingValues.getNotification().toString());

        // The listener is detached while the toggle is set, so onCheckedChanged does not run for
        // loaded values; notificationsTag and the background are set directly instead. The
        // notifications_status preference is kept in step.
        mNotificationToggleButton.setOnCheckedChangeListener(null);
        if (settingValues.getNotification().equals(NOTIFICATION_TOGGLE_OFF)) {
            notificationsTag = settingValues.getNotification();
            mNotificationToggleButton.setBackgroundResource(R.drawable.uncheck);
            getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE).edit().putBoolean("notifications_status",false).commit();
        } else
        {
            notificationsTag = settingValues.getNotification();
            mNotificationToggleButton.setChecked(true);
            mNotificationToggleButton.setBackgroundResource(R.drawable.checked);
            getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE).edit().putBoolean("notifications_status",true).commit();
        }

        mNotificationToggleButton.setOnCheckedChangeListener(this);


        // Only the four known share values select a radio; any other value leaves shareStatus and
        // the radio selection as they were.
        if (settingValues.getSharePost().equals(SHARE_POST)) {
            shareStatus = settingValues.getSharePost();
            mPreviousSelection = mPost;
            mPost.setImageResource(R.drawable.radio_blue_active);
        }
        else if (settingValues.getSharePost().equals(SHARE_POST_LOG)) {
            shareStatus = settingValues.getSharePost();
            mPreviousSelection = mPost_Logs;
            mPost_Logs.setImageResource(R.drawable.radio_blue_active);
        }
        else if (settingValues.getSharePost().equals(SHARE_POST_LOG_ASSESSMENT)) {
            shareStatus = settingValues.getSharePost();
            mPreviousSelection = mPost_Logs_Assessment;
            mPost_Logs_Assessment.setImageResource(R.drawable.radio_blue_active);
        }
        else if (settingValues.getSharePost().equals(SHARE_MAKE_ALL_PRIVATE)) {
            shareStatus = settingValues.getSharePost();
            mPreviousSelection = mAllPrivate;
            mAllPrivate.setImageResource(R.drawable.radio_blue_active);
        }

        // Spaces in the stored URL become %20 before loading. With no URL, the camera drawable is
        // shown and totalImgUrl stays as it was.
        if (settingValues.getImgUrl() != null && !settingValues.getImgUrl().equals("")) {
            mImageFetcher.setLoadingImage(R.drawable.camera);
            totalImgUrl = settingValues.getImgUrl().
                    replace(" ", "%20");
            mImageFetcher.loadImage(totalImgUrl, mImageViewCamera);
        } else
            mImageFetcher.loadLocalImage(R.drawable.camera, mImageViewCamera);

        // The adapters also get the loaded position and value, which they hold for when the popups
        // open.
        if(mAgeAdapter != null) {
            mAgeAdapter.setPreviousPosition(mPreviousAgePosition);
            mAgeAdapter.setPrevValue(settingValues.getAge());
        }

        if(mStatesAdapter != null) {
            mStatesAdapter.setPreviousPosition(mPreviousStatePosition);
            mStatesAdapter.setPrevValue(settingValues.getAddress());
        }
    }

    /**
     * Saves the form: shows the progress dialog tagged CASE_SETTINGS_UPDATE, uploads in the
     * background, then passes 0 or 1 plus caseV to regAsyncOnpost.
     */
    private class Sett_Reg_Async extends AsyncTask<Void, Void, Integer>
    {
        int caseV = NORMAL;

        public Sett_Reg_Async(int caseVal)
        {
            this.caseV = caseVal;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.setCalledApi(CASE_SETTINGS_UPDATE);
                mCustomProgressDialog.showProgressDialog("");
            }
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            try
            {
                // With no new photo, the current server photo is downloaded into Singleton so the
                // upload still carries it. A picked photo has already set isImageUpdated and the
                // Singleton bitmap.
                if(!isImageUpdated)
                {
                    Bitmap serverBitmap =  imageLoader.getBitmap(totalImgUrl, false);
                    Singleton.getSingletonObj().setBitmap(serverBitmap);
                 }
                regAsyncBackgroundProcess();
            } catch (Exception e) {
                Log.e("Exception ", "" + e);
                e.printStackTrace();
                // Any failure, in the download or the upload, gives 1 and the
                // server-not-responding dialog.
                return 1;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            regAsyncOnpost(result,caseV);
        }
    }

    private void regAsyncBackgroundProcess() throws Exception {
        String host = "https://api.backend.example/app/";
        // settings_upload_url is a format string filled with the host only; the email_address part
        // names the account.
        String url = getActivity().getBaseContext().getString(R.string.settings_upload_url, host);
        MultipartEntity reqEntity = getMultiPartEntityForUploadData();
        ConnectionManager.multiparthttpRequest(url, new SaxHandler(getActivity()), reqEntity, SOCKET_TIMEOUT_1, getActivity(), true);
    }

    private MultipartEntity getMultiPartEntityForUploadData() throws UnsupportedEncodingException {
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        reqEntity.addPart("email_address",new StringBody(mEmail.getText().toString()));
        // A blank password field sends back the password received in the fetch. Otherwise the
        // typed password is salted and hashed by Utils.generateSaltedHash before it is sent.
        if (mPassword.getText().toString() != null && mPassword.getText().toString().equals(""))
            reqEntity.addPart("password", new StringBody(passwordFrmServer,
                    Charset.forName("UTF-8")));
        else
        {
            String pwd = Utils.generateSaltedHash(mPassword.getText().toString(), "PASSWORD_SALT_PLACEHOLDER");
            reqEntity.addPart("password", new StringBody(pwd, Charset.forName("UTF-8")));
        }
        reqEntity.addPart("first_name",new StringBody(mFName.getText().toString()));
        reqEntity.addPart("last_name",new StringBody(mLName.getText().toString()));
        String userInfo = "";
        if(mAboutYourself.getText().toString() != null)
            userInfo = mAboutYourself.getText().toString();
        reqEntity.addPart("user_info",new StringBody(userInfo));
        // Facebook and Twitter are always sent as off.
        reqEntity.addPart("facebook",new StringBody(FACEBOOK_TOGGLE_OFF));
        reqEntity.addPart("twitter",new StringBody(TWITTER_TOGGLE_OFF));
        reqEntity.addPart("notification",new StringBody(notificationsTag));
        reqEntity.addPart("share_post",new StringBody(shareStatus));
        Log.e("Share Post",shareStatus);
        // Gender, state and age come from index 1 of each label split on the hyphen. Only the age
        // part is trimmed before sending, so "Age - 25" sends "25".
        String[] genderValue = mGender_spinner_TextView.getText().toString().trim().split("-");
        reqEntity.addPart("gender",new StringBody(genderValue[1]));
        String[] stateValue = mState_spinner_TextView.getText().toString().trim().split("-");
        reqEntity.addPart("user_address",new StringBody(stateValue[1]));
        String[] ageValue = mAge_spinner_TextView.getText().toString().trim().split("-");
        reqEntity.addPart("age",new StringBody(ageValue[1].trim()));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The photo part is added only when Singleton holds a bitmap. PNG is lossless, so the
        // quality argument 100 does not change its output.
        if(Singleton.getSingletonObj().getBitmap() != null){
            Singleton.getSingletonObj().getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();
            reqEntity.addPart("toBeUploaded", new ByteArrayBody(bitmapdata, "image/png",
                    "uploadImage.png"));
        }
        return reqEntity;
    }

    private void regAsyncOnpost(int result,int caseV)
    {
        // Dismisses the progress dialog and sets the activity result to OK for every outcome,
        // before checking that outcome.
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing())
            mCustomProgressDialog.dismissProgressDialog();
        getActivity().setResult(Activity.RESULT_OK);
        Log.e("Server Response", result + " ");
        if (result != 1)
        {
            if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage()) && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired"))
                new RefreshTokenAsyncTask(getActivity()).execute();
            if (ServerResonseValues.getObject().getResponseStatus() != null)
            {
                // On success the new email is stored, since the next settings fetch looks the
                // account up by it, and notifications_status follows the saved toggle.
                if (ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("success")) {
                    SharedPreferences prefs = getActivity().getSharedPreferences("application_preferences",Context.MODE_PRIVATE);
                    prefs.edit().putString("email_id", mEmail.getText().toString()).commit();
                    if(notificationsTag.equalsIgnoreCase(NOTIFICATION_TOGGLE_OFF))
                        prefs.edit().putBoolean("notifications_status",false).commit();
                    else
                        prefs.edit().putBoolean("notifications_status",true).commit();
                    if (ServerResonseValues.getObject().getResponseMessage() != null)
                        Debug.toastValid(getActivity(), ServerResonseValues.getObject().getResponseMessage());
                    // The analytics event is logged only when mBaseActivity is set.
                    if(mBaseActivity != null){
                        String[] arrValues = {AC_AnalyticsUtils.SETTINGS, AC_AnalyticsUtils.UPDATED,""};
                        SuperActivity.logEvent(mBaseActivity,arrValues);
                    }
                    // NORMAL returns to HomeActivity and finishes this activity;
                    // UPDATE_START_DATE, which comes from the unsaved-changes dialog, goes on to
                    // the date confirmation.
                    if(caseV == NORMAL) {
                        startActivity(new Intent(getActivity(), HomeActivity.class));
                        getActivity().finish();
                    }
                    else
                        showConfirmDialogForStartDate();
                }
                else
                    if (ServerResonseValues.getObject().getResponseMessage() != null)
                    AppDialogUtils.showDialogFinishActivity(getActivity(), ServerResonseValues.getObject().getResponseMessage(), true);
                // Reached for success and failure alike once a status was present; a failed status
                // with a message has just shown a dialog that finishes the activity.
                ServerResonseValues.getObject().recycleServerResponseVariables();
            }
        }
        else {
            // Result 1 from the task shows the server-not-responding dialog, here with false where
            // the fetch path passes true.
            if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
            AppDialogUtils.showDialogFinishActivity(getActivity(),getResources().getString(R.string.server_not_responding),false);
        }
    }
}
