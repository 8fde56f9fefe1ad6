/*
 * Requests new tokens from the token-expiry service in the background. When the parsed reply
 * reports success, it saves them to application_preferences and shows a token-expired alert.
 * doInBackground returns 0 when the request and parse complete and 1 on any exception.
 * onPostExecute then reads the status and tokens from the shared ServerResonseValues singleton.
 * The saved securityToken is the one BaseAsyncTask sends as a header.
 */
package com.rendarix.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rendarix.R;
import com.rendarix.community.TagConstants;
import com.rendarix.network.ConnectionManager;
import com.rendarix.network.SaxHandler;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.AppDialogUtils;

import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RefreshTokenAsyncTask extends AsyncTask<Void, Void, Integer> {

	private SharedPreferences prefs = null;
	private Activity activity = null;

	/**
	 * Constructor to initialise the activity
	 * 
	 * @param activity
	 */
	public RefreshTokenAsyncTask(Activity activity) {
		this.activity = activity;
		this.prefs = activity
				.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
	}

	@Override
	protected Integer doInBackground(Void... params) {
		
		try {
			
			refreshTokenAsyncBackgroundProcess();

		} catch (Exception e) {
			e.printStackTrace();
			// A result of 1 marks failure; the exception is only printed, and
			// refreshTokenAsyncOnpost then does nothing.
			return 1;
		}
		return 0;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		
		super.onPostExecute(result);
		refreshTokenAsyncOnpost(result);
	}

	/**
	 * Background process for hitting the refresh token API and parsing the
	 * response.
	 * 
	 */
	public void refreshTokenAsyncBackgroundProcess() throws IOException,
			ParseException, ParserConfigurationException, SAXException {
		/* Hitting the service */
		
		String server_url = "https://api.backend.example/service/";
		// The base URL is substituted into the token_expiry_url format string to form the request
		// address.
		String serverApi = activity.getString(R.string.token_expiry_url,
				server_url);
		ConnectionManager.openConnectionAndParseWhenTokenExpired(serverApi,
				new SaxHandler(activity), TagConstants.SOCKET_TIMEOUT_1, activity);
	
	}

	/**
	 * Method to be executed on post completion of the token refresh API.
	 * 
	 * @param result
	 */
	
	public void refreshTokenAsyncOnpost(Integer result) {
		
		/* Condition for success callback */
		if (result != 1) {
			// A missing status, or any status other than "success" ignoring case, leaves the
			// stored tokens untouched and shows nothing.
			if (ServerResonseValues.getObject().getResponseStatus() != null) {
				if (ServerResonseValues.getObject().getResponseStatus()
						.equalsIgnoreCase("success")) {
					SharedPreferences.Editor editor = prefs.edit();
					// Each token is written only if the reply had it, so a missing one keeps its
					// earlier stored value.
					if (ServerResonseValues.getObject().getSecurityToken() != null)
						editor.putString(
								"securityToken",
								ServerResonseValues.getObject()
										.getSecurityToken());

					if (ServerResonseValues.getObject().getRefreshToken() != null)
						editor.putString(
								"refreshToken",
								ServerResonseValues.getObject()
										.getRefreshToken());

					// commit writes synchronously, so the new tokens are stored before the alert
					// appears.
					editor.commit();
					AppDialogUtils.setAlertDialog(activity, activity
							.getString(R.string.rendarix_text), activity
							.getString(R.string.token_expired), activity
							.getString(android.R.string.ok), "", null);
				}
			}
		}

	}
}
