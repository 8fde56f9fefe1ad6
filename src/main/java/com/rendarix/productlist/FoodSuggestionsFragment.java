/*
 * Shows a fixed, two-level food list read entirely from string-array resources in an expandable
 * list, where opening a group closes the one opened before. onAttach hides the host HomeActivity's
 * share and menu views. onActivityCreated then sets the title, builds the group titles and their
 * child arrays, and registers this fragment as both the click and the expand listener. A group
 * click toggles that group itself and logs the category as an analytics event, and the expand
 * callback collapses the previously opened group.
 */
package com.rendarix.productlist;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.SuperFragment;
import com.rendarix.adapter.FoodSuggestionsAdapter;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.utils.AC_AnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

public class FoodSuggestionsFragment extends SuperFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener{
	
	private ExpandableListView mExpandableView;
	private FoodSuggestionsAdapter mAdapter;
	/**
	 * Position of the group opened last; -1 until the first expand.
	 */
	private int previousItem = -1;
	private boolean isExpandCalled;
	/**
	 * Set only in onAttach when the host is a HomeActivity; initViews dereferences it, so any
	 * other host fails there.
	 */
	private HomeActivity mHomeActivity;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_food_suggestions, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the inflated layout is already in the activity's hierarchy
		// and the findViewById call in initViews can find the list.
		initViews();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof HomeActivity) {
			mHomeActivity = (HomeActivity) activity;
			mHomeActivity.mShare.setVisibility(View.INVISIBLE);
			mHomeActivity.mMenu.setVisibility(View.GONE);
			HomeActivity.menuOut = false;
		}
	}

	private void initViews() {
		TextView mTitleView = mHomeActivity.mTextViewDay;
		if (mTitleView != null) {
			mTitleView.setText(getString(R.string.food_suggestions_title));
		}
		String[] groupList = getResources().getStringArray(R.array.food_suggestions_parent_list);
		
		mExpandableView = (ExpandableListView) getActivity().findViewById(
				R.id.foodSuggestionExpanView);
		mAdapter = new FoodSuggestionsAdapter(this,groupList,getChildList(groupList));
		mExpandableView.setAdapter(mAdapter);
		mExpandableView.setOnGroupClickListener(this);
		mExpandableView.setOnGroupExpandListener(this);
	}

	/**
	 * Needs at least eight group titles, or indexing groupList throws. Each title keys its own
	 * resource array, so two equal titles leave only the later array in the map.
	 */
	public Map<String, String[]> getChildList(String[] groupList) {

		Map<String, String[]> childList = new HashMap<String, String[]>();
		childList.put(groupList[0], childArray(R.array.food_protein_array));
		childList.put(groupList[1], childArray(R.array.food_vegetable_array));
		childList.put(groupList[2], childArray(R.array.food_complex_card_array));
		childList.put(groupList[3], childArray(R.array.food_fruit_array));
		childList.put(groupList[4], childArray(R.array.food_healthy_fat_array));
		childList.put(groupList[5], childArray(R.array.food_dairy_array));
		childList.put(groupList[6], childArray(R.array.food_limit_or_avoid_array));
		childList.put(groupList[7], childArray(R.array.food_other_snack_array));
		
		return childList;
	}
	
	private String[] childArray(int arrayId) {

		return getResources().getStringArray(arrayId);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Toggling here and returning true below stops the list from also applying its own default
		// toggle.
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else {
			parent.expandGroup(groupPosition);
		}
		parent.smoothScrollToPosition(groupPosition);
		// The event carries three values in order: screen, action, and the tapped group's title.
		if(mBaseActivity != null){
			String catName = mAdapter.getGroup(groupPosition);
			Log.e("Food Suggestion", catName);
			String[] arrValues = new String[3];
			arrValues[0] = AC_AnalyticsUtils.FOOD_SUGGESTIONS;
			arrValues[1] = AC_AnalyticsUtils.VIEWED;
			arrValues[2] = catName;
			SuperActivity.logEvent(mBaseActivity, arrValues);
		}
		return true;
	}
	
	@Override
	public void onGroupExpand(int groupPosition) {
		mExpandableView.setSelection(groupPosition);
		isExpandCalled = true;
		// The if has no braces, so only the collapse is conditional and previousItem is updated on
		// every expand. Example: opening group 2 and then group 5 collapses 2 and leaves
		// previousItem at 5.
		if (groupPosition!=previousItem)
			mExpandableView.collapseGroup(previousItem);
			previousItem = groupPosition;
		
	}
}
