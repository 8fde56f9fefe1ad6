/*
 * Shows the portion guide screen: a styled water sentence plus a cup count fetched from the
 * server. When attached to a HomeActivity it retitles that activity's header and hides its share
 * and menu controls. Once the activity exists, initViews builds the text and stores the count
 * view, and then one BaseAsyncTask request tagged 303 is sent if the network is up. Otherwise a
 * no-network dialog appears, unless a dialog is already showing. The task reports back through
 * setOnProcessComplete, which reads the cup count from the shared ServerResonseValues object
 * rather than from the raw response string.
 */
package com.rendarix.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.SuperFragment;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Singleton;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.ProcessCompleted;
import com.rendarix.view.RefreshTokenAsyncTask;

//  Portion Guide Fragment showing the water text and the number of water cups from the server.
public class PortionGuideFragment extends SuperFragment implements ProcessCompleted {
    /**
     * Found in initViews and written only in the 303 success branch; initViews runs before the
     * request, so it is set before any reply can arrive.
     */
    private TextView mNumOfWaterCups;
    private SharedPreferences sharedPreferences;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_portion_guide, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Other host activities are left untouched; only a HomeActivity gets its header retitled,
        // share hidden, menu removed and the static menuOut flag reset to false.
        if (activity instanceof HomeActivity) {
            HomeActivity mHomeActivity = (HomeActivity) activity;
            mHomeActivity.mTextViewDay.setText(getString(R.string.portion_guide_title));
            mHomeActivity.mShare.setVisibility(View.INVISIBLE);
            mHomeActivity.mMenu.setVisibility(View.GONE);
            HomeActivity.menuOut = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews stores mNumOfWaterCups before the request starts, and it finds
        // the views through the activity, which already holds this fragment's layout by now.
        initViews();
        call_Api_toGetNumberOfCups();
    }

    //Get number of water cups from server
    private void call_Api_toGetNumberOfCups() {
        try {
            String host="https://api.portal.example/app/";
            // A missing userId becomes an empty string and is still placed in the URL.
            String userId = getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE).getString("userId", "");
            // The portion_guide_url resource is a format string filled with the host, the user id
            // and "0", in that order.
            String url = getActivity().getString(R.string.portion_guide_url, host, userId, "0");
            Log.e("Portion Guide", url);
            // Check for network
            if (Singleton.getSingletonObj().networkStatus(getActivity())) {
                // 303 is the case value the task hands back to setOnProcessComplete, where it
                // picks the cup-count handler.
                new BaseAsyncTask(getActivity(), this, url, "normal",null, 303).execute();
            } else {
                // The check keeps a second dialog from stacking on one already visible.
                if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                    // The callback is empty, so the dialog only informs and both buttons simply
                    // close it.
                    AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text), getString(R.string.no_network_info), getString(android.R.string.ok), null, new AlertCallback() {
                        @Override
                        public void alertAction(boolean isPositive) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception is only printed; no request is sent and no dialog is shown, so the
            // count view keeps its layout text.
            e.printStackTrace();
        }
    }

    private void initViews() {
        TextView mPortionGuideWaterText = (TextView) getActivity().findViewById(R.id.portion_guide_water_text);
        mNumOfWaterCups = (TextView) getActivity().findViewById(R.id.portion_guide_numOfCups);
        // The word "Water" is wrapped in a font tag whose colour comes from a colour resource, and
        // sits between two string resources; Html.fromHtml turns the markup into styled text.
        String staticText = getString(R.string.portion_water_cup_text1)+ "\n " +"<font color='"+getActivity().getResources().getColor(R.color.water_text_colot)+"'>" +"Water "+ "</font>" +getString(R.string.portion_water_cup_text2);
        mPortionGuideWaterText.setText(Html.fromHtml(staticText));
    }

    @Override
    public void setOnProcessComplete(String response, int caseValue, int resultValue) {
        // A reply that comes after the user left the screen has no screen to show on.
        if (!isAdded())
            return;
        // Otherwise the expired-token check runs on every callback, whatever the result value,
        // before the result is handled.
        if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage()))
            if (ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired"))
                new RefreshTokenAsyncTask(getActivity()).execute();
        if (resultValue == BaseAsyncTask.SUCCESS) {
            // Only case 303 is handled; a successful reply with any other case value changes
            // nothing on screen.
            if (caseValue == 303) {
                // The count comes from the shared response singleton. A null value leaves the
                // current text in place.
                String numberOfWaterCups = ServerResonseValues.getObject().getNumberOfWaterCups();
                if (numberOfWaterCups != null) {
                    mNumOfWaterCups.setText(numberOfWaterCups);
                }
            }
        } else {
            // Any result other than SUCCESS shows the server error dialog, passing finish-activity
            // handling; it is skipped if a dialog is already up.
            if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
                AppDialogUtils.showDialogFinishActivity(getActivity(), getResources().getString(R.string.server_not_responding), false);
        }
    }
}
