/*
 * Runs one web-service call on a background thread and hands the outcome to a ProcessCompleted
 * callback on the UI thread. onPreExecute may show a CustomProgressDialog. doInBackground checks
 * the network, then either sends the request at reqUrl through ConnectionManager (when whatRequest
 * is "normal") or posts a multipart form to apiValues[0]. onPostExecute dismisses the dialog and
 * calls back with the response text, the caller's resultCase and a result code. resultCase picks
 * the SAX handler, and most cases leave parsed data in the shared ServerResonseValues singleton
 * rather than in the response string.
 */
package com.rendarix.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.rendarix.R;
import com.rendarix.community.CommunityFragment;
import com.rendarix.community.PersonalFeedHandler_Community;
import com.rendarix.community.SaxHandler_Community;
import com.rendarix.community.TagConstants;
import com.rendarix.community.feed.FeedHandler_Community;
import com.rendarix.network.ConnectionManager;
import com.rendarix.network.SaxHandler;
import com.rendarix.network.SaxHandlerCommunity;
import com.rendarix.network.SaxHandlerHome;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.reminders.GetRemindersHandler;
import com.rendarix.reminders.ReminderHandler;
import com.rendarix.slidingmenu.Portion_Guide_Handler;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BaseAsyncTask extends AsyncTask<Void, Void, Integer> implements
		TagConstants {

	/**
	 * Result codes from doInBackground: FAILURE when there is no network and nothing was sent,
	 * EXCEPTION when anything thrown during the request or parse was caught, SUCCESS otherwise;
	 * SUCCESS only means nothing was thrown, not that the server accepted the call.
	 */
	public static final int SUCCESS = 1;
	public static final int EXCEPTION = 2;
	public static final int FAILURE = 3;

	private Activity mContext = null;
	private CustomProgressDialog mProgressDialog = null;
	/**
	 * Used only by the multipart path: apiKeys[i] names the part whose value is apiValues[i + 1],
	 * e.g. keys {"name", "desc"} with values {url, "a", "b"} give name=a and desc=b; a values
	 * array shorter than that throws and ends as EXCEPTION.
	 */
	private String apiKeys[] = null;
	private String apiValues[] = null;
	/**
	 * Assigned only by the text-returning cases in httpRequest, and set to "timeout" on the
	 * no-progress EXCEPTION path; for every other case it reaches the callback as null.
	 */
	private String response = null;
	private ProcessCompleted mProcessCompleted = null;
	/**
	 * "normal", compared ignoring case, selects httpRequest; any other non-null value selects the
	 * multipart path, and null throws inside the try and ends as EXCEPTION.
	 */
	private String normalRequest = null;
	private Bitmap mBitmap = null;
	/**
	 * Serves both as the dialog text and as a switch: "noprogressrequired", ignoring case,
	 * suppresses the dialog and changes how onPostExecute reports results.
	 */
	private String textToShow = null;
	private String reqUrl = null;
	OnCancelListener mDialogCancelListener = null;
	private int resultCase;
	private String status_message = null;

	public String getStatus_message() {
		return status_message;
	}

	public void setStatus_message(String status_message) {
		this.status_message = status_message;
	}

	public BaseAsyncTask(Activity context, ProcessCompleted mProcessCompleted,
			String url, String whatRequest, String text, int caseValue) {
		mContext = context;
		reqUrl = url;
		normalRequest = whatRequest;
		this.mProcessCompleted = mProcessCompleted;
		textToShow = text;
		resultCase = caseValue;
		mDialogCancelListener = null;

	}

	/**
	 * Casts the activity to ProcessCompleted, so an activity that does not implement it throws
	 * ClassCastException here, before the task runs.
	 */
	public BaseAsyncTask(Activity context, String url, String whatRequest,
			String text, int caseValue) {
		mContext = context;
		reqUrl = url;
		normalRequest = whatRequest;
		mProcessCompleted = (ProcessCompleted) context;
		textToShow = text;
		resultCase = caseValue;
		mDialogCancelListener = null;

	}

	/**
	 * Same cast as above; a non-null listener replaces the dialog's default of cancelling this
	 * task.
	 */
	public BaseAsyncTask(Activity context, String url, String whatRequest,
			String text, int caseValue, OnCancelListener listener) {
		mContext = context;
		reqUrl = url;
		normalRequest = whatRequest;
		mProcessCompleted = (ProcessCompleted) context;
		textToShow = text;
		resultCase = caseValue;
		mDialogCancelListener = listener;
	}

	/**
	 * reqUrl stays null here because the multipart path takes its target from apiValues[0]; a null
	 * image just means no file part is added.
	 */
	public BaseAsyncTask(Activity context, String apiKeys[],
			String apiValues[], String whatRequest, Bitmap image, String text,
			int caseValue) {
		mContext = context;
		this.apiKeys = apiKeys;
		this.apiValues = apiValues;
		this.mProcessCompleted = (ProcessCompleted) context;
		normalRequest = whatRequest;
		mBitmap = image;
		textToShow = text;
		resultCase = caseValue;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!(textToShow != null && textToShow
				.equalsIgnoreCase("noprogressrequired"))) {
			if (null == mProgressDialog) {
				mProgressDialog = new CustomProgressDialog(mContext, this,
						mDialogCancelListener);
				if (null != textToShow && textToShow.length() > 0)
					mProgressDialog.showProgressDialog(textToShow);
				else
					mProgressDialog.showProgressDialog("");
			}
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			// With no network the task returns before any request is built, so neither
			// ServerResonseValues nor response is touched.
			if (!Singleton.getSingletonObj().networkStatus(mContext))
				return FAILURE;

			else if (normalRequest.equalsIgnoreCase("normal"))
				httpRequest();
			else
				multiparthttpRequest(true);

		} catch (Exception e) {
			e.printStackTrace();
			return EXCEPTION;
		}

		return SUCCESS;

	}

	@Override
	protected void onPostExecute(Integer result) {
		// With "noprogressrequired", every result, FAILURE included, goes to the callback and no
		// toast is shown; otherwise FAILURE shows the no-network toast and the callback is never
		// called, so visible-progress callers only see SUCCESS or EXCEPTION.
		super.onPostExecute(result);

		if (null != textToShow
				&& textToShow.equalsIgnoreCase("noprogressrequired")) {
			// "timeout" lets no-progress callers tell a thrown exception apart from a reply, since
			// response would otherwise be null here.
			if (result == EXCEPTION)
				response = "timeout";
			mProcessCompleted.setOnProcessComplete(response, resultCase, result);
		} else {
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismissProgressDialog();

			if (result == FAILURE) {
				// Cleared for FAILURE and EXCEPTION only in this branch; SUCCESS and the
				// no-progress branch leave the flag as it was.
				CommunityFragment.isprocessRunning = false;
				Debug.toastValid(mContext,
						mContext.getResources().getString(R.string.no_network_info));
			} else {
				if (result == EXCEPTION)
					CommunityFragment.isprocessRunning = false;
				mProcessCompleted.setOnProcessComplete(response, resultCase,
						result);
			}
		}
	}

	/**
	 * When setToken is true, the securityToken and sessionId headers are set only if both stored
	 * values are non-empty; otherwise the post goes out with neither header. The sessionId header
	 * carries the stored userId value.
	 */
	private void multiparthttpRequest(boolean setToken)
			throws ParserConfigurationException, SAXException, IOException {
		// SOCKET_TIMEOUT_1, passed here and to every ConnectionManager call, is 60 seconds assuming
		// milliseconds.
		HttpClient httpclient = Singleton.getSingletonObj().getNewHttpClient(
				true, SOCKET_TIMEOUT_1);
		HttpPost httppost = new HttpPost(apiValues[0]);
		String accessToken = null, sessionId = null;

		if (setToken) {
			accessToken = mContext.getSharedPreferences(
					"application_preferences", Context.MODE_PRIVATE).getString(
					"securityToken", "");
			sessionId = mContext.getSharedPreferences(
					"application_preferences", Context.MODE_PRIVATE).getString(
					"userId", "");
			if (!TextUtils.isEmpty(accessToken)
					&& !TextUtils.isEmpty(sessionId)) {
				httppost.setHeader("securityToken", accessToken);
				httppost.setHeader("sessionId", sessionId);
			}
		}

		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		// apiValues[0] holds the url, the part values start at index 1
		for (int i = 0; i < apiKeys.length; i++)
			reqEntity.addPart(apiKeys[i], new StringBody(apiValues[i + 1]));

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (mBitmap != null) {
			// PNG is lossless, so the quality of 100 has no effect.
			mBitmap.compress(CompressFormat.PNG, 100, bos);
			byte[] bitmapdata = bos.toByteArray();

			reqEntity.addPart("toBeUploaded", new ByteArrayBody(bitmapdata,
					"image/png", "uploadImage.png"));
		}
		httppost.setEntity(reqEntity);

		// This local hides the response field of the same name, so the field keeps its value on
		// this path.
		HttpResponse response = httpclient.execute(httppost);
		InputStream is = response.getEntity().getContent();
		// The returned string is not used; the parse takes effect only through the content handler
		// chosen in parsingResponse.
		parsingResponse(is);

	}

	/**
	 * Reads the whole body into memory in 512-byte chunks before parsing; the bytes are decoded
	 * once, with the platform default charset, so a multi-byte character split across two chunks
	 * stays whole.
	 */
	private String parsingResponse(InputStream is)
			throws ParserConfigurationException, SAXException, IOException {

		// convert response to string
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		XMLReader xr = null;

		byte[] buffer = new byte[512];
		int bytes_read;

		while ((bytes_read = is.read(buffer, 0, buffer.length)) > 0)
			body.write(buffer, 0, bytes_read);

		// create xml parser
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		xr = sp.getXMLReader();
		// external entities resolve to empty content
		xr.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});

		// according to each data type, creating the response parser
		switch (resultCase) {

		case CASE_CREATE_GROUP:
		case CASE_EDIT_GROUP:
			xr.setContentHandler(new SaxHandler_Community());
			break;

		}
		// parsing the response using the container class
		InputSource is1 = new InputSource();
		is1.setCharacterStream(new StringReader(body.toString()));

		// parsing the response
		xr.parse(is1);

		return response;

	}

	/**
	 * Each case clears the ServerResonseValues field or list it fills before parsing into it. A
	 * resultCase that matches no case sends no request, and the task still reports SUCCESS.
	 */
	private void httpRequest() throws Exception {

		ServerResonseValues.getObject().recycleServerResponseVariables();

		switch (resultCase) {

		case CASE_GROUPLIST:
		case CASE_SEARCHGROUP:
			if (ServerResonseValues.getObject().getGroupList() != null)
				ServerResonseValues.getObject().getGroupList().clear();
			ConnectionManager.openConnectionAndParse(reqUrl,
					new SaxHandler_Community(), SOCKET_TIMEOUT_1, mContext, true);
			break;

		// custom added exerise products api call
		case EXERCISE_ADD_ACTIVITY:
			ServerResonseValues.getObject().setCustomAddedProductId(null);
			ConnectionManager.openConnectionAndParse(reqUrl, new SaxHandler(
					mContext), SOCKET_TIMEOUT_1, mContext, true);

			break;

		// These cases, and EXERCISE_LOG, keep the raw response as text for the callback instead of filling
		// ServerResonseValues through a SAX handler.
		case CASE_EDIT_EXERCISE:
		case CASE_DELETE_EXERCISE:
		case CASE_GROUP_MEMBERS_DELETE:
			// Whatever openConnectionAndParse2 returns becomes text through toString; a null
			// return throws here and the task ends as EXCEPTION.
			response = ConnectionManager.openConnectionAndParse2(reqUrl, SOCKET_TIMEOUT_1,
					mContext, true).toString();
			break;
		case CASE_FETCH_GROUP_MEMBERS:
			ConnectionManager.openConnectionAndParse(reqUrl, new SaxHandler(
					mContext), SOCKET_TIMEOUT_1, mContext, true);
			break;
		case CASE_FRIENDS_LIST:
			if (ServerResonseValues.getObject().getFriends_List() != null)
				ServerResonseValues.getObject().getFriends_List().clear();
			ConnectionManager.openConnectionAndParse(reqUrl, new SaxHandler(
					mContext), SOCKET_TIMEOUT_1, mContext, true);
			break;
		case CASE_EXISTED_FRIENDS:
			if (ServerResonseValues.getObject().getFriends_List() != null)
				ServerResonseValues.getObject().getFriends_List().clear();
			ConnectionManager.openConnectionAndParse(reqUrl, new SaxHandler(
					mContext), SOCKET_TIMEOUT_1, mContext, true);
			break;
		case CASE_DISP_ASSESSMENT:
			if (ServerResonseValues.getObject().getAssessmentsList() != null)
				ServerResonseValues.getObject().getAssessmentsList().clear();
			ConnectionManager.openConnectionAndParse(reqUrl, new SaxHandler(
					mContext), SOCKET_TIMEOUT_1, mContext, true);
			break;
		case CASE_FETCH_EXERCISE_CATEGORY:
			if (ServerResonseValues.getObject().getExerciseList() != null)
				ServerResonseValues.getObject().getExerciseList().clear();
			ConnectionManager.openConnectionAndParse(reqUrl, new SaxHandlerHome(),
					SOCKET_TIMEOUT_1, mContext, true);
			break;
		case CASE_GROUPDETAILS:
			if (ServerResonseValues.getObject().getGroupDetails() != null)
				ServerResonseValues.getObject().setGroupDetails(null);
			if (ServerResonseValues.getObject().getPost_List() != null)
				ServerResonseValues.getObject().getPost_List().clear();

			ConnectionManager.openConnectionAndParse(reqUrl,
					new SaxHandler_Community(), SOCKET_TIMEOUT_1, mContext, true);
			break;
		case CASE_SEARCH_USERS:
			if (ServerResonseValues.getObject().getUsers_List() != null)
				ServerResonseValues.getObject().getUsers_List().clear();
			ConnectionManager.openConnectionAndParse(reqUrl,
					new SaxHandlerCommunity(), SOCKET_TIMEOUT_1, mContext, true);
			break;
		case CASE_GROUP_POST:
			if (ServerResonseValues.getObject().getResponseMessage() != null)
				ServerResonseValues.getObject().setResponseMessage(null);
			ConnectionManager.openConnectionAndParse(reqUrl,
					new SaxHandler_Community(), SOCKET_TIMEOUT_1, mContext, true);
			break;
		case CASE_GROUP_JOIN_LEAVE_REJECT:
		case CASE_GROUP_DELETE:
			if (ServerResonseValues.getObject().getResponseMessage() != null)
				ServerResonseValues.getObject().setResponseMessage(null);
			ConnectionManager.openConnectionAndParse(reqUrl,
					new SaxHandler_Community(), SOCKET_TIMEOUT_1, mContext, true);
			break;
		case CASE_SHOW_ALLPOSTS_FEED:

			ServerResonseValues.getObject().recycle_FeedResponse();

			Log.e("BAT", "CASE_SHOW_ALLPOSTS_FEED from baseAsyncTask : "
					+ reqUrl);
			ConnectionManager.openConnectionAndParse(reqUrl,
					new FeedHandler_Community(), SOCKET_TIMEOUT_1, mContext, true);
			break;

		case CASE_POST_FEED:
			if (ServerResonseValues.getObject().getResponseMessage() != null)
				ServerResonseValues.getObject().setResponseMessage(null);

			Log.e("BAT", "CASE_POST_FEED from baseAsyncTask : " + reqUrl);
			ConnectionManager.openConnectionAndParse(reqUrl,
					new SaxHandler_Community(), SOCKET_TIMEOUT_1, mContext, true);
			break;

		case CASE_SHARE_DAILYLOG:
			if (ServerResonseValues.getObject().getResponseMessage() != null)
				ServerResonseValues.getObject().setResponseMessage(null);
			ConnectionManager.openConnectionAndParse(reqUrl,
					new SaxHandler_Community(), SOCKET_TIMEOUT_1, mContext, true);
			break;

		case CASE_SHOW_PERSONAL_FEED:

			if (ServerResonseValues.getObject().getPersonalFeed() != null)
				ServerResonseValues.getObject().getPersonalFeed().clear();

			ConnectionManager.openConnectionAndParse(reqUrl,
					new PersonalFeedHandler_Community(), SOCKET_TIMEOUT_1, mContext, true);
			break;

		case CASE_INVITE_FRIENDS:
		case CASE_UNFRIEND:
			ConnectionManager.openConnectionAndParse(reqUrl,
					new SaxHandler_Community(), SOCKET_TIMEOUT_1, mContext, true);
			break;
		case CASE_UNCOACH:
			ConnectionManager.openConnectionAndParse(reqUrl,
					new SaxHandler_Community(), SOCKET_TIMEOUT_1, mContext, true);
			break;
		// Reminders
		case GET_REMINDERS:
			// GET_REMINDERS and UPDATE_REMINDERS both parse with GetRemindersHandler and give it
			// the same application_preferences file.
			SharedPreferences mPreferences = mContext.getSharedPreferences(
					"application_preferences", Context.MODE_PRIVATE);
			ConnectionManager.openConnectionAndParse(reqUrl,
					new GetRemindersHandler(mPreferences), SOCKET_TIMEOUT_1, mContext,
					true);

			break;

		case SET_REMINDERS:

			ConnectionManager.openConnectionAndParse(reqUrl,
					new ReminderHandler(), SOCKET_TIMEOUT_1, mContext, true);
			break;

		case CASE_REQUEST_RELATION:
			ConnectionManager.openConnectionAndParse(reqUrl, new SaxHandler(
					mContext), SOCKET_TIMEOUT_1, mContext, true);
			break;

		case UPDATE_REMINDERS:

			SharedPreferences mPreferencesDelete = mContext
					.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
			ConnectionManager.openConnectionAndParse(reqUrl,
					new GetRemindersHandler(mPreferencesDelete), SOCKET_TIMEOUT_1,
					mContext, true);

			break;
		case GET_PORTION_GUIDE_WATER_CUPS:

			ConnectionManager.openConnectionAndParse(reqUrl,
					new Portion_Guide_Handler(), SOCKET_TIMEOUT_1, mContext, true);
			break;

		case EXERCISE_LOG:
			response = ConnectionManager.openConnectionAndParse2(reqUrl, SOCKET_TIMEOUT_1,
					mContext, true).toString();
			break;

		}
	}

	/**
	 * After cancel(true), AsyncTask calls this instead of onPostExecute, so a cancelled task never
	 * invokes the callback or resets CommunityFragment.isprocessRunning.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
