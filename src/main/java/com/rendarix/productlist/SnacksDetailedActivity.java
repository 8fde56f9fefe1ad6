/*
 * Shows one day's products for a product type as expandable groups, lets the user mark products as
 * taken, add, rename or delete custom products, and sends the final selection to the server as
 * that day's log. onCreate reads the intent bundle, init builds the shared maps and lists and
 * binds them to the adapter, and Fetching_Products_Async then fills those same objects from the
 * server. storeLoggedData groups the already-taken products by category, and onChildClick keeps
 * that map and two change lists in step as the user toggles items. The finish button turns the
 * selection into two strings that LogSnackProducts_AsyncTask sends. Every network task reads its
 * outcome from the ServerResonseValues singleton in its onPost step and recycles it afterwards.
 */
package com.rendarix.productlist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.adapter.SnacksDetailedAdapter;
import com.rendarix.community.TagConstants;
import com.rendarix.network.ConnectionManager;
import com.rendarix.network.SaxHandler;
import com.rendarix.network.SaxHandlerDailyLog;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.StringUtils;
import com.rendarix.view.CustomProgressDialog;
import com.rendarix.view.RefreshTokenAsyncTask;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SnacksDetailedActivity extends SuperActivity implements TagConstants,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener, View.OnClickListener,
		ExpandableListView.OnChildClickListener {

	/**
	 * Bound to the expandable list in initViews and notified after each change to the shared
	 * product collections.
	 */
	private SnacksDetailedAdapter mFoodSuggestionLogsAdapter;
	private ExpandableListView mExpandableView;
	private String mTitle, mSubTitle;
	private String mResponseMessage;
	private Button mButtonLog;
	/**
	 * Position of the last expanded group, starting at 0, used to keep only one group open.
	 */
	private int previousItem;

	private LogSnackProducts_AsyncTask mLogSnackProducts_asyncTask;
	private Fetching_Products_Async mFetchingProductsAsync;

	private static int CHALLENGE_14 = 2;
	private CustomProgressDialog mCustomProgressDialog = null;

	// variable to check whether adapter is already re-expanded
	private boolean isExpandCalled;
	private boolean isSnacksClear;
	private boolean isFoodSuggestionsView, isDataChanged;

	/**
	 * Maps each group id to its category name; storeLoggedData uses it to key the selected map by
	 * name.
	 */
	private HashMap<String, String> mProductsNameIdPair = null;
	/**
	 * Group ids in the order used for group positions, with id "5" moved to the end after each
	 * fetch.
	 */
	private ArrayList<String> mIdsList = null;

	private boolean isFromDailyLog, isDailyLogFromFeed;
	private boolean isUpdatedDailyLog;
	/**
	 * Category name to the products currently marked taken in that category; the finish button
	 * builds the request from it.
	 */
	private HashMap<String, ArrayList<Product>> mHashMapSelectedList;
	/**
	 * Products turned on during this visit that were not taken when loaded;
	 * mArrayListUnSelectedProducts holds the reverse, and the finish button is enabled only while
	 * either list has entries.
	 */
	private ArrayList<Product> mArrayListSelectedProducts;
	private ArrayList<Product> mArrayListUnSelectedProducts;

	private String mProductType;
	/**
	 * Group id to that group's products, filled by the fetch and changed in place by toggles,
	 * adds, renames and deletes.
	 */
	private HashMap<String, ArrayList<Product>> mProductValueMap;

	private String mChallengeIdResponse = null;
	private String mChallengeId = "", mItemName = null;
	private String mUserEmailAddress;
	private String mFeedUserUID;
	private String mFeedUserDayId;
	private String mFeedUserChallengeId;
	private String mFinalSelectedItemTypes = "";
	private String mFinalSelectedProducts = "";
	private String mSuccess;
	/**
	 * Every fetched group id joined with commas, in server order, sent as the last value of the
	 * logging request.
	 */
	private String mDeletedIds;
	private boolean isEditLog;
	private String mUserId;
	private static final int PRODUCT_CREATE = 6;
	private static final int PRODUCT_EDIT = 7;
	private static final int PRODUCT_DELETE = 8;

	/**
	 * Set by updateProductsBackgroundProcess only when the response held a comma, and read in
	 * Update_Product_AsyncTask's onPostExecute to choose between renaming and removing the
	 * product.
	 */
	private int mCalledApiType;

	/**
	 * Reads the bundle before init so that the title, sub title and feed flag are set when
	 * initViews uses them. The fetch then starts at once. A missing bundle leaves every string
	 * field null, and those values are later formatted into the request URL.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_suggestion_details);
		// getting intent
		Bundle mBundle = getIntent().getBundleExtra("BUNDLE");
		if (mBundle != null) {
			String mScreen = mBundle.getString("screenFrom");
			if (mScreen != null && mScreen.equalsIgnoreCase(StringUtils.FOOD_SUGGESTIONS_SCREEN))
				isFoodSuggestionsView = true;
			mProductType = mBundle.getString("productType");
			mFeedUserDayId = mBundle.getString("dayId");
			mChallengeId = mBundle.getString("challengeId");
			isFromDailyLog = mBundle.getBoolean("isFromDailyLog");
			mUserId = mBundle.getString("feedUserId");
			mTitle = mBundle.getString("TITLE");
			mSubTitle = mBundle.getString("SUB_TITLE");
			isEditLog = mBundle.getBoolean("EDIT_LOGS");
			isDailyLogFromFeed = mBundle.getBoolean("DAILYLOGFEED");
		}

		// init has to run before the fetch task, because the fetch fills collections that init
		// creates, and the task's onPreExecute needs the progress dialog that initViews creates.
		init();
		mFetchingProductsAsync = new Fetching_Products_Async();
		mFetchingProductsAsync.execute();

	}

	/**
	 * Needs init's collections to exist already: setLogButtonStatus reads the change lists, and
	 * the adapter is given the product map, name map and id list while they are still empty.
	 */
	private void initViews() {
		mCustomProgressDialog = new CustomProgressDialog(this, mProgressCancelListener);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		LinearLayout mLinearHeader = (LinearLayout) findViewById(R.id.header);
        initToolbar();
		customizeToolbar(getString(R.string.icon_left_arrow),mTitle,"",false,View.VISIBLE);

		TextView mainTitle = (TextView) findViewById(R.id.textview_title);
		mainTitle.setText(mSubTitle);

		mButtonLog = (Button) findViewById(R.id.btn_submit);
		mButtonLog.setText(getResources().getString(R.string.finish));
		mButtonLog.setOnClickListener(this);
		setLogButtonStatus();
		mExpandableView = (ExpandableListView) findViewById(R.id.foodSuggestionExpanView);
		mFoodSuggestionLogsAdapter = new SnacksDetailedAdapter(this, mProductValueMap, mProductsNameIdPair,
				mIdsList, isDailyLogFromFeed);
		mExpandableView.setAdapter(mFoodSuggestionLogsAdapter);
		mExpandableView.setOnGroupClickListener(this);
		mExpandableView.setOnGroupExpandListener(this);
		mExpandableView.setOnChildClickListener(this);

	}

	/**
	 * The progress dialog's called-api code tells which task to cancel. CASE_FOODITEMS_FETCH is
	 * the fetch, which leaves the screen because it has no data. CASE_FOODITEMS_LOG is the logging
	 * call, which keeps the screen open.
	 */
	DialogInterface.OnCancelListener mProgressCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			int requestedCancelApi = mCustomProgressDialog.getCalledApi();
			switch (requestedCancelApi) {
				// fetching products
				case CASE_FOODITEMS_FETCH:
					if (mFetchingProductsAsync != null)
						mFetchingProductsAsync.cancel(true);
					finish();
					break;
				// logging snacks
				case CASE_FOODITEMS_LOG:
					if (mLogSnackProducts_asyncTask != null) {
						mLogSnackProducts_asyncTask.cancel(true);
						mLogSnackProducts_asyncTask = null;
					}
					break;
			}
		}
	};

	/**
	 * Creates the collections before initViews, so that the button state check and the adapter
	 * never see null.
	 */
	private void init() {
		mProductsNameIdPair = new HashMap<String, String>();
		mIdsList = new ArrayList<String>();
		mHashMapSelectedList = new HashMap<String, ArrayList<Product>>();
		mProductValueMap = new HashMap<String, ArrayList<Product>>();
		mArrayListSelectedProducts = new ArrayList<Product>();
		mArrayListUnSelectedProducts = new ArrayList<Product>();
		initViews();
	}

	/**
	 * The button stays disabled until at least one product differs from its loaded state. Tapping
	 * a product on and then off again empties both lists, which disables the button again.
	 */
	private void setLogButtonStatus() {
		if (mArrayListUnSelectedProducts.size() == 0 && mArrayListSelectedProducts.size() == 0) {
			mButtonLog.setEnabled(false);
			mButtonLog.setBackgroundResource(R.drawable.footer_button_disable);
		} else {
			mButtonLog.setEnabled(true);
			mButtonLog.setBackgroundResource(R.drawable.footer_button_bg);
		}
	}

	// Fetching products which are already logged. (already selected values from data base)
	private void fetchProductdoInBackground() throws IOException, ParseException, ParserConfigurationException,
			SAXException {

		// Clears the singleton's generic product list so that data from an earlier screen does not
		// mix with this response.
		if (ServerResonseValues.getObject().getGeneric_product_Listdata() != null
				&& ServerResonseValues.getObject().getGeneric_product_Listdata().size() > 0)
			ServerResonseValues.getObject().getGeneric_product_Listdata().clear();

		String host = "https://api.backend.example/service/";
		String url = getString(R.string.generic_products_url, host, mUserId, mChallengeId,
				mFeedUserDayId, mProductType);
		Log.e("Url", url);
		SaxHandlerDailyLog mHandler = new SaxHandlerDailyLog();
		// Runs synchronously on the background thread, so the handler's getters can be read as
		// soon as it returns.
		ConnectionManager.openConnectionAndParse(url, mHandler, SOCKET_TIMEOUT_1, this, true);

		// These collections are cleared and refilled in place rather than reassigned, so the map
		// and list objects handed to the adapter in initViews stay the ones that hold the data.
		mProductValueMap.clear();
		mProductsNameIdPair.clear();
		mIdsList.clear();
		mProductValueMap.putAll(mHandler.getProductsMapList());
		mProductsNameIdPair.putAll(mHandler.getmProductsCategoryInfoMap());
		mIdsList.addAll(mHandler.getmListMapKeys());
		mDeletedIds = "";
		// Joins the ids in server order before the reordering below. For example, ids 1, 5 and 7
		// become "1,5,7," and then "1,5,7" after trimData.
		for (String id : mIdsList) {
			mDeletedIds = mDeletedIds + id + ",";
		}

		if (mDeletedIds.endsWith(",")) {
			mDeletedIds = trimData(mDeletedIds, ",");
		}

		// ///////////////moving create option to last position .////////////////////////
		if (mIdsList != null && mIdsList.size() > 0) {
			// Only the first "5" is moved. For example, [5, 2, 3] becomes [2, 3, 5], which puts
			// that group last in position order.
			int customProIndex = mIdsList.indexOf("5");
			if (customProIndex != -1) {

				String customProId = mIdsList.get(customProIndex);
				//remove from existing position and adding to last position. 
				mIdsList.remove(customProIndex);
				mIdsList.add(customProId);
			}
		}
	}

	/**
	 * Expands or collapses the group itself and scrolls to it. When a group expands, onGroupExpand
	 * closes the one that was open before.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else {
			parent.expandGroup(groupPosition);
		}
		parent.smoothScrollToPosition(groupPosition);

		if (isExpandCalled) {
			isExpandCalled = false;
		}
		// Returning true marks the click as handled, so the list does not toggle the group a
		// second time on its own.
		return true;
	}

	/**
	 * Keeps one group open at a time. For example, with group 0 open, expanding group 2 collapses
	 * group 0 and sets previousItem to 2. Collapsing a group that is already closed changes
	 * nothing.
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		mExpandableView.setSelection(groupPosition);
		isExpandCalled = true;
		if (groupPosition != previousItem)
			mExpandableView.collapseGroup(previousItem);
		previousItem = groupPosition;
	}

	/**
	 * Drops the last character whatever the second argument is, so callers first check endsWith.
	 * For example, "1,5," becomes "1,5", and an empty string is returned unchanged.
	 */
	private String trimData(String data, String character) {
		return data.length() > 0 ? data.substring(0, data.length() - 1) : data;
	}

	/**
	 * Runs only with a network connection and only after a fetch has filled the group map and the
	 * id list. With no selection left, it asks the user before sending an empty log.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_submit:
				if (Singleton.getSingletonObj().networkStatus(SnacksDetailedActivity.this)) {

					// Before a successful fetch the collections are empty, so tapping the button
					// does nothing.
					if (validateProductsBeforeApiCall(mProductValueMap, mIdsList)) {
						mFinalSelectedProducts = "";
						mFinalSelectedItemTypes = "";
						// Both strings walk the same keySet in HashMap order, so the nth
						// comma-separated part of each belongs to the same category. For example,
						// group A with p1 and p2 of type 3 and group B with p3 of type 4 give
						// products "p1;p2,p3" and types "3,4".
						for (String key : mHashMapSelectedList.keySet()) {

							ArrayList<Product> listProducts = mHashMapSelectedList.get(key);

							for (Product product : listProducts) {
								mFinalSelectedProducts = mFinalSelectedProducts + product.getProductId() + ";";
								// Only the type this group last added is compared, so each group
								// adds its own type once, even when an earlier group's holds it.
								if (!("," + mFinalSelectedItemTypes).endsWith("," + product.getProductCatTypeId()))
									mFinalSelectedItemTypes = mFinalSelectedItemTypes + product.getProductCatTypeId();
							}
							if (mFinalSelectedProducts.endsWith(";")) {
								mFinalSelectedProducts = trimData(mFinalSelectedProducts, ";");
							}
							// Adds the group separators; the trailing comma left after the last
							// group is cut off below.
							mFinalSelectedItemTypes = mFinalSelectedItemTypes + ",";
							mFinalSelectedProducts = mFinalSelectedProducts + ",";
						}

						if (mFinalSelectedItemTypes.endsWith(",")) {
							mFinalSelectedItemTypes = trimData(mFinalSelectedItemTypes, ",");
						}

						if (mFinalSelectedProducts.endsWith(",")) {
							mFinalSelectedProducts = trimData(mFinalSelectedProducts, ",");
						}

						// An empty types string means no category holds a taken product.
						if (mFinalSelectedItemTypes == null || mFinalSelectedItemTypes.length() <= 0) {

							AlertDialog.Builder builder = new AlertDialog.Builder(SnacksDetailedActivity.this);
							builder.setTitle(R.string.alert_title);
							builder.setMessage(R.string.message_empty_products_tobe_loging)
									.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											// Records that the log was cleared, so refreshHome
											// reports SNACKS_CLEARED after a successful send of
											// empty strings.
											isSnacksClear = true;
											mFinalSelectedItemTypes = "";
											mFinalSelectedProducts = "";

											mLogSnackProducts_asyncTask = new LogSnackProducts_AsyncTask();
											mLogSnackProducts_asyncTask.execute();
										}
									})

									.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
							AlertDialog dialog = builder.create();
							dialog.show();

						} else {
							mLogSnackProducts_asyncTask = new LogSnackProducts_AsyncTask();
							mLogSnackProducts_asyncTask.execute();
						}

					}

				} else {
					if (!AppDialogUtils.getObj().isshowCustomDialogShowing()){
					AppDialogUtils.setAlertDialog(SnacksDetailedActivity.this, getString(R.string.rendarix_text),
							getString(R.string.no_network_info), getString(android.R.string.ok), null,
							new AlertCallback() {

								@Override
								public void alertAction(boolean isPositive) {
								}
							});
					}

				}
				break;
		}

	}

	/**
	 * Returns true only when both the map and the id list are non-null and non-empty.
	 */
	private boolean validateProductsBeforeApiCall(HashMap<String, ArrayList<Product>> mapVal, ArrayList<String> idsList) {

		if (mapVal != null && mapVal.size() > 0 && idsList != null && idsList.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Rebuilds the selection from the fetched data, keeping only products whose hasTaken is
	 * "true", under the category name of their group id. onChildClick looks groups up by the
	 * adapter's group value, so both must produce the same strings for toggles to reach these
	 * lists.
	 */
	private void storeLoggedData() {

		mHashMapSelectedList.clear();
		Product product;
		ArrayList<Product> list;
		for (String key : mProductValueMap.keySet()) {

			list = mProductValueMap.get(key);
			for (int i = 0; i < list.size(); i++) {
				product = list.get(i);
				// The check ignores case, so "TRUE" also counts as taken.
				if (product.getHasTaken().equalsIgnoreCase("true")) {
					String categoryName = mProductsNameIdPair.get(key);
					Log.e("Product Nam == ", categoryName + "  --  " + product.getProductName());
					ArrayList<Product> mProductArrayList = mHashMapSelectedList.get(categoryName);

					if (mProductArrayList == null) {
						mProductArrayList = new ArrayList<Product>();
						mProductArrayList.add(product);
						mHashMapSelectedList.put(categoryName, mProductArrayList);
					} else {
						mProductArrayList.add(product);
					}
				}
			}

		}

	}

	/**
	 * Toggles are allowed only for the user's own log while edit mode is on. The "add new item"
	 * row is recognised by its text and opens the create dialog instead of toggling.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

		// Edit should be done if the log is from logged user , not a feed.
		if (!isDailyLogFromFeed) {
			// Edit mode should be accesible only if the edit mode is true.
			if (isEditLog) {

				TextView child = view.findViewById(R.id.foodSuggestionChildText);
				if (child.getText().toString()
						.equalsIgnoreCase(getResources().getString(R.string.add_new_item))) {
					// Looks up the group's product list through mIdsList by position, so the
					// adapter's group order must match mIdsList after the "5" move.
					showItemDialog(null, PRODUCT_CREATE, mProductValueMap.get(mIdsList.get(groupPosition)));
				} else {
					// The clicked product object itself is changed, so the adapter and the product
					// map both see the new hasTaken value.
					Product mProduct = mFoodSuggestionLogsAdapter.getChild(groupPosition, childPosition);
					CheckBox childCheckBox = (CheckBox) view.findViewById(R.id.checkbox_log);
					String mKeyForHashMap = mFoodSuggestionLogsAdapter.getGroup(groupPosition);
					ArrayList<Product> mTempLogGroups = mHashMapSelectedList.get(mKeyForHashMap);

					// Unticking removes the product from its category, and the category is dropped
					// once it is empty. A product ticked during this visit is simply forgotten;
					// one that was loaded as taken is recorded as unselected.
					if (mProduct.getHasTaken().equalsIgnoreCase("true")) {
						if (mTempLogGroups != null && mTempLogGroups.contains(mProduct)) {
							mTempLogGroups.remove(mProduct);
							if (mTempLogGroups.size() == 0) {
								mHashMapSelectedList.remove(mKeyForHashMap);
							}

						}

						if (mArrayListSelectedProducts.contains(mProduct)) {
							mArrayListSelectedProducts.remove(mProduct);
						} else {
							mArrayListUnSelectedProducts.add(mProduct);
						}
						childCheckBox.setButtonDrawable(R.drawable.checkbox_normal);
						mProduct.setHasTaken("false");

					} else {

						if (mTempLogGroups != null) {
							mTempLogGroups.add(mProduct);
						} else {
							mTempLogGroups = new ArrayList<Product>();
							mTempLogGroups.add(mProduct);
							mHashMapSelectedList.put(mKeyForHashMap, mTempLogGroups);
						}

						childCheckBox.setButtonDrawable(R.drawable.checkbox_blue_active);
						mProduct.setHasTaken("true");

						// Mirror of the branch above. For example, a loaded product that is
						// unticked and then ticked again ends with both change lists empty.
						if (mArrayListUnSelectedProducts.contains(mProduct)) {
							mArrayListUnSelectedProducts.remove(mProduct);
						} else {
							mArrayListSelectedProducts.add(mProduct);
						}
					}
					setLogButtonStatus();
				}
			} else {
				Debug.toastValid(SnacksDetailedActivity.this,
						getResources().getString(R.string.edit_log_toast));

			}
		}
		// Returning false leaves the list's own child-click handling in place.
		return false;
	}

	/**
	 * Sets the user id to "1" so that the comparator sorts the new product by name, since only "0"
	 * makes a pair compare equal.
	 */
	private Product getCreatedCustomProduct(String pId, String pName, String categoryId) {
		Product mAddedProduct = new Product();
		mAddedProduct.setProductId(pId);
		mAddedProduct.setProductName(pName);
		mAddedProduct.setProductCatTypeId(categoryId);
		mAddedProduct.setHasTaken("false");
		mAddedProduct.setUserId("1");
		return mAddedProduct;
	}

	/**
	 * A result of 1 means the background call threw an exception, and a dialog reports that the
	 * server is not responding. Otherwise, on success, the new product is appended to the group's
	 * list and the list is re-sorted. A failure with a message shows a non-cancelable alert whose
	 * OK closes the screen.
	 */
	private void addSnackDataToServer_OnPost(Integer result, ArrayList<Product> list, String categoryId) {

		if (null != mCustomProgressDialog) {
			if (mCustomProgressDialog.isShowing()) {
				mCustomProgressDialog.dismissProgressDialog();
			}
		}
		// The token refresh starts its own task, and the response is still handled below in the
		// same call.
		if (result != 1) {
			if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
					&& ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
				new RefreshTokenAsyncTask(SnacksDetailedActivity.this).execute();
			}
			if (ServerResonseValues.getObject().getResponseStatus() != null) {
				if (ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("success")) {

					if (ServerResonseValues.getObject().getResponseMessage() != null) {
						Debug.toastValid(SnacksDetailedActivity.this, getString(R.string.item_added_successfully));
						// The product is only added locally when the server returned its id and
						// mItemName is still set.
						String addedProductId = ServerResonseValues.getObject().getCustomAddedProductId();
						if (addedProductId != null) {
							if (mItemName != null) {
								list.add(getCreatedCustomProduct(addedProductId, mItemName, categoryId));
								Collections.sort(list, myProductsComparator);
								mFoodSuggestionLogsAdapter.notifyDataSetChanged();
							}
						}

					}
				} else {
					if (ServerResonseValues.getObject().getResponseMessage() != null) {

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SnacksDetailedActivity.this);
						alertDialogBuilder.setTitle("Alert")
								.setMessage(ServerResonseValues.getObject().getResponseMessage()).setCancelable(false)
								.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// if this button is clicked, close
										// current activity
										dialog.cancel();
										SnacksDetailedActivity.this.finish();
									}
								});

						// Creating an alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();

					}
				}

				// Cleared only when a status was present. A null status leaves the singleton's
				// values as they were.
				ServerResonseValues.getObject().recycleServerResponseVariables();

			}

		} else {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing()){
			AppDialogUtils.showDialogFinishActivity(SnacksDetailedActivity.this,
					getResources().getString(R.string.server_not_responding), false);
			}
		}

	}

	/**
	 * The name is URI-encoded before it goes into the URL. mItemName must not change until onPost
	 * runs, because both this URL and the locally added product read it.
	 */
	private void addCustomProductToServerBackgroundProcess(String catTypeId) throws IOException, ParseException,
			ParserConfigurationException, SAXException {
		String email_address = getSharedPreference().getString("email_id", "");
		String host = "https://api.backend.example/service/";
		String url = getBaseContext().getString(R.string.generic_create_product_url, host, email_address,
				Uri.encode(mItemName), catTypeId);
		Log.e("Url", url);
		ConnectionManager.openConnectionAndParse(url, new SaxHandler(this), SOCKET_TIMEOUT_1, this, true);

	}

	/**
	 * Adds a product to the group whose list it was given. The list is also the one that gets the
	 * new product on success.
	 */
	public class Add_CustomProduct_Asyn extends AsyncTask<Void, Void, Integer> {
		private String categoryId;
		private ArrayList<Product> list;

		/**
		 * Takes the group's live product list, which onPost changes directly.
		 */
		Add_CustomProduct_Asyn(ArrayList<Product> list) {
			this.list = list;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// categoryId is null here only if doInBackground threw before setting it.
			addSnackDataToServer_OnPost(result, list, categoryId);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mCustomProgressDialog != null) {
				if (!mCustomProgressDialog.isShowing())
					mCustomProgressDialog.showProgressDialog("");
			}

		}

		/**
		 * categoryId is assigned here, on the background thread, and read in onPostExecute, which
		 * AsyncTask runs after doInBackground finishes.
		 */
		@Override
		protected Integer doInBackground(Void... params) {

			try {
				// categoryId is product category type id, "5" when the group has no products yet
				if (list.size() == 0) {
					categoryId = "5";
				} else {
					categoryId = list.get(0).getProductCatTypeId();
				}
				addCustomProductToServerBackgroundProcess(categoryId);
			} catch (Exception e) {
				e.printStackTrace();
				// Returns 1 on any exception, including a network or parse failure, and onPost
				// treats 1 as a server that did not respond.
				return 1;
			}
			return 0;
		}

	}

	/**
	 * Sets the result before super finishes the activity, so the caller receives it.
	 */
	@Override
	public void onBackPressed() {
		refreshHome();
		super.onBackPressed();
	}

	/**
	 * Upper-cases only the first character. For example, "apple pie" becomes "Apple pie". It needs
	 * a non-empty string, which the caller checks after trimming.
	 */
	private String formatCapsText(String txt) {
		return txt.substring(0, 1).toUpperCase() + txt.substring(1);
	}

	/**
	 * Opens one dialog for both creating and renaming. product is null for PRODUCT_CREATE and is
	 * read only in the edit paths. The dialog closes after Add in every case, including when the
	 * name is empty or there is no network.
	 */
	public void showItemDialog(final Product product, final int actionType, final ArrayList<Product> list) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(SnacksDetailedActivity.this);
		 final View view = getLayoutInflater().inflate(R.layout.snack_custom_item_dialog, null);

		// initialization
		final EditText mAddItemEditText = (EditText) view.findViewById(R.id.activity_name);
		final TextView textViewTitle = (TextView) view.findViewById(R.id.textview_alert_title);
		final TextView buttonAdd = (TextView) view.findViewById(R.id.button_add);
		final TextView buttonCancel = (TextView) view.findViewById(R.id.button_cancel);
		
		// showing dialog with mEditText to add or edit an item
		if (actionType == PRODUCT_CREATE) {
			// No prefill on create. In edit mode the current name is filled in with the cursor at
			// its end.
			textViewTitle.setText(R.string.dialog_snack_title);
		} else {
			textViewTitle.setText(R.string.dialog_custom_edit_title);
			String productName = product.getProductName();
			mAddItemEditText.setText(productName);
			if (productName != null && productName.length() > 0) {
				mAddItemEditText.setSelection(productName.length());
			}

		}
		
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		// to remove corner edges while using custom layout in alert dialog
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		buttonAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored in a field rather than a local, because the add task's background and
				// onPost steps read it later.
				mItemName = mAddItemEditText.getText().toString().trim();
				if (Singleton.getSingletonObj().networkStatus(SnacksDetailedActivity.this)) {
					if (mItemName != null && !mItemName.equalsIgnoreCase("")) {
						mItemName = formatCapsText(mItemName);
						// A rename whose name matches the old one, ignoring case, sends nothing.
						// For example, "apple" to "Apple" makes no request.
						if (actionType == PRODUCT_CREATE) {
							Add_CustomProduct_Asyn mAdd_CustomProduct_Asyn = new Add_CustomProduct_Asyn(list);
							mAdd_CustomProduct_Asyn.execute();
						} else if (!mItemName.equalsIgnoreCase(product.getProductName())) {
							Update_Product_AsyncTask mUpdateProductAsync = new Update_Product_AsyncTask(mItemName,
									product, actionType, list);
							mUpdateProductAsync.execute();
						}
					} else {
						Debug.toastValid(SnacksDetailedActivity.this,
								getString(R.string.product_validation));
					}
				} else {
					if (!AppDialogUtils.getObj().isshowCustomDialogShowing()){
						AppDialogUtils.setAlertDialog(SnacksDetailedActivity.this, getString(R.string.rendarix_text),
								getResources().getString(R.string.no_network_info), getString(android.R.string.ok),
								null, new AlertCallback() {

									@Override
									public void alertAction(boolean isPositive) {
									}
								});
					}

				}
				dialog.dismiss();
			}

		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
			// The listener is set after show, so the window exists when the keyboard mode is
			// applied on focus.
			mAddItemEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Renames or deletes one product on the server and then updates the given list in place on
	 * success.
	 */
	private class Update_Product_AsyncTask extends AsyncTask<Void, Void, Integer> {
		String pname = null;
		int actionType = 0;
		Product product;
		ArrayList<Product> list;

		Update_Product_AsyncTask(String itemName, Product product, int action, ArrayList<Product> list) {
			this.pname = itemName;
			this.actionType = action;
			this.product = product;
			this.list = list;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (mCustomProgressDialog != null) {
				if (mCustomProgressDialog.isShowing())
					mCustomProgressDialog.dismissProgressDialog();
			}

			// 0 means no exception. Success needs mSuccess to equal "success" after trimming,
			// ignoring case. A response without a comma leaves mSuccess null and takes the failure
			// toast.
			if (result == 0) {
				if (!TextUtils.isEmpty(mResponseMessage) && mResponseMessage.contains("Your token is expired")) {
					new RefreshTokenAsyncTask(SnacksDetailedActivity.this).execute();
				}
				if (mSuccess != null && mSuccess.trim().equalsIgnoreCase("success")) {
					if (mResponseMessage != null) {
						Debug.toastValid(SnacksDetailedActivity.this, mResponseMessage);
					}
					// mCalledApiType is the action of this call, since it was set in the same
					// background run that set mSuccess.
					if (mCalledApiType == PRODUCT_EDIT) {
						product.setProductName(pname);
					} else {
						// Deletion removes the product object from the group's list, which is also
						// the list held in the product map.
						list.remove(product);
					}
					Collections.sort(list, myProductsComparator);
					mFoodSuggestionLogsAdapter.notifyDataSetChanged();

				} else {
					if (mResponseMessage != null) {
						Debug.toastValid(SnacksDetailedActivity.this, mResponseMessage);
					} else {
						Debug.toastValid(SnacksDetailedActivity.this, "Please try again.");
					}

				}
			} else {
				if (!AppDialogUtils.getObj().isshowCustomDialogShowing()){
					AppDialogUtils.showDialogFinishActivity(SnacksDetailedActivity.this,
							getResources().getString(R.string.server_not_responding), false);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mCustomProgressDialog != null) {
				if (!mCustomProgressDialog.isShowing())
					mCustomProgressDialog.showProgressDialog("");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// The name is sent for both actions, but only the edit URL uses it.
				updateProductsBackgroundProcess(pname, product.getProductId(), actionType);
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			return 0;
		}
	}

	// Doing the update ,delete api calls together asynchronously 
	private void updateProductsBackgroundProcess(String productName, String productId, int actionType) throws Exception {
		// Picks the edit or delete URL by actionType. Any value other than PRODUCT_EDIT is sent as
		// a delete.
		String email_address = getSharedPreference().getString("email_id", "");
		String host = "https://api.backend.example/service/";
		StringBuffer response;
		String pname = Uri.encode(productName);
		if (actionType == PRODUCT_EDIT) {
			// Passed as the last value of the edit URL.
			String completeValue = "1";
			String url = getBaseContext().getString(R.string.generic_edit_product_url, host, email_address, pname,
					productId, completeValue);
			response = ConnectionManager.openConnectionAndParse2(url, SOCKET_TIMEOUT_1, SnacksDetailedActivity.this, true);
		} else {
			String url = getBaseContext().getString(R.string.generic_delete_product_url, host, email_address,
					productId);
			response = ConnectionManager.openConnectionAndParse2(url, SOCKET_TIMEOUT_1, SnacksDetailedActivity.this, true);
		}
		// The plain response is read as "status,message". Text after a second comma is dropped,
		// and a response with no comma, or none at all, leaves mSuccess and mResponseMessage null.
		mSuccess = null;
		mResponseMessage = null;
		if (response != null && response.toString().contains(",")) {
			String[] arr = response.toString().split(",");
			mSuccess = arr[0];
			mResponseMessage = arr[1];
			mCalledApiType = actionType;
		}

	}
 
	/**
	 * Compares products by name, ignoring case. Any pair involving a product whose user id is "0"
	 * compares equal, and any exception, such as a null field, also gives 0.
	 */
	Comparator<Product> myProductsComparator = new Comparator<Product>() {

		@Override
		public int compare(Product p1, Product p2) {

			int result = 0;

			try {

				if (p1.getUserId().equalsIgnoreCase("0") || p2.getUserId().equalsIgnoreCase("0"))
					result = 0;
				else
					result = p1.getProductName().compareToIgnoreCase(p2.getProductName());
			} catch (Exception pe) {

				System.out.println("erro: " + pe);
				result = 0;
			}

			return result;

		}

	};



	/**
	 * Returns true only for day "24" in phase 1 or day "14" in phase MAX_PHASE_ID. The stored
	 * phase defaults to 0, which always gives false.
	 */
	private boolean isLastDayForTheChallenge(String dateValue) {
		boolean isLastDay = false;
		int phaseId = getSharedPreference().getInt("phase_id", 0);
		if (phaseId == 1) {
			if (dateValue.equalsIgnoreCase("24")) {
				isLastDay = true;
			}
		} else if (phaseId == MAX_PHASE_ID) {
			if (dateValue.equalsIgnoreCase("14")) {
				isLastDay = true;
			}
		}
		return isLastDay;
	}

	/**
	 * Sends the strings built by the finish button, so it must run after onClick has set them. The
	 * user and challenge ids come from shared preferences, while the day id and product type come
	 * from the intent.
	 */
	private void loggingProductsBackgroundProcess() throws IOException, ParseException, ParserConfigurationException,
			SAXException {

		String user_Id = getSharedPreference().getString("userId", "");
		String challengeId = getSharedPreference().getString("challengeId", "0");
		String host = "https://api.backend.example/service/";
		String url = getBaseContext().getString(R.string.generic_products_snacks_logging_url, host,
				user_Id, challengeId, mFeedUserDayId,
				mFinalSelectedProducts, mFinalSelectedItemTypes, mProductType, "1", "other",
				mDeletedIds);
		Log.e("Logging ", url);
		ConnectionManager.openConnectionAndParse(url, new SaxHandler(this), SOCKET_TIMEOUT_1, SnacksDetailedActivity.this, true);

	}

	/**
	 * Sends the day's selection to the server. loggingSnackOnpost then closes the screen on
	 * success.
	 */
	private class LogSnackProducts_AsyncTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mCustomProgressDialog != null) {
				if (!mCustomProgressDialog.isShowing()) {
					// The called-api code is set before the dialog is shown, so that a cancel from
					// the dialog stops this task and keeps the screen open.
					mCustomProgressDialog.setCalledApi(CASE_FOODITEMS_LOG);
					mCustomProgressDialog.showProgressDialog("");
				}
			}

		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Returns 1 on any exception, and loggingSnackOnpost treats 1 as a server that did
				// not respond.
				loggingProductsBackgroundProcess();
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			loggingSnackOnpost(result);
		}

	}

	/**
	 * Builds the result only once per change, because it clears isDataChanged. Without a change no
	 * result is set.
	 */
	private void refreshHome() {

		if (isDataChanged) {
			isDataChanged = false;
			Intent returnIntent = new Intent();
			returnIntent.putExtra("DATA_CHANGED", true);
			returnIntent.putExtra("SNACKS_CLEARED", isSnacksClear);
			setResult(RESULT_OK, returnIntent);
		}
	}

	/**
	 * On success it shows the server message and, for product type "13" outside the food
	 * suggestions view, stores the last-day flag. It then sets the result and closes the screen.
	 * On failure it shows the message and keeps the screen open.
	 */
	private void loggingSnackOnpost(Integer result) {

		if (null != mCustomProgressDialog) {
			if (mCustomProgressDialog.isShowing()) {
				mCustomProgressDialog.dismissProgressDialog();
			}
		}
		// The token refresh runs alongside, and the response is still handled below.
		if (result != 1) {
			if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
					&& ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
				new RefreshTokenAsyncTask(SnacksDetailedActivity.this).execute();
			}
			if (ServerResonseValues.getObject().getResponseStatus() != null) {
				if (ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("success")) {

					if (ServerResonseValues.getObject().getResponseMessage() != null) {
						Debug.toastValid(SnacksDetailedActivity.this, ServerResonseValues.getObject()
								.getResponseMessage());
						// mProductType comes from the bundle and must be non-null here.
						if (!isFoodSuggestionsView && mProductType.equalsIgnoreCase("13")) {
							if (isLastDayForTheChallenge(mFeedUserDayId)) {
								/*just set a flag that the last day has been logged.*/
								getSharedPreference().edit().putBoolean("lastday_key", true).commit();
							}
						}
					}
					// isDataChanged is set before refreshHome so the RESULT_OK intent is built
					// before finish().
					isDataChanged = true;
					refreshHome();
					finish();
				} else {
					if (ServerResonseValues.getObject().getResponseMessage() != null) {
						Debug.toastValid(SnacksDetailedActivity.this, ServerResonseValues.getObject()
								.getResponseMessage());
					}
					// Cleared so that a later successful log with products is not reported as a
					// cleared log.
					isSnacksClear = false;
				}
				ServerResonseValues.getObject().recycleServerResponseVariables();
			}

		} else {
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing()){
				AppDialogUtils.showDialogFinishActivity(SnacksDetailedActivity.this,
						getResources().getString(R.string.server_not_responding), false);
			}
		}
	}

	/**
	 * Loads the day's groups and products. Its dialog code makes a cancel close the screen.
	 */
	public class Fetching_Products_Async extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mCustomProgressDialog != null) {
				if (!mCustomProgressDialog.isShowing()) {
					// CASE_FOODITEMS_FETCH lets the cancel listener stop this task and finish the
					// activity.
					mCustomProgressDialog.setCalledApi(CASE_FOODITEMS_FETCH);
					mCustomProgressDialog.showProgressDialog("");
				}
			}

		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				fetchProductdoInBackground();
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.e("Posrt ", "coming");
			fetchProductOnPost(result);
		}

		/**
		 * Dismisses the progress dialog and then handles the fetch result. A null status closes
		 * the screen through the finish dialog, and a status other than success leaves the empty
		 * list shown.
		 */
		private void fetchProductOnPost(Integer result) {
			if (null != mCustomProgressDialog) {
				if (mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismissProgressDialog();
				}
			}
			if (result != 1) {
				if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
						&& ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
					new RefreshTokenAsyncTask(SnacksDetailedActivity.this).execute();
				}
				// A cancelled fetch only clears the shared response values and touches no views.
				if (mFetchingProductsAsync != null && mFetchingProductsAsync.isCancelled()) {
					ServerResonseValues.getObject().recycleServerResponseVariables();
				} else {
					if (ServerResonseValues.getObject().getResponseStatus() != null) {
						if (ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("success")) {
							// Builds the taken-product map before the list is redrawn, so the
							// selection matches the fetched flags.
							storeLoggedData();
							if (mIdsList != null && mProductValueMap != null) {
								mFoodSuggestionLogsAdapter.notifyDataSetChanged();
							} else {
								// Showing alert with no info retrieving
								if (ServerResonseValues.getObject().getResponseMessage() != null) {
									AppDialogUtils.setAlertDialog(SnacksDetailedActivity.this,
											getString(R.string.rendarix_text),
											ServerResonseValues.getObject().getResponseMessage(),
											getString(android.R.string.ok), null, new AlertCallback() {

												@Override
												public void alertAction(boolean isPositive) {
												}
											});
								}

							}

							ServerResonseValues.getObject().recycleServerResponseVariables();

						}

					} else {
						// Passes true, unlike the log and product calls, which pass false to the
						// same dialog helper.
						if (!AppDialogUtils.getObj().isshowCustomDialogShowing())	
						AppDialogUtils.showDialogFinishActivity(SnacksDetailedActivity.this, getResources().getString(R.string.server_not_responding), true);
					}
				}

			}

		}

	}

	/**
	 * Builds the edit/delete option dialog. Option 1 opens the rename dialog and option 2 starts a
	 * delete of the product. OK and Cancel are shown only when given text, and both are passed to
	 * the callback.
	 */
	private void setAlertDialog(String title, String option1, String option2, String okText, String cancelText,
			final AlertCallback callback, final Product product, final ArrayList<Product> list) {

		final Dialog dialog = new Dialog(SnacksDetailedActivity.this);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_option_alert_dialog);
		dialog.setCancelable(false);

		// setting title based on the params
		TextView alertTitle = (TextView) dialog.findViewById(R.id.alert_title);

		final TextView alertOption1 = (TextView) dialog.findViewById(R.id.alert_option1);
		final TextView alertOption2 = (TextView) dialog.findViewById(R.id.alert_option2);

		// Without a title the header is hidden, and the options get padding that makes up for it.
		if (title != null && !title.equals(""))
			alertTitle.setText(title);
		else {
			alertTitle.setVisibility(View.GONE);
			alertOption1.setPadding(20, 30, 20, 30);
			alertOption2.setPadding(20, 30, 20, 20);
		}

		// setting option texts to the dialog
		if (option1 != null && option2 != null) {

			alertOption1.setText(option1);
			alertOption2.setText(option2);
		}

		// Highlights the tapped option and then dismisses the dialog in every case.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertOption1.setBackgroundColor(Color.WHITE);
				alertOption2.setBackgroundColor(Color.WHITE);
				switch (v.getId()) {
					case R.id.alert_option1:
						alertOption1.setBackgroundColor(getResources().getColor(R.color.white_smoke));
						showItemDialog(product, PRODUCT_EDIT, list);
						break;
					case R.id.alert_option2:
						alertOption2.setBackgroundColor(getResources().getColor(R.color.white_smoke));
						// A delete passes the current name, which only the edit URL would use.
						Update_Product_AsyncTask mUpdateProductAsync = new Update_Product_AsyncTask(product.getProductName(), product,PRODUCT_DELETE, list);
						mUpdateProductAsync.execute();
						break;
					default:
						break;
				}
				dialog.dismiss();
				
			}
		};
		alertOption1.setOnClickListener(onClickListener);
		alertOption2.setOnClickListener(onClickListener);

		// A missing OK or Cancel text hides that button along with the shared separator.
		if (okText != null && !okText.equals("")) {

			TextView mOk = (TextView) dialog.findViewById(R.id.alert_ok);
			mOk.setText(okText);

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

		if (cancelText != null && !cancelText.equals("")) {

			TextView mCancel = (TextView) dialog.findViewById(R.id.alert_cancel);
			mCancel.setText(cancelText);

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

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Uses the same rules as onChildClick: nothing happens for a feed log, and outside edit mode
	 * only a toast is shown. The OK text is null, so the dialog offers just the two options and
	 * Cancel.
	 */
	public void showMenuDialog(final Product product, final ArrayList<Product> list) {

		// Edit should be done if the log is from logged user , not a feed.
		if (!isDailyLogFromFeed) {
			// Edit mode should be accesible only if the edit mode is true.
			if (isEditLog) {
				// The callback does nothing, so Cancel only dismisses the dialog.
				setAlertDialog("Meal Options", "Edit Meal", "Delete Meal", null, getString(R.string.cancel),
						new AlertCallback() {
							@Override
							public void alertAction(boolean isPositive) {
							}
						}, product, list);
			} else {
				Debug.toastValid(SnacksDetailedActivity.this,
						getResources().getString(R.string.edit_log_toast));

			}
		}

	}

}
