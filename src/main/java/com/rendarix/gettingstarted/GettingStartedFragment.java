/*
 * Shows a bundled HTML page in a WebView with one button below it, in one of two modes chosen by
 * the GETTING_STARTED_FLAG argument. With the flag set, the button starts HomeActivity as a fresh
 * task; without it, the button replaces the host's content with HomeFragment. The isFrom argument
 * only changes the button's label. Links starting with http or https leave the app for an external
 * viewer, while other URLs load inside the WebView.
 */
package com.rendarix.gettingstarted;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.rendarix.R;
import com.rendarix.SuperFragment;
import com.rendarix.community.TagConstants;
import com.rendarix.home.HomeFragment;
import com.rendarix.slidingmenu.HomeActivity;

/**
 * Shows the getting started page in a web view
 */
public class GettingStartedFragment extends SuperFragment {

    /**
     * Both fields are read from the arguments in onCreateView and keep their defaults, false and
     * 0, when there are none.
     */
    private boolean isGettingStartedScreen;
    private int isFrom = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle mBundle = getArguments();
        if (mBundle != null) {
            isGettingStartedScreen = mBundle.getBoolean("GETTING_STARTED_FLAG");
            isFrom = mBundle.getInt("isFrom");
        }
        return inflater.inflate(R.layout.fragment_getting_started, container, false);
    }

    /**
     * Replacing top layout of side menu
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!isGettingStartedScreen) {
            // Only a HomeActivity host gets its title, share and menu views changed and its static
            // menuOut flag reset.
            if (activity instanceof HomeActivity) {
                final HomeActivity mHomeActivity = (HomeActivity) activity;
                mHomeActivity.mTextViewDay.setText(getString(R.string.getting_started));
                mHomeActivity.mShare.setVisibility(View.INVISIBLE);
                mHomeActivity.mMenu.setVisibility(View.GONE);
                HomeActivity.menuOut = false;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, so this must run after the fragment's layout
        // has been attached.
        final WebView webView = (WebView) getActivity().findViewById(R.id.getting_started_web_view);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl("file:///android_asset/getting_started.html");
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; for example, a
                // file URL under android_asset returns false and opens in place.
                boolean flag = false;
                // Open external links in the browser
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    flag = true;
                }
                return flag;
            }
        });
        final Button getStartedButton = (Button) getActivity().findViewById(R.id.btn_gettingStarted);
        // When isFrom is FROM_HOME the button is labelled Home.
        if (isFrom == TagConstants.FROM_HOME) {
            getStartedButton.setText(getString(R.string.home));
        }
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGettingStartedScreen) {
                    Intent mIntent = new Intent(getActivity(), HomeActivity.class);
                    // Clearing the task together with NEW_TASK leaves HomeActivity as the task's
                    // only activity, so Back does not return here.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                } else {
                    mActivity.replaceFragment(new HomeFragment(), R.id.fragment_container);
                }
            }
        });
    }
}
