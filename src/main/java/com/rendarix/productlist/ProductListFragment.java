/*
 * Downloads the product list from the server and shows it in an expandable list, where opening a
 * group closes the one opened before. onAttach captures the HomeActivity host and hides its share
 * and menu views. onActivityCreated sets the title, stores the media server address in
 * preferences, resets the shared ServerResonseValues holder, and starts ProductList_Async when a
 * network is available. The task parses the reply into that singleton holder instead of returning
 * it, and onPostExecute reads the list back from there to build the adapter and attach the click
 * and expand listeners. Group clicks toggle the group and log the product name.
 */
package com.rendarix.productlist;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.SuperFragment;
import com.rendarix.adapter.ProductListAdapter;
import com.rendarix.community.TagConstants;
import com.rendarix.network.ConnectionManager;
import com.rendarix.network.SaxHandler;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.network.WebConstant;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.utils.AC_AnalyticsUtils;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Singleton;
import com.rendarix.view.CustomProgressDialog;
import com.rendarix.view.RefreshTokenAsyncTask;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ProductListFragment extends SuperFragment implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener {
	/** ExpandableView for product list. */
	private ExpandableListView mExpandableListView;
	/** HomeActivity context */
	private HomeActivity mHomeActivity;
	/**
	 * For collapsing the previously expanded group. So that only one group
	 * should expand
	 */
	private int previousItem = -1;
	private boolean isExpandCalled;
	/** The list download, cancelled when the fragment is destroyed. */
	private ProductList_Async mProductListAsync;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Reuses the food suggestions layout; initViews looks up the same foodSuggestionExpanView
		// id in it.
		return inflater.inflate(R.layout.fragment_food_suggestions, container, false);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof HomeActivity){
			mHomeActivity  = (HomeActivity)activity;
			mHomeActivity.mShare.setVisibility(View.INVISIBLE);
			mHomeActivity.mMenu.setVisibility(View.GONE);
			HomeActivity.menuOut = false;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		SharedPreferences prefs = getActivity().getSharedPreferences("application_preferences", Activity.MODE_PRIVATE);
		// commit() writes synchronously, here on the main thread, before the download starts.
		prefs.edit().putString(WebConstant.IMAGES_SERVER, "http://media.example/").commit();
		// Called before the task starts, because the task's results are read back from this same
		// holder.
		ServerResonseValues.getObject().recycleServerResponseVariables();
		Singleton.getSingletonObj().setCurrentActivity("ProductList_Activity");
		if (Singleton.getSingletonObj().networkStatus(getActivity())) {
			mProductListAsync = new ProductList_Async();
			mProductListAsync.execute();
		} else {
			// The no-network alert appears only when no custom dialog is already showing. Its
			// callback does nothing, so the list gets no adapter and no retry is made.
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
				AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text), getString(R.string.no_network_info), getString(android.R.string.ok), null, new AlertCallback(){

					@Override
					public void alertAction(boolean isPositive) {
						
					}});
				
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply that comes after the fragment has left its activity is not shown.
		if (mProductListAsync != null)
			mProductListAsync.cancel(false);
	}

	/**
	 * Needs mHomeActivity from onAttach; with any other host the title lookup fails.
	 */
	private void initViews() {
		mExpandableListView = (ExpandableListView) getActivity().findViewById(R.id.foodSuggestionExpanView);
		TextView mTitleView = mHomeActivity.mTextViewDay;
		if (mTitleView != null) {
			mTitleView.setText(getString(R.string.product_list_title));
		}
	}
	
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else {
			parent.expandGroup(groupPosition);
		}
		parent.smoothScrollToPosition(groupPosition);
		// Treats group i as product i of the shared list; the null and size checks skip logging
		// when the list is missing or shorter than the position.
		ArrayList<Product> product_list = ServerResonseValues.getObject().getProduct_List();
		if(product_list!=null && product_list.size()>groupPosition && mBaseActivity != null){
			String[] valueArr = {AC_AnalyticsUtils.PRODUCT_LIST,AC_AnalyticsUtils.VIEWED,product_list.get(groupPosition).getProductName()};
			SuperActivity.logEvent(mBaseActivity, valueArr);
		}
		return true;
	}
	
	
	@Override
	public void onGroupExpand(int groupPosition) {
		mExpandableListView.setSelection(groupPosition);
		isExpandCalled = true;
		// Only the collapse depends on the if. previousItem is set on every expand, so the next
		// expand closes this group.
		if (groupPosition!=previousItem)
			mExpandableListView.collapseGroup(previousItem);
			previousItem = groupPosition;
	}

	private class ProductList_Async extends AsyncTask<Void, Void, Integer> {
		
		private CustomProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 // Built on the UI thread in onPreExecute and shown with empty progress text.
			 mProgressDialog = new CustomProgressDialog(getActivity(),null);
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.showProgressDialog("");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Every exception, including the declared IO and XML parse errors, becomes result 1;
			// success is 0.
			try {
				productListAsyncBackgroundProcess();
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			productListAsyncOnpost(result);

		}
	
	

		public void productListAsyncBackgroundProcess() throws IOException, ParseException, ParserConfigurationException, SAXException {
			// Empties the shared list in place before refetching, so entries from an earlier run
			// are gone before the new reply is parsed.
			if (ServerResonseValues.getObject().getProduct_List() != null && ServerResonseValues.getObject().getProduct_List().size() > 0) {
				ServerResonseValues.getObject().getProduct_List().clear();
			}
			String host = "https://api.example/service/";
			// The URL resource is a format string, and host is substituted into it as the only
			// argument.
			String productUrl = getActivity().getString(R.string.products_list_url, host);
			// The timeout is one minute. Results land in ServerResonseValues rather than being
			// returned.
			ConnectionManager.openConnectionAndParse(productUrl, new SaxHandler(getActivity()),
					TagConstants.SOCKET_TIMEOUT_1, getActivity(),
					true);
		}

		public void productListAsyncOnpost(Integer result) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismissProgressDialog();
			}
			// Any result other than 1 (only 0 here) counts as success.
			if (result != 1) {
				
				 // An expired-token message starts a token refresh. This pass still builds the
				 // adapter from whatever list the reply left and does not refetch afterwards.
				 if(!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage()) &&  ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")){
					 new RefreshTokenAsyncTask(getActivity()).execute();
				 }
				ArrayList<Product> mProductsListData  = ServerResonseValues.getObject().getProduct_List();
				// URLs are paired with products by position and keyed by product name; see
				// getImageUrls.
				Map<String, String> map = getImageUrls(mProductsListData);
				ProductListAdapter adapter = new ProductListAdapter(ProductListFragment.this, mProductsListData, map);
				mExpandableListView.setAdapter(adapter);
				mExpandableListView.setOnGroupClickListener(ProductListFragment.this);
				mExpandableListView.setOnGroupExpandListener(ProductListFragment.this);
			} else {
				// On failure no adapter is set, and the server error dialog is shown only if no
				// custom dialog is already up.
				if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
						AppDialogUtils.showDialogFinishActivity(getActivity(), getResources()
								.getString(R.string.server_not_responding), true);
			}

		}
		
		/**
		 * Maps product names to image URLs by position: product i gets resource entry i. Products
		 * past the last entry get none; two products with the same name keep only the later URL.
		 */
		private Map<String, String> getImageUrls(ArrayList<Product> list){
			String[] urlsArray = getActivity().getResources().getStringArray(R.array.product_list_image_urls);
			Map<String, String> map = new HashMap<String, String>();
			for(int i = 0;i<list.size() && i<urlsArray.length;i++){
				map.put(list.get(i).getProductName(), urlsArray[i]);
			}
			return map;
		}

	}

}
