/*
 * Sends a join or leave request for a group. It builds the request URL from the stored email
 * address, the group id, the request type and the current time converted for the server's GMT
 * zone. If the network is up, it runs a BaseAsyncTask that reports to processCompleted with
 * caseValue. Otherwise it shows a no-network alert, unless one is already showing.
 */
package com.rendarix.community.groups;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Singleton;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.ProcessCompleted;

public class GroupApiAction {

    private final Activity context;
    private final ProcessCompleted processCompleted;

    public GroupApiAction(Activity context, ProcessCompleted process) {
        this.context = context;
        this.processCompleted = process;
    }

	public void groupJoin_Leave_Requests_ApiCall(String groupId, int groupRequestType, int caseValue) {
		String url, serverUrl, email_address;
		serverUrl = "https://api.example/app/";
		SharedPreferences pref = context.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
		// An email address that was never saved gives an empty string, and that empty value still
		// goes into the URL.
		email_address = pref.getString("email_id", "");
		String dayTime = Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT");
		url = context.getString(R.string.join_leave_url, serverUrl, email_address, groupId, groupRequestType, dayTime);
		
		if (Singleton.getSingletonObj().networkStatus(context)) {
			BaseAsyncTask task = new BaseAsyncTask(context, processCompleted, url, "normal", null, caseValue);
			task.execute();
		} else {
			// The check stops repeated calls without a network from stacking alert dialogs.
			if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
				AppDialogUtils.setAlertDialog(context , context.getString(R.string.rendarix_text),
						context.getString(R.string.no_network_info),
						context.getString(android.R.string.ok), null, new AlertCallback() {
							// Dismissing the alert does nothing further; no retry is made.
							@Override
							public void alertAction(boolean isPositive) {

							}
						});
			}
		}
	}

}
