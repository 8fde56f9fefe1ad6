/*
 * Lets the user pick the 24-day or 14-day challenge. The choice is written as phase_id to the
 * application_preferences file and passed as CHALLENGE_TYPE to StartDateActivity. An
 * IS_FROM_SETTINGS extra adds a back icon to the toolbar and lets Back close the screen normally;
 * otherwise Back asks for confirmation before finishing.
 */
package com.rendarix;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.rendarix.startdate.StartDateActivity;
import com.rendarix.utils.AC_AnalyticsUtils;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.StringUtils;

public class PhaseSelectActivity extends SuperActivity{
	private boolean isFromSettings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phase_select);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras, isFromSettings stays false, so the screen uses the exit-confirmation
			// behaviour.
			isFromSettings =  extras.getBoolean(StringUtils.IS_FROM_SETTINGS);
		}

		initViews();
	}

	private void initViews() {
		initToolbar();
		String title =  getString(R.string.phase_select);
		if(isFromSettings){
			customizeToolbar(getString(R.string.icon_left_arrow),title, "", false, View.GONE);
		}else{
			customizeToolbar("",title, "", false, View.GONE);
		}
		findViewById(R.id.layout14Days).setOnClickListener(onClickListener);
		findViewById(R.id.layout24Days).setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.layout24Days:
				SharedPreferences prefs = getSharedPreferences("application_preferences",MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// The 24-day choice stores 1, the same value LoginActivity uses when the server
				// sends no phase.
				editor.putInt("phase_id",1).commit(); 
				bundle.putString("CHALLENGE_TYPE", "24DAYS_CHALLENGE");
				break;
			case R.id.layout14Days:
				SharedPreferences prefs2 = getSharedPreferences("application_preferences",MODE_PRIVATE);
				SharedPreferences.Editor editor2 = prefs2.edit();
				editor2.putInt("phase_id",CHALLENGE_14).commit();
				bundle.putString("CHALLENGE_TYPE", "14DAYS_CHALLENGE");
				break;
			default:
				break;
			}
			
			// The analytics event is logged only when online and a context is set;
			// StartDateActivity is launched either way.
			if(Singleton.getSingletonObj().networkStatus(PhaseSelectActivity.this)) {
				if (mContext != null) {
					String[] arrValues = new String[]{AC_AnalyticsUtils.PHASE_SELECT,AC_AnalyticsUtils.PHASE_SELECT,""};
					SuperActivity.logEvent(mContext, arrValues);
				}
			}
			launchActivity(StartDateActivity.class,bundle);
		}
	};

	@Override
	public void onBackPressed() {

		if (isFromSettings) {
			super.onBackPressed();
		}else {

			// Avoids stacking a second confirmation dialog over one already showing.
			if(!AppDialogUtils.getObj().isshowCustomDialogShowing()){

				AppDialogUtils.setAlertDialog(PhaseSelectActivity.this,
						getString(R.string.rendarix_text),
						getResources().getString(R.string.confirm_dialog_exit_message),
						getString(android.R.string.ok),
						getString(android.R.string.cancel), 
						new AlertCallback() {

					@Override 
					public void alertAction(boolean isPositive) {
						// Only the positive button finishes the activity; Cancel keeps the user on
						// this screen.
						if(isPositive){
							finish();
						} 
					}
				});

			}
		}
	}
}
