/*
 * Creates a new community group or edits an existing one, depending on the extras the screen is
 * started with. In create mode the user types a name and info, picks privacy and an optional photo
 * through a custom option dialog, and submit validates the fields before sending a multipart
 * request through BaseAsyncTask. Edit mode starts when the extra eventFrom equals
 * DETAILED_GROUP_SCREEN. It prefills the fields from extras, downloads the current image into
 * photoCaptureObj, then pages in the member list. Every server reply comes back through
 * setOnProcessComplete keyed by a case constant, with parsed data read from the shared
 * ServerResonseValues object. groupType holds the displayed privacy label and becomes "0" or "1"
 * only when a request is built.
 */
package com.rendarix.community.groups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.adapter.CommunityFeedAdapter;
import com.rendarix.community.GenericObject;
import com.rendarix.community.TagConstants;
import com.rendarix.custom_widget.LoadMoreListView;
import com.rendarix.imagefetcher.ImageCache;
import com.rendarix.imagefetcher.ImageFetcher;
import com.rendarix.imageloder.ImageLoader;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.AC_AnalyticsUtils;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.Utils;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.CustomProgressDialog;
import com.rendarix.view.ProcessCompleted;
import com.rendarix.view.RefreshTokenAsyncTask;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

public class CommunityCreateGroupActivity extends SuperActivity implements
		TagConstants, OnClickListener, ProcessCompleted {

	/**
	 * Holds this activity; dialogs, loaders and the create request all use it.
	 */
	private Activity context;

	private ImageView mGroupProfileImage;

	private EditText mEditableGroupName, mEditableGroupInfo;

	/**
	 * Set when "Take Photo" is chosen to a tmp_profile_<millis>.jpg file under external storage;
	 * the same URI is also written to preferences under "image_uri".
	 */
	private Uri mImageCaptureUri = null;// for camera functionality

	/**
	 * Text of the photo-source option tapped in the option dialog; reset to "" right after a
	 * picker is launched, so a later privacy choice cannot start a picker.
	 */
	private String selectedOption = ""; // for alert dialog functionality

	private Button mCreateGroupButton;

	private LinearLayout mPrivacyDropDownDialog;

	/**
	 * Holds the visible privacy label, not the server code. Empty until chosen, which makes
	 * validation return GROUPTYPE_EMPTY; the request builders map the private label to "1" and
	 * anything else to "0".
	 */
	public String groupType = ""; // setting the group type

	/**
	 * True only in edit mode; finish() reads it to decide whether to reopen the group profile.
	 */
	private boolean isEventFromGroupDetails;

	private RendarixGroup groupDetails; // for group profile functionality

	/**
	 * Same id as mGroupId, kept so finish() can hand it back to GroupProfileActivity.
	 */
	private String groupIdFromGroupProfileScrn;

	private ImageLoader imageLoader;
	
	/**
	 * Owns the bitmap shown in mGroupProfileImage; create and edit both upload whatever bitmap it
	 * holds, or none when it is null.
	 */
	private MyPhotoCapture photoCaptureObj;
	
	private CustomProgressDialog mCustomProgressDialog;
	
    private ImageFetcher mImageFetcher;
    
    private ListView mMembersList;
    
    private CommunityFeedAdapter mUserAdapter;
    
    /**
     * Count sent with the next member-page request; replaced by the server's group member count
     * after each page arrives.
     */
    private String mUsercount = "0";
	
	/**
	 * Page size sent with every member-page request.
	 */
	private String mUserlimit = "10";
	
	private String mGroupId;
	
	/**
	 * Accumulates members across pages; it is only appended to here, so each page adds to the
	 * earlier ones.
	 */
	private ArrayList<GenericObject> listOfGroupMembers = new ArrayList<GenericObject>();
	
	/**
	 * Filled from a REQUEST_FRIENDS_LIST result; while null, creation uses the key set without
	 * invites.
	 */
	private String[] friendsListArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		// context must be set before initViews, because the photo helper and progress dialog are
		// built with it.
		context = this;
		initViews();
	}

	/**
	 * Looks up views and wires listeners, then checks for edit mode. photoCaptureObj and
	 * mImageFetcher are created before editGroup because the edit path writes into the first and
	 * later loads images through the second.
	 */
	private void initViews() {
		initToolbar();
		customizeToolbar(getString(R.string.icon_left_arrow),
				getString(R.string.community_title), "", false,View.GONE);
		mGroupProfileImage = (ImageView) findViewById(R.id.createGroup_profileImageView);
		mEditableGroupName = (EditText) findViewById(R.id.createGroup_editTextGroupName);
		mEditableGroupInfo = (EditText) findViewById(R.id.createGroup_editTextGroupInfo);
		mPrivacyDropDownDialog = (LinearLayout) findViewById(R.id.createGroup_GroupPrivacyLayout);
		
		mMembersList = (ListView) findViewById(R.id.group_members_ListView);
		
		mCreateGroupButton = (Button) findViewById(R.id.btn_submit); // used for group creation
		mCreateGroupButton.setText(getString(R.string.create_group));
		photoCaptureObj = new MyPhotoCapture(context,mGroupProfileImage,R.drawable.default_profile);
		// Clears any bitmap so create mode starts with no photo, and a request then carries a null
		// bitmap unless the user picks one.
		photoCaptureObj.setBitMap(null);
		// GetBitmapAsync shows this dialog; it is dismissed when the member-list reply or failure
		// arrives.
		mCustomProgressDialog = new CustomProgressDialog(context, null);
		
		setOnClickListener();

		initializeImageResources();
		editGroup();
	}

	private void setOnClickListener() {
		mGroupProfileImage.setOnClickListener(this);
		((TextView) findViewById(R.id.btn_save)).setOnClickListener(this);
		mCreateGroupButton.setOnClickListener(this);
		mPrivacyDropDownDialog.setOnClickListener(this);
		mEditableGroupName.setOnClickListener(this);
		mEditableGroupInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createGroup_profileImageView:
			Utils.hideKeyBoard(context);
			startCameraPick();
			break;
		case R.id.createGroup_editTextGroupName:
		case R.id.createGroup_editTextGroupInfo:
			// Edit mode hides the cursor at start, so tapping a field turns it back on.
			setCursorVisibility(true);
			break;
		case R.id.createGroup_GroupPrivacyLayout:
			// The title here is not select_photo, so an option tap in this dialog writes groupType
			// and the privacy label; cancel only closes the dialog.
			setAlertDialog(getString(R.string.group_privacy),
					getString(R.string.public_privacy),
					getString(R.string.private_privacy), null,
					getString(android.R.string.cancel), new AlertCallback() {
						@Override
						public void alertAction(boolean isPositive) {
						}
					});
			break;
		case R.id.btn_save:
			mCreateGroupButton.setVisibility(View.GONE);
			fieldsValidation(2);
			break;
		case R.id.btn_submit:
			fieldsValidation(1);
		default:
			break;
		}
	}
	
	// this method is used for the validation of the required fields

	private int isAllFieldsValid() {
		String mGroupNameText = mEditableGroupName.getText().toString();
		if (mGroupNameText.length() < 2) {
			return ENTER_TWO_CHARACTERS;
		} else if (!isFieldValid(mGroupNameText)) {
			return GROUPNAME_EMPTY;
		} else if (!isFieldValid(groupType)) {
			return GROUPTYPE_EMPTY;
		}
		return ALL_IS_NOT_EMPTY;
	}

	/**
	 * Null, empty and whitespace-only strings all count as invalid.
	 */
	private boolean isFieldValid(String data) {
		if (data == null || data.trim().length() == 0) {
			return false;
		}
		return true;
	}

	public void initializeImageResources() {

		// Image cache named "advocareimages" that may use 5% of memory for its in-memory part.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context,
				"advocareimages");
		cacheParams.setMemCacheSizePercent(0.05f);
		mImageFetcher = new ImageFetcher(context, 100);
		mImageFetcher.addImageCache(cacheParams);
	}
	
	// validates the fields, then creates or edits the group
	private void fieldsValidation(int caseValue){
		if(Singleton.getSingletonObj().networkStatus(CommunityCreateGroupActivity.this)){
			int fieldsValidationValue=isAllFieldsValid();
			if(fieldsValidationValue==ALL_IS_NOT_EMPTY){
				if(caseValue==1){
					createGroupApiCalling();
				} else if(caseValue==2){
					editGroup_ApiCall();
				}
			} else {
				// Turns a validation code into its toast.
				switch (fieldsValidationValue) {
				case GROUPNAME_EMPTY:
					Debug.toastValid(CommunityCreateGroupActivity.this,getString(R.string.community_group_name_empty));
					break;
				case GROUPDESC_EMPTY:
					Debug.toastValid(CommunityCreateGroupActivity.this,getString(R.string.community_group_desc_empty));
					break;
				case GROUPTYPE_EMPTY:
					Debug.toastValid(CommunityCreateGroupActivity.this,getString(R.string.community_group_type_empty));
					break;
				case ENTER_TWO_CHARACTERS:
					Debug.toastValid(CommunityCreateGroupActivity.this,getString(R.string.community_group_name_two_chars));
				default:
					break;
				}		
			}
		}else
		{
			if(!AppDialogUtils.getObj().isshowCustomDialogShowing())
				AppDialogUtils.setAlertDialog(CommunityCreateGroupActivity.this, getString(R.string.rendarix_text), getString(R.string.no_network_info), getString(android.R.string.ok),null, new AlertCallback() {
					
					@Override
					public void alertAction(boolean isPositive) {
						
					}
				});
		}
	}
	
	// this method is used for setting the data for edit group screen

	private void editGroup() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null
				&& bundle.getString("eventFrom").equalsIgnoreCase(
						"DETAILED_GROUP_SCREEN")) {
			isEventFromGroupDetails = true;

			setCursorVisibility(false);
			((TextView) findViewById(R.id.create_group_subTitle))
					.setText(getString(R.string.edit_group_title));

			groupDetails = new RendarixGroup();
			
			// mGroupId is the id the member-list request and adapter use; GetBitmapAsync fetches
			// members only when it is non-null.
			mGroupId = bundle.getString("groupId");
			
			groupDetails.setGroupId(bundle.getString("groupId"));
			groupIdFromGroupProfileScrn=bundle.getString("groupId");
			groupDetails.setGroupName(bundle.getString("groupName"));
			groupDetails.setGroupType(bundle.getString("groupType"));
			groupDetails.setGroupImage(bundle.getString("groupImage"));
			groupDetails.setDescription(bundle.getString("description"));

			setDataToViewsToEdit();
			new GetBitmapAsync().execute();
			setAdapter();
			pullpushUserList(mMembersList);
		}
	}

	private void setCursorVisibility(boolean status) {
		mEditableGroupName.setCursorVisible(status);
		mEditableGroupInfo.setCursorVisible(status);
	}
	
	/**
	 * The list must be a LoadMoreListView for this cast. Each load-more request asks for the next
	 * page using the current mUsercount.
	 */
	public void pullpushUserList(final ListView listview) {
		((LoadMoreListView) listview)
				.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
					public void onLoadMore() {
						loadMoreUsersApiCall();
					}
				});
	}

	private void loadMoreUsersApiCall() {
		fetchMembersForList(mUsercount,mUserlimit);
	}
	
	/**
	 * The owner email comes from preferences key "email_id", or "" when absent, and is passed to
	 * the adapter with the group id in member mode.
	 */
	private void setAdapter() {

		SharedPreferences prefs = getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);
		String groupOwnerEmail = prefs.getString(
				"email_id", "");
		mUserAdapter = new CommunityFeedAdapter(this,
				R.drawable.default_profile);
		mMembersList.setAdapter(mUserAdapter);
		mUserAdapter.setGroupMembers(true);
		mUserAdapter.setOwnerEmailID(groupOwnerEmail);
		mUserAdapter.setGroupId(mGroupId);
	}

	/**
	 * Clears the shared friends list before the request, so setMembersDataToList only appends this
	 * page's members. The reply comes back through setOnProcessComplete as
	 * CASE_FETCH_GROUP_MEMBERS.
	 */
	private void fetchMembersForList(String count,String limit) {
		if (Singleton.getSingletonObj().networkStatus(this)) {
			SharedPreferences prefs = getSharedPreferences(
					"application_preferences", Context.MODE_PRIVATE);
			String email_address = prefs.getString(
					"email_id", "");
			
			if(ServerResonseValues.getObject().getFriends_List()!=null && ServerResonseValues.getObject().getFriends_List().size()>0)
			ServerResonseValues.getObject().getFriends_List().clear();
			
			String host ="https://api.community-service.example/app/";
			// The URL is formatted from a string resource with host, email, group id, count and
			// limit in that order.
			String url = getBaseContext().getString(R.string.group_members_list_url,host,email_address,mGroupId,count,limit);
			new BaseAsyncTask(this, url, "normal", "noprogressrequired",
					CASE_FETCH_GROUP_MEMBERS).execute();
		} else if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			// Without a network no member reply comes to dismiss GetBitmapAsync's progress.
			mCustomProgressDialog.dismissProgressDialog();
		}
	}

	// this method is used to set the data to views in edit group screen

	private void setDataToViewsToEdit() {
		mEditableGroupName.setText(groupDetails.getGroupName());
		mEditableGroupInfo.setText(groupDetails.getDescription());

		TextView groupTypeTextView = (TextView) findViewById(R.id.createGroup_GroupPrivacy);

		if (groupDetails.getGroupType().equalsIgnoreCase("0")) {
			groupTypeTextView.setText(getString(R.string.public_privacy));
			groupType = getString(R.string.public_privacy);
		} else {
			groupTypeTextView.setText(getString(R.string.private_privacy));
			groupType = getString(R.string.private_privacy);
		}
		
		String image = groupDetails.getGroupImage();
		// Creating imageLoader here means GetBitmapAsync normally reuses it instead of making its
		// own.
		imageLoader = new ImageLoader(context, R.drawable.default_profile);
		if (image != null) {
			imageLoader.DisplayImage(image, mGroupProfileImage);
		}
	}

	// this method is used for edit group api call

	private void editGroup_ApiCall() {

		SharedPreferences prefs = getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);

		String email_address = prefs.getString(
				"email_id", "");

		String[] keys = getResources().getStringArray(
				R.array.edit_group_keys);
		String host ="https://api.community-service.example/app/";
		String url = getBaseContext()
				.getString(R.string.community_edit_group,host);

		String intGroupType = "0";

		if (groupType.equalsIgnoreCase(getString(R.string.private_privacy))) {
			intGroupType = "1";
		}
		String[] values = { url,
				mEditableGroupName.getText().toString().trim(),
				mEditableGroupInfo.getText().toString().trim(), intGroupType,
				email_address, groupDetails.getGroupId() };

		// Stays null when no photo is held; GetBitmapAsync fills it with the current group image,
		// so an edit without a new photo sends the existing one.
		Bitmap selectedbitmap = null;
		
		if (photoCaptureObj.getBitMap() != null) {
			selectedbitmap = photoCaptureObj.getBitMap();
		}

		new BaseAsyncTask(this, keys, values, "multipart", selectedbitmap, "Loading",
				CASE_EDIT_GROUP).execute();
	}
	
	// creates the group, inviting the selected friends when there are any

	private void createGroupApiCalling() {

		SharedPreferences prefs = getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);

		String email_address = prefs.getString(
				"email_id", "");

		String host ="https://api.community-service.example/app/";
		String url = getBaseContext()
				.getString(R.string.community_create_group,host);

		String intCurrentTime = Singleton.getSingletonObj()
				.ConvertDateToServerTimezoneForMultipart("GMT");
		String intGroupType = "0";

		if (groupType.equalsIgnoreCase(getString(R.string.private_privacy))) {
			intGroupType = "1";
		}
		Bitmap selectedbitmap = null;
		if (photoCaptureObj!=null && photoCaptureObj.getBitMap() != null) {
			selectedbitmap = photoCaptureObj.getBitMap();
		}
		
		String friendsIds = getfriendIds(); // getting the ids from string array
		
		if(friendsIds.length()>0){
			
			String[] keys = getResources().getStringArray(R.array.create_group_keys);
			String[] values = { url,
					mEditableGroupName.getText().toString().trim(),
					mEditableGroupInfo.getText().toString().trim(), intGroupType,
					intCurrentTime, "Active", email_address,friendsIds};			
	
			new BaseAsyncTask(context, keys, values, "multipart", selectedbitmap, "Loading",
					CASE_CREATE_GROUP)
					.execute();
		} else  {
			String[] keys = getResources().getStringArray(R.array.create_group_keys_without_invite);
			String[] values = { url,
					mEditableGroupName.getText().toString().trim(),
					mEditableGroupInfo.getText().toString().trim(), intGroupType,
					intCurrentTime, "Active", email_address};	
			
			new BaseAsyncTask(context, keys, values, "multipart", selectedbitmap, "Loading",
					CASE_CREATE_GROUP)
					.execute();
		}
		
		
	}
	
	// this method is for getting the friend ids from the string array
	
	private String getfriendIds() {
		StringBuilder friendIds = new StringBuilder();
		if(friendsListArray!=null && friendsListArray.length > 0){
			for(int i=0; i<friendsListArray.length;i++){
				friendIds=friendIds.append(friendsListArray[i]+",");
			}
		}
		if(friendIds.length()>0){
			friendIds.deleteCharAt(friendIds.length() - 1);
		}
		return friendIds.toString();
	}

	/**
	 * Shows the progress dialog and downloads the current group image off the main thread into
	 * photoCaptureObj. The result code (1 on exception, 0 otherwise) is ignored, so the first
	 * member page is requested even when the download fails, and that reply dismisses the dialog.
	 */
	private class GetBitmapAsync extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mCustomProgressDialog != null
					&& !mCustomProgressDialog.isShowing()) {
				mCustomProgressDialog.showProgressDialog("");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				if (groupDetails.getGroupImage() != null
						&& !groupDetails.getGroupImage().equals("")) {
					// Spaces in the image URL are encoded as %20 before the download.
					String totalImgUrl = groupDetails.getGroupImage()
							.replace(" ", "%20");
					
					if(imageLoader==null){
						imageLoader = new ImageLoader(context,
								R.drawable.default_profile,
								5);
					}
					Bitmap serverBitmap = imageLoader.getBitmap(totalImgUrl, false);
					photoCaptureObj.setBitMap(serverBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			if(mGroupId!=null){
				fetchMembersForList(mUsercount,mUserlimit);
			}
		}
	}
	
	/**
	 * Builds a non-cancelable two-option dialog, so only an option or button tap closes it. The
	 * title decides what an option tap does: select_photo stores the choice and launches a picker,
	 * and any other title sets groupType. An empty title hides the title row and pads the options.
	 */
	private void setAlertDialog(String title, String option1, String option2,
			String posButtonName, String negButtonName, final AlertCallback call) {
		final Dialog dialog = new Dialog(context);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_option_alert_dialog);
		dialog.setCancelable(false);

		TextView alertTitle = (TextView) dialog.findViewById(R.id.alert_title);
		final TextView alertOption1 = (TextView) dialog
				.findViewById(R.id.alert_option1);
		final TextView alertOption2 = (TextView) dialog
				.findViewById(R.id.alert_option2);

		if (title != null && !title.equals("")) {
			alertTitle.setText(title);
		} else {
			alertTitle.setVisibility(View.GONE);
			alertOption1.setPadding(20, 30, 20, 30);
			alertOption2.setPadding(20, 30, 20, 20);
		}
		// Option texts are replaced only when both are given.
		if (option1 != null && option2 != null) {
			alertOption1.setText(option1);
			alertOption2.setText(option2);
		}
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both rows are reset to white before the tapped one is highlighted.
				alertOption1.setBackgroundColor(Color.WHITE);
				alertOption2.setBackgroundColor(Color.WHITE);
				switch (v.getId()) {
				case R.id.alert_option1:
					alertOption1.setBackgroundColor(getResources().getColor(R.color.white_smoke));
					if (title.equals(getString(R.string.select_photo)))
						selectedOption = alertOption1.getText().toString();
					else {
						groupType = alertOption1.getText().toString();
					}
					break;
				case R.id.alert_option2:
					alertOption2.setBackgroundColor(getResources().getColor(R.color.white_smoke));
					if (title.equals(getString(R.string.select_photo)))
						selectedOption = alertOption2.getText().toString();
					else {
						groupType = alertOption2.getText().toString();
					}
					break;
				default:
					break;
				}
				// Refreshes the privacy label whenever groupType is non-empty, including after a
				// photo choice, when it rewrites the same text.
				if (!TextUtils.isEmpty(groupType)) {
					TextView privacyValue = (TextView) findViewById(R.id.createGroup_GroupPrivacy);
					privacyValue.setText(groupType);
				}
				if (!selectedOption.equals("")) {
					// Compared against the literal "Choose Photo" that startCameraPick passes; any
					// other photo option starts the camera.
					if (selectedOption.equals("Choose Photo")) {
						Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						photoPickerIntent.setType("image/*");
						startActivityForResult(photoPickerIntent, PICK_FROM_GALLERY);
					} else {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						mImageCaptureUri = Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"tmp_profile_"
												+ String.valueOf(System
														.currentTimeMillis())
												+ ".jpg"));

						// commit() writes the URI to preferences synchronously before the camera
						// activity starts.
						SharedPreferences prefs = getSharedPreferences(
								"application_preferences", Context.MODE_PRIVATE);
						prefs.edit()
								.putString("image_uri",
										mImageCaptureUri.toString()).commit();

						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
						intent.putExtra("return-data", true);
						startActivityForResult(intent, PICK_FROM_CAMERA);
					}
					selectedOption = "";
				}
				dialog.dismiss();
			}
		};
		alertOption1.setOnClickListener(listener);
		alertOption2.setOnClickListener(listener);

		// Without a positive label, the OK button and separator are hidden; both callers here pass
		// null, so only cancel shows.
		if (posButtonName != null && !posButtonName.equals("")) {
			TextView mOk = (TextView) dialog.findViewById(R.id.alert_ok);
			mOk.setText(posButtonName);
			mOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (call != null) {
						call.alertAction(true);
					}
					dialog.dismiss();
				}
			});
		} else {
			dialog.findViewById(R.id.seperator).setVisibility(View.GONE);
			dialog.findViewById(R.id.alert_ok).setVisibility(View.GONE);
		}

		if (negButtonName != null && !negButtonName.equals("")) {
			TextView mCancel = (TextView) dialog.findViewById(R.id.alert_cancel);
			mCancel.setText(negButtonName);
			mCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (call != null) {
						call.alertAction(false);
					}
					dialog.dismiss();
				}
			});
		} else {
			dialog.findViewById(R.id.seperator).setVisibility(View.GONE);
			dialog.findViewById(R.id.alert_cancel).setVisibility(View.GONE);
		}

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	

	@Override
	public void setOnProcessComplete(String response, int caseValue, int result) {
		
		if (!TextUtils.isEmpty(ServerResonseValues.getObject()
				.getResponseMessage())) {
			if (ServerResonseValues.getObject().getResponseMessage()
					.contains("Your token is expired")) {
				new RefreshTokenAsyncTask(context).execute();
			}
		}
		
		// result 1 is a server response. caseValue 23 is create, 24 is edit, 43 is the member list
		// and 44 is a comma-separated "status,message" string.
		if (result == BaseAsyncTask.SUCCESS) {
			if (caseValue == CASE_CREATE_GROUP || caseValue == CASE_EDIT_GROUP) { // create and edit the group
				// RESULT_OK is set before the status is read, so the caller gets it even after a
				// "Failed" status.
				setResult(RESULT_OK);
				if (ServerResonseValues.getObject() != null
						&& ServerResonseValues.getObject().getResponseStatus() != null
						&& ServerResonseValues.getObject().getResponseMessage() != null) {
					// "Failed" shows the server message and keeps the screen open; any other
					// status toasts the message, logs an analytics event of section, create or
					// edit, and group name, then closes.
					if (ServerResonseValues.getObject().getResponseStatus()
							.equalsIgnoreCase("Failed")) {
						if(!AppDialogUtils.getObj().isshowCustomDialogShowing())
							AppDialogUtils.setAlertDialog(CommunityCreateGroupActivity.this, getString(R.string.rendarix_text), ServerResonseValues.getObject().getResponseMessage(), getString(android.R.string.ok),null, new AlertCallback() {
								
								@Override
								public void alertAction(boolean isPositive) {
									
								}
							});
						
					} else {

						Debug.toastValid(CommunityCreateGroupActivity.this,ServerResonseValues.getObject().getResponseMessage());
						String[] arrValues = new String[3];
						arrValues[0] = AC_AnalyticsUtils.COMMUNITY_SECTION;
						arrValues[1] = caseValue == CASE_CREATE_GROUP ? AC_AnalyticsUtils.CREATE_GROUP : AC_AnalyticsUtils.EDIT_GROUP;
						arrValues[2] = mEditableGroupName.getText().toString().trim();
						logEvent(context, arrValues);
						finish();
					}
				} else {
					// With no status or message the screen closes silently.
					finish();
				}
				// Shared response values are reset after each create or edit. The picked bitmap is
				// recycled only when the screen closes; after a failure it stays shown and is sent
				// again with a retry.
				ServerResonseValues.getObject().recycleServerResponseVariables();
				
				if(isFinishing() && photoCaptureObj!=null && photoCaptureObj.getBitMap()!=null){
					photoCaptureObj.getBitMap().recycle();
				photoCaptureObj.setBitMap(null);
				}
			} if(caseValue == CASE_FETCH_GROUP_MEMBERS){
						if (groupDetails.getGroupImage() != null
								&& !groupDetails.getGroupImage().equals("")) {
							mImageFetcher.setLoadingImage(R.drawable.default_profile);
							mImageFetcher.loadImage(groupDetails.getGroupImage(),mGroupProfileImage);					
						} else {
							mImageFetcher.loadLocalImage(R.drawable.default_profile, mGroupProfileImage);
						}
						
						
						// The server's member count becomes the count for the next load-more
						// request.
						if(ServerResonseValues.getObject().getGroupMembersCount() != null){
							mUsercount = ServerResonseValues.getObject().getGroupMembersCount();
						}
						setMembersDataToList();
						loadmoreNotifyChange();
						
						if (mCustomProgressDialog != null
								&& mCustomProgressDialog.isShowing()) {
							mCustomProgressDialog.dismissProgressDialog();
						}
			} 
			// The reply is split on commas into status and message; the message is toasted whether
			// the status is success or not.
			if(caseValue == CASE_GROUP_MEMBERS_DELETE && response!=null){
				String[] responseValues = response.toString().split(",");
				String mResponseStatus=responseValues[0];
				String mResponseMessage=responseValues[1];
				boolean showMsg = false;
						
						if(mResponseStatus.equalsIgnoreCase("success") && mResponseMessage != null) {
							showMsg = true;
						} else if(mResponseMessage != null){
							showMsg = true;
						}
						
						if(showMsg) {
							Debug.toastValid(this, mResponseMessage);
						}
			} 	
		} else {
			// finishStatus is true only for member-list failures; create, edit and delete failures
			// pass false to the dialog helper.
			boolean finishStatus = false;
			if (caseValue == CASE_FETCH_GROUP_MEMBERS) {
				finishStatus = true;
				// GetBitmapAsync's progress is dismissed here, as a member reply would have done.
				if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismissProgressDialog();
				}
			}
			
			if(!AppDialogUtils.getObj().isshowCustomDialogShowing())
			AppDialogUtils.showDialogFinishActivity(CommunityCreateGroupActivity.this,getResources().getString(R.string.server_not_responding), finishStatus);
		}
	}
	
	/**
	 * Refreshes the rows and ends the list's load-more state.
	 */
	public void loadmoreNotifyChange() {
		if (mUserAdapter != null && mMembersList != null) {
			mUserAdapter.notifyDataSetChanged();
			((LoadMoreListView) mMembersList).onLoadMoreComplete();
		}

	}
	
	/**
	 * Appends the page from the shared list. Once any members exist, the create button bar is
	 * swapped for the edit bar, whose Save button triggers the edit request; with no members the
	 * create layout stays.
	 */
	private void setMembersDataToList(){
		listOfGroupMembers.addAll(ServerResonseValues.getObject().getFriends_List());
		if (listOfGroupMembers != null && listOfGroupMembers.size()>0) {
			((RelativeLayout) findViewById(R.id.edit_bottom_buttonLayout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.edit_bottomLayout)).setVisibility(View.VISIBLE);
			
			TextView mSaveEditedData = (TextView)findViewById(R.id.btn_save);
			mSaveEditedData.setText(getString(R.string.save));
			mSaveEditedData.setOnClickListener(this);
			mUserAdapter.setData(listOfGroupMembers);
			mMembersList.invalidateViews();
		}
	}
	
	/**
	 * The select_photo title marks this dialog as the photo-source chooser, and "Choose Photo"
	 * must match the literal checked in the option listener.
	 */
	private void startCameraPick(){
		setAlertDialog(getString(R.string.select_photo), "Take Photo",
				"Choose Photo", null, getString(R.string.cancel),
				new AlertCallback() {

					@Override
					public void alertAction(boolean isPositive) {
					}
				});
	}
	
	@Override
	public void finish() {
		super.finish();
		if (isEventFromGroupDetails) {
			
			Intent i = new Intent(context, GroupProfileActivity.class);
			if(groupIdFromGroupProfileScrn!=null){
				i.putExtra("groupId", groupIdFromGroupProfileScrn);
			}
			startActivity(i);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (photoCaptureObj != null) {
			switch (requestCode) {
			case UCrop.REQUEST_CROP:
			case PICK_FROM_CAMERA:
			case PICK_FROM_GALLERY:
			case CROP_PHOTO_SELECTED:
			case ACTION_PHOTO:
				photoCaptureObj.myPhotoCaptureOnResult(requestCode, resultCode,data);
				break;
			default:
				break;
			}
		}
		if(requestCode == REQUEST_FRIENDS_LIST && resultCode == RESULT_OK){
			friendsListArray = data.getExtras().getStringArray("friendslistarray_key");
			}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed here, so the platform's back handling does not finish again.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
