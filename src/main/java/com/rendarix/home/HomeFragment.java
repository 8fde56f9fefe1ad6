package com.rendarix.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendarix.IListItemListener;
import com.rendarix.R;
import com.rendarix.SuperFragment;

/**
 * The home screen of the challenge day.
 */
public class HomeFragment extends SuperFragment implements IListItemListener {

	public HomeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onRecylerViewItemClicked(int position, CustomDate date) {
	}
}
