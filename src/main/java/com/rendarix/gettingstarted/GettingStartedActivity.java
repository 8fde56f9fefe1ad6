package com.rendarix.gettingstarted;

import android.os.Bundle;
import android.view.View;

import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.utils.AC_AnalyticsUtils;
import com.rendarix.utils.Singleton;

public class GettingStartedActivity extends SuperActivity {

    /**
     * Initialize activity with content view and initialize toolbar controls
     *
     * @param savedInstanceState contains data which recently supplied
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_started);
        initViews();
        // The event is logged only when the network is up and mContext has been set by the
        // superclass.
        if (Singleton.getSingletonObj().networkStatus(this) && mContext != null) {
            // The first two entries carry the same start-challenge constant; the third is left
            // empty.
            String[] arrValues = {AC_AnalyticsUtils.START_CHALLENGE, AC_AnalyticsUtils.START_CHALLENGE, ""};
            logEvent(mContext, arrValues);
        }
    }

    /**
     * Initialize toolbar and Controls
     */

    private void initViews() {
        this.initToolbar();
        customizeToolbar(getString(R.string.icon_left_arrow), getString(R.string.getting_started), "", false, View.INVISIBLE);
        Bundle mBundle = new Bundle();
        // This flag tells the fragment it runs standalone, so it leaves the home menu alone and
        // its button restarts into HomeActivity.
        mBundle.putBoolean("GETTING_STARTED_FLAG", true);
        GettingStartedFragment gettingStartedFragment = new GettingStartedFragment();
        gettingStartedFragment.setArguments(mBundle);
        // Added only when none is there: after recreation the restored one stays.
        if (this.getSupportFragmentManager().findFragmentById(R.id.fragment_gettingStarted) == null)
            this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_gettingStarted, gettingStartedFragment).commit();
    }

}
