/*
 * Sends HTTP POST requests to a given URL, reads the whole response body into memory and feeds it
 * to a SAX content handler, which then holds the parsed result. When asked, most methods add
 * securityToken and sessionId headers from the "application_preferences" store, if both values are
 * present. The token-expired variant sends oldToken, refreshToken and sessionId instead. An
 * IOException during the request or the read shows a connection-timeout alert on the UI thread and
 * ends the call normally, except in openConnectionAndParseCountResponse, which rethrows it. The
 * static mAlertDialog links calls, and parser and SAX errors are not caught, so they reach the
 * caller.
 */
package com.rendarix.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.community.PersonalFeedHandler_Community;
import com.rendarix.community.SaxHandler_Community;
import com.rendarix.community.feed.FeedHandler_Community;
import com.rendarix.slidingmenu.Portion_Guide_Handler;
import com.rendarix.utils.AppDialogUtils;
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
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicHttpResponse;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ConnectionManager {

    /**
     * Holds the last alert built by openConnectionAndParse2 or multiparthttpRequest. It is static,
     * so every method except openConnectionAndParseCountResponse can dismiss it before starting a
     * new request.
     */
    private static Dialog mAlertDialog;

	private static boolean isLogEnabled = true;
	
	

	/**
	 * Returns the success text and the message joined by a comma. It returns null when an
	 * IOException was caught and an alert was scheduled in place of a result.
	 */
	public static StringBuffer openConnectionAndParse2(String strURL,
			int mTimeOutTime, final Context context,boolean setToken) throws ParserConfigurationException,
			SAXException {


        // Closes a timeout alert still showing from an earlier call before the new request starts.
        if (null != mAlertDialog) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        }

        try {
			org.apache.http.client.HttpClient httpclient = Singleton.getSingletonObj().getNewHttpClient(true,mTimeOutTime);

			HttpPost httppost = new HttpPost(strURL);

			// No entity is set on this request, so the POST carries headers only and any
			// parameters must already be part of strURL.
			httppost.setHeader("Content-Type", "text/xml");

			SharedPreferences settings;
			
			// When setToken is true, context must be non-null, because this read has no null check
			// and the catch below handles only IOException. Headers go out only when both stored
			// values are non-empty, and the stored userId is sent as sessionId.
			if(setToken)
			{
				settings = context.getSharedPreferences( "application_preferences" , Context.MODE_PRIVATE ); 
				
				String securityToken = settings.getString("securityToken", ""); 
				String userId = settings.getString("userId", ""); 
				
				if (! TextUtils.isEmpty(securityToken) && ! TextUtils.isEmpty(userId))
				{
				httppost.setHeader("securityToken",securityToken);
				
				
				httppost.setHeader("sessionId",userId);
				}
				 
			}

			// Setting up the InputStream response from the executed HTTPPost
			// request.

			BasicHttpResponse httpResponse = (BasicHttpResponse) httpclient
					.execute(httppost);

			// Have a look at the response

			InputStream is = httpResponse.getEntity().getContent();

			// The response is buffered in full before parsing, so memory use grows with the size
			// of the response.
			ByteArrayOutputStream body = new ByteArrayOutputStream();

			byte[] buffer = new byte[512];
			int bytes_read=0;

			// The chunks are gathered as bytes and decoded once with the platform charset, so a
			// multi-byte character split across two reads stays whole. The loop ends when read
			// returns -1, or 0.
			while ((bytes_read = is.read(buffer, 0, buffer.length)) > 0) {
				body.write(buffer, 0, bytes_read);
			}

			// The handler is local, so the parsed result leaves this method only through the
			// return value.
			SaxHandlerForsuccess successHandler = new SaxHandlerForsuccess();

			// Reading the XML response.

			SAXParserFactory spf = SAXParserFactory.newInstance();

			// A new factory and parser are built for each request, so separate calls share no
			// parser state.
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Set the ContentHandler of the XMLReader.

			xr.setContentHandler(successHandler);

			InputSource is1 = new InputSource();

			// Parsing reads from the in-memory string, so the connection is fully read before any
			// handler callback runs.
			is1.setCharacterStream(new StringReader(body.toString()));


			xr.parse(is1);

			// For a success text of "1" and a message of "Saved", the result reads "1,Saved".
			return successHandler.getStringSuccess().append(",").append(successHandler.getMessage());

		

		}

		catch (IOException e) {

			// With a null context, the failure is silent and the method falls through to return
			// null.
			if (context != null) {

				try {

					// Only an Activity can show the alert. Any other Context throws
					// ClassCastException here, which the empty catch below absorbs, so nothing is
					// shown.
					final Activity activity = (Activity)context;
					
					// The request may run off the main thread, and the dialog must be built and
					// shown on it.
					activity.runOnUiThread(new Runnable()

					{
						@Override
						public void run() {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
							// The alert is not cancelable, so back presses and outside taps leave
							// it open until OK is pressed.
							alertDialogBuilder
									.setTitle("RendaRix")
									.setMessage(context.getResources().getString(R.string.connection_timeout))
									.setCancelable(false);
							alertDialogBuilder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            // Stored in the shared field so that the next request can close it.
                            mAlertDialog = alertDialogBuilder.create();

                            // Skips showing when the activity is finishing, since its window is
                            // going away.
                            if (null != mAlertDialog && !mAlertDialog.isShowing() && null != activity && ! activity.isFinishing()) {
                                mAlertDialog.show();
                            }
						}
					});




					
				} catch (Exception e2) {

				} // end of inner try-catch
			} // end of outer if
		}

		// Reached only after an IOException, so callers must check for null.
		return null;

	}


	/**
	 * Like openConnectionAndParse2, but posts a multipart body and fills the caller's handler
	 * instead of returning a value. No Content-Type is set here, leaving it to the multipart
	 * entity.
	 */
	public static void multiparthttpRequest(String strURL,
			SaxHandler handler, MultipartEntity reqEntity, final int timeOutTime, final Context context, boolean setToken) throws ParserConfigurationException,
			SAXException {

        if (null != mAlertDialog) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        }
        try {
			HttpClient httpclient = Singleton.getSingletonObj().getNewHttpClient(true,timeOutTime);
			HttpPost httppost = new HttpPost(strURL);
			
		SharedPreferences	settings;
		
		// Follows the same token rule as openConnectionAndParse2: context must be non-null when
		// setToken is true, and the headers are added only if both stored values are non-empty.
		if(setToken)
		{
			settings = context.getSharedPreferences( "application_preferences" , Context.MODE_PRIVATE ); 
			
			String securityToken = settings.getString("securityToken", ""); 
			String userId = settings.getString("userId", ""); 
			
			if (! TextUtils.isEmpty(securityToken) && ! TextUtils.isEmpty(userId))
			{
			httppost.setHeader("securityToken",securityToken);
			
			
			httppost.setHeader("sessionId",userId);
			}
			
		}

			
			
			
			
			httppost.setEntity(reqEntity);

			HttpResponse response;
			// Blocks the calling thread until a response arrives, and a network failure surfaces
			// as an IOException that is handled below.
			response = httpclient.execute(httppost);
		

			// Get the response from the server

			InputStream is = response.getEntity().getContent();

			// Open an inputSteam and read the contents
			// of the response
			ByteArrayOutputStream body = new ByteArrayOutputStream();

			byte[] buffer = new byte[512];
			int bytes_read=0;

			while ((bytes_read = is.read(buffer, 0, buffer.length)) > 0) {
				body.write(buffer, 0, bytes_read);

			}

			// Get a SAXParser from the SAXPArserFactory.

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			// Get the XMLReader of the SAXParser we created.

			XMLReader xr = sp.getXMLReader();

			// Set the ContentHandler of the XMLReader.

			xr.setContentHandler(handler);
			InputSource is1 = new InputSource();
			is1.setEncoding("UTF-8");

			is1.setCharacterStream(new StringReader(body.toString()));

			// Parse the XMLand we are done :)

			xr.parse(is1);

		} catch (IOException e) {



			// The method returns nothing on either path, so the caller learns of a failure only
			// through the alert, and only when context is an Activity.
			if (context != null) {



				try {



					final Activity activity = (Activity)context;

					activity.runOnUiThread(new Runnable()

					{

						@Override

						public void run() {



							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);



							// set dialog message

							alertDialogBuilder

									.setTitle("RendaRix")

									

									.setMessage(context.getResources().getString(R.string.connection_timeout))

									.setCancelable(false);

							alertDialogBuilder.setNegativeButton("OK",new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,

												int id) {

											dialog.dismiss();

										}

									});



                            // Kept in the shared field, as in openConnectionAndParse2, so the next
                            // request can dismiss it.
                            mAlertDialog = alertDialogBuilder.create();



                            if (null != mAlertDialog && !mAlertDialog.isShowing() && null != activity && ! activity.isFinishing()) {



                                mAlertDialog.show();

							}



						}

					});

				} catch (Exception e2) {

				} // end of inner try-catch

			
			}

		}

	}




	/**
	 * Synchronized on the class, so only one call of this method or
	 * openConnectionAndParseWhenTokenExpired runs at a time; the other methods are not locked.
	 * Results reach the caller only through the handler.
	 */
	public static synchronized void openConnectionAndParse(String strURL,

			DefaultHandler handler, final int timeOutTime, final Context context, boolean setToken) throws ParserConfigurationException,

			SAXException {



        if (null != mAlertDialog) {

            if (mAlertDialog.isShowing()) {

                mAlertDialog.dismiss();

            }

        }

        try {

			org.apache.http.client.HttpClient httpclient = Singleton.getSingletonObj().getNewHttpClient(true,timeOutTime);

			HttpPost httppost = new HttpPost(strURL);

			httppost.setHeader("Content-Type", "text/xml");

		SharedPreferences	settings;
		
		if(setToken)
		{
			settings = context.getSharedPreferences( "application_preferences" , Context.MODE_PRIVATE ); 
			
			String securityToken = settings.getString("securityToken", ""); 
			String userId = settings.getString("userId", ""); 
			
			if (! TextUtils.isEmpty(securityToken) && ! TextUtils.isEmpty(userId))
			{
			httppost.setHeader("securityToken",securityToken);
			
			
			httppost.setHeader("sessionId",userId);
			}
			
		}

			// Setting up the InputStream response from the executed HTTPPost

			// request.

			BasicHttpResponse httpResponse = (BasicHttpResponse) httpclient

					.execute(httppost);

			// Have a look at the response

			InputStream is = httpResponse.getEntity().getContent();

			ByteArrayOutputStream body = new ByteArrayOutputStream();

			byte[] buffer = new byte[512];
			int bytes_read=0;

			while ((bytes_read = is.read(buffer, 0, buffer.length)) > 0) {

				body.write(buffer, 0, bytes_read);

			}

			SAXParserFactory spf = SAXParserFactory.newInstance();

			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Set the ContentHandler of the XMLReader.

			if (handler instanceof SaxHandler) {

				// Each branch hands the reader the same handler object under a narrower static
				// type. A handler type not listed reaches the final else and is set the same way.
				SaxHandler saxHandler = (SaxHandler) handler;
				xr.setContentHandler(saxHandler);

			} else if (handler instanceof SaxHandler_Community) {

				SaxHandler_Community saxHandlerCommunity = (SaxHandler_Community) handler;
				xr.setContentHandler(saxHandlerCommunity);

			} else if (handler instanceof SaxHandlerDailyLog) {

				SaxHandlerDailyLog saxHandlerDailyLog = (SaxHandlerDailyLog) handler;
				xr.setContentHandler(saxHandlerDailyLog);

			} else if (handler instanceof SaxHandlerHome) {

				SaxHandlerHome saxHandlerHome = (SaxHandlerHome) handler;
				xr.setContentHandler(saxHandlerHome);

			}
			else if(handler instanceof FeedHandler_Community){

				FeedHandler_Community feedHandlerCommunity= (FeedHandler_Community)handler;

				xr.setContentHandler(feedHandlerCommunity);



			}
			else if(handler instanceof PersonalFeedHandler_Community){

				PersonalFeedHandler_Community personalFeedHandlerCommunity= (PersonalFeedHandler_Community)handler;

				xr.setContentHandler(personalFeedHandlerCommunity);



			}

			else if (handler instanceof SaxHandlerForsuccess) {

				SaxHandlerForsuccess saxHandlerForsuccess = (SaxHandlerForsuccess) handler;
				xr.setContentHandler(saxHandlerForsuccess);

			}
			else if (handler instanceof Portion_Guide_Handler) {

				Portion_Guide_Handler portionGuideHandler = (Portion_Guide_Handler) handler;
				xr.setContentHandler(portionGuideHandler);

			}
			else {

				xr.setContentHandler(handler);

			}
			InputSource is1 = new InputSource();
			is1.setCharacterStream(new StringReader(body.toString()));

			// Parse the XMLand we are done :)

			xr.parse(is1);

		}
		catch (IOException e) {

			// Logs the stack trace before alerting, which openConnectionAndParse2 and
			// multiparthttpRequest do not do.
			e.printStackTrace();

			// The same guards apply as above: a null context skips the alert, and a non-Activity
			// context fails the cast inside the catch that absorbs the exception.
			if (context != null) {



				try {



					final Activity activity = (Activity)context;



					activity.runOnUiThread(new Runnable()

					{

						@Override

						public void run() {



							// Uses AppDialogUtils instead of mAlertDialog, and only when its
							// custom dialog is not already showing, so repeated timeouts raise one
							// alert.
							if (AppDialogUtils.getObj().isshowCustomDialogShowing()!=true) {

								// Title, message and OK label come from string resources, and the
								// callback ignores which button was pressed.
								AppDialogUtils.setAlertDialog(activity, activity.getString(R.string.rendarix_text), activity.getResources().getString(R.string.connection_timeout), activity.getString(android.R.string.ok), "", new AlertCallback() {

									@Override

									public void alertAction(boolean isPositive) {



									}

								});

							}



						}

					});

				} catch (Exception e2) {

				} // end of inner try-catch



			}

		}

	}

	/**
	 * Differs from the other methods: it sends no token headers, dismisses no earlier alert, shows
	 * no alert of its own, and requests the client with false rather than true. Any exception,
	 * timeouts included, reaches the caller.
	 */
	public static StringBuffer openConnectionAndParseCountResponse(String strURL,
															 SaxHandlerForsuccess handler, final int timeOutTime, final Context context) throws Exception {



		try {

			org.apache.http.client.HttpClient httpclient = Singleton.getSingletonObj().getNewHttpClient(false,timeOutTime);

			HttpPost httppost = new HttpPost(strURL);


			


			httppost.setHeader("Content-Type", "text/xml");

			// Setting up the InputStream response from the executed HTTPPost

			// request.

			BasicHttpResponse httpResponse = (BasicHttpResponse) httpclient

					.execute(httppost);

			// Have a look at the response

			InputStream is = httpResponse.getEntity().getContent();

			ByteArrayOutputStream body = new ByteArrayOutputStream();
         byte[] buffer = new byte[512];
			int bytes_read=0;

			while ((bytes_read = is.read(buffer, 0, buffer.length)) > 0) {

				body.write(buffer, 0, bytes_read);

			}

			SAXParserFactory spf = SAXParserFactory.newInstance();

			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Set the ContentHandler of the XMLReader.

			xr.setContentHandler(handler);

			
			InputSource is1 = new InputSource();
			is1.setCharacterStream(new StringReader(body.toString()));

			// Parse the XMLand we are done :)

			xr.parse(is1);

			// For a success text of "1" and a community count of 3, the result reads "1,3".
			return handler.getStringSuccess().append(",").append(handler.getHomeCommunityCount());

		}
		catch (IOException e) {
			// The caller gets a new IOException with this message and no cause attached, whatever
			// the original failure was. Other exceptions, such as parse errors, pass through
			// unchanged.
			throw new IOException("Timeout exception");
		}

	}


	/**
	 * Always reads the stored tokens, since there is no setToken flag, so context must be non-null
	 * even though the catch below checks for null.
	 */
	public static synchronized void openConnectionAndParseWhenTokenExpired(String strURL,

			DefaultHandler handler, final int timeOutTime, final Context context) throws ParserConfigurationException,

			SAXException {

        if (null != mAlertDialog) {

            if (mAlertDialog.isShowing()) {

                mAlertDialog.dismiss();

            }

        }

        try {

			org.apache.http.client.HttpClient httpclient = Singleton.getSingletonObj().getNewHttpClient(true,timeOutTime);

			HttpPost httppost = new HttpPost(strURL);

			httppost.setHeader("Content-Type", "text/xml");

			// Uses the same preferences file and keys as the token headers in the other methods.
			SharedPreferences settings = context.getSharedPreferences( "application_preferences" , Context.MODE_PRIVATE );

			String securityToken = settings.getString("securityToken", "");
			// The refresh token is not checked for emptiness, so its header carries whatever is
			// stored once securityToken and userId are both present.
			String refreshToken = settings.getString("refreshToken", "");
			String userId = settings.getString("userId", "");

			// Send the expired token together with the refresh token.
			if (! TextUtils.isEmpty(securityToken) && ! TextUtils.isEmpty(userId))
			{
			httppost.setHeader("oldToken",securityToken);

			httppost.setHeader("refreshToken",refreshToken);

			httppost.setHeader("sessionId",userId);
			}

			BasicHttpResponse httpResponse = (BasicHttpResponse) httpclient

					.execute(httppost);

			// Have a look at the response

			InputStream is = httpResponse.getEntity().getContent();

			ByteArrayOutputStream body = new ByteArrayOutputStream();

			byte[] buffer = new byte[512];
			int bytes_read=0;

			while ((bytes_read = is.read(buffer, 0, buffer.length)) > 0) {

				body.write(buffer, 0, bytes_read);

			}

			SAXParserFactory spf = SAXParserFactory.newInstance();

			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Set the ContentHandler of the XMLReader.

			if (handler instanceof SaxHandler) {

				// Dispatches the same way as openConnectionAndParse: every branch sets the
				// identical handler.
				SaxHandler saxHandler = (SaxHandler) handler;
				xr.setContentHandler(saxHandler);

			} else if (handler instanceof SaxHandler_Community) {

				SaxHandler_Community saxHandlerCommunity = (SaxHandler_Community) handler;
				xr.setContentHandler(saxHandlerCommunity);

			} else if (handler instanceof SaxHandlerDailyLog) {

				SaxHandlerDailyLog saxHandlerDailyLog = (SaxHandlerDailyLog) handler;
				xr.setContentHandler(saxHandlerDailyLog);

			} else if (handler instanceof SaxHandlerHome) {

				SaxHandlerHome saxHandlerHome = (SaxHandlerHome) handler;
				xr.setContentHandler(saxHandlerHome);

			}
			else if(handler instanceof FeedHandler_Community){

				FeedHandler_Community feedHandlerCommunity= (FeedHandler_Community)handler;

				xr.setContentHandler(feedHandlerCommunity);

			}
			else if(handler instanceof PersonalFeedHandler_Community){

				PersonalFeedHandler_Community personalFeedHandlerCommunity= (PersonalFeedHandler_Community)handler;

				xr.setContentHandler(personalFeedHandlerCommunity);

			}
			else if (handler instanceof SaxHandlerForsuccess) {

				SaxHandlerForsuccess saxHandlerForsuccess = (SaxHandlerForsuccess) handler;
				xr.setContentHandler(saxHandlerForsuccess);

			}
			else if (handler instanceof Portion_Guide_Handler) {

				Portion_Guide_Handler portionGuideHandler = (Portion_Guide_Handler) handler;
				xr.setContentHandler(portionGuideHandler);

			}
			else {

				xr.setContentHandler(handler);

			}
			InputSource is1 = new InputSource();
			is1.setCharacterStream(new StringReader(body.toString()));

			// A malformed body raises SAXException here, which is not caught and reaches the
			// caller without any alert.
			xr.parse(is1);

		}
		catch (IOException e) {

			e.printStackTrace();

			if (context != null) {

				try {

					final Activity activity = (Activity)context;

					activity.runOnUiThread(new Runnable()

					{

						@Override

						public void run() {

							// Uses the same single-alert guard and resource texts as
							// openConnectionAndParse, so repeated timeouts raise one alert.
							if (AppDialogUtils.getObj().isshowCustomDialogShowing()!=true) {

								AppDialogUtils.setAlertDialog(activity, activity.getString(R.string.rendarix_text), activity.getResources().getString(R.string.connection_timeout), activity.getString(android.R.string.ok), "", new AlertCallback() {

									@Override

									public void alertAction(boolean isPositive) {

									}

								});

							}

						}

					});

				} catch (Exception e2) {

				} // end of inner try-catch

			}

		}

	}

}
