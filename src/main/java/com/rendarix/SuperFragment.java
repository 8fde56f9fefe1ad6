package com.rendarix;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base fragment: keeps its host activity as a FragmentListener and as a SuperActivity.
 */
public class SuperFragment extends Fragment {

	protected FragmentListener mActivity;

	protected SuperActivity mBaseActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each field stays null when the host activity is not of that type.
		if (activity instanceof FragmentListener) {
			mActivity = (FragmentListener) activity;
		}
		if (activity instanceof SuperActivity) {
			mBaseActivity = (SuperActivity) activity;
		}
	}
}
