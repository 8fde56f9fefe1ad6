/*
 * Base for the app's activities. It records whether the app is in the foreground, in a static
 * field and in shared preferences, on every resume and pause. It sets up the toolbar from the
 * layout and implements FragmentListener, so hosted fragments can restyle the toolbar, open
 * activities and swap fragments. initToolbar must run after setContentView and before
 * customizeToolbar, because customizeToolbar reads mToolbar. Analytics events are only written to
 * the log.
 */
package com.rendarix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * Base activity: shared preferences, the toolbar, fragment and activity navigation, analytics.
 */
public class SuperActivity extends AppCompatActivity implements FragmentListener {

	protected static final int CHALLENGE_14 = 2;

	/**
	 * Static, so every activity shares it; it is true from a resume until the next pause, and
	 * because the old activity pauses before the new one resumes, switching screens ends with
	 * true.
	 */
	public static boolean isAppInForeground = false;

	protected Context mContext;

	private Toolbar mToolbar;

	private ToolbarListener mToolbarListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for subclasses that need a Context later, such as the analytics call after a
		// registration.
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isAppInForeground = true;
		// commit writes synchronously, so any reader of "appFocus" sees the new value as soon as
		// this returns.
		getSharedPreferenceEditor().putBoolean("appFocus", true).commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isAppInForeground = false;
		getSharedPreferenceEditor().putBoolean("appFocus", false).commit();
	}

	/**
	 * Analytics event {category, action, label}; the analytics service is not part of the app,
	 * so the event is only logged.
	 */
	public static void logEvent(Context context, String[] values) {
		// Values are joined in array order, so {"a", "b", "c"} is logged as "a | b | c".
		Log.i("Analytics", TextUtils.join(" | ", values));
	}

	public SharedPreferences getSharedPreference() {
		// Every call opens the same private preferences file, so all activities read and write one
		// shared store.
		return getSharedPreferences("application_preferences", MODE_PRIVATE);
	}

	public SharedPreferences.Editor getSharedPreferenceEditor() {
		// Each call returns a new editor; its changes take effect only once commit or apply is
		// called on that same editor.
		return getSharedPreference().edit();
	}

	public void initToolbar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// The built-in title is hidden because customizeToolbar writes the title into its own
		// TextView.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The left icon works as the back button.
		mToolbar.findViewById(R.id.toolbar_left_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Icons are icon-font glyphs, "" hides an icon; headerVisibility is the visibility of the
	 * header line under the title (R.id.header).
	 */
	@Override
	public void customizeToolbar(String leftIcon, String title, String icon, boolean isTwoTitles, int headerVisibility) {
		setToolbarIcon((TextView) mToolbar.findViewById(R.id.toolbar_left_icon), leftIcon);
		((TextView) mToolbar.findViewById(R.id.title)).setText(title);
		setToolbarIcon((TextView) mToolbar.findViewById(R.id.toolbar_right_icon), icon);
		// Takes a View visibility constant such as View.GONE.
		mToolbar.findViewById(R.id.header).setVisibility(headerVisibility);
	}

	private void setToolbarIcon(TextView iconView, String icon) {
		// A null or empty icon uses INVISIBLE, so the view keeps its space in the toolbar.
		if (TextUtils.isEmpty(icon)) {
			iconView.setVisibility(View.INVISIBLE);
		} else {
			iconView.setText(icon);
			iconView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void launchActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// With a null bundle the activity starts without extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public void replaceFragment(Fragment fragment, int layout) {
		// replace removes whatever the container holds; commit only schedules the transaction, so
		// the fragment is not attached yet when this returns.
		getSupportFragmentManager().beginTransaction().replace(layout, fragment).commit();
	}

	@Override
	public void setFragment(ToolbarListener fragment) {
		mToolbarListener = fragment;
	}
}
