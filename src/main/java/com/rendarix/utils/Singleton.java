/*
 * A collection of app-wide helpers reached through one lazily created shared instance. Dates move
 * between a request form "dd-MM-yyyy HH:mm:ss", a response form "yyyy-MM-dd HH:mm:ss" (often read
 * as GMT) and display forms in the device zone. Other helpers map food category labels to color
 * and icon resources, tear down view trees, read preferences, version and device details, and
 * build an Apache HttpClient. Shared state lives in the static bitmap and isFromDailyLog fields
 * and in the instance's currentActivity and connManager fields; connManager is replaced each time
 * a client is built successfully.
 */
package com.rendarix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.rendarix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The annotation silences the lint warning about SimpleDateFormat built without an explicit
 * Locale, so month names and AM/PM markers produced here follow the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class Singleton {
	/**
	 * Stays null until the first getSingletonObj call, then holds the one instance for the rest of
	 * the process.
	 */
	private static Singleton singleton = null;
	/**
	 * Static, so one bitmap slot is shared by all callers; setBitmap replaces it and getBitmap
	 * returns the last value set, or null.
	 */
	private static Bitmap bitmap = null;
	/**
	 * Holds the connection manager of the most recently built client from getNewHttpClient.
	 */
	private ThreadSafeClientConnManager connManager;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Singleton getSingletonObj() {
		if (singleton == null) {
			singleton = new Singleton();
		}
		return singleton;
	}

	public boolean networkStatus(Activity context) {
		boolean status = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, which leaves status
		// false.
		if (activeNetworkInfo != null)
			status = activeNetworkInfo.isConnected();
		return status;
	}

	public void setBitmap(Bitmap bm) {
		bitmap = bm;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Method used to convert user phone date to server date
	 * 
	 * @return string contains date
	 */
	public String ConvertDateToServerTimezone(String timezone) {
		// Formats the current instant as wall-clock time in the given zone; TimeZone.getTimeZone
		// falls back to GMT for an unrecognized ID. For example, 10:00:00 UTC with "Asia/Kolkata"
		// gives "15:30:00" with the zone ID appended.
		String format = "dd-MM-yyyy HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		String convertedTime = sdf.format(new Date());
		// Uri.encode percent-escapes the spaces, colons and any slash in the zone ID, so the
		// result can go straight into a URL.
		return Uri.encode(convertedTime + " " + timezone);
	}

	/**
	 * Method used to convert Millliseconds to time to server time in
	 * dd-MM-yyyy HH:mm:ss
	 * 
	 * @return - String server time.
	 */
	public String convertMilliSecondsToServerTime(long milliSeconds) {
		// Formats in the device's default zone, not a server zone; the empty string is returned
		// only if formatting throws.
		String s = "";
		try {
			Date date = new Date(milliSeconds);
			String format = "dd-MM-yyyy HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			s = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Method used to convert user phone date, one second earlier, to server
	 * date
	 * 
	 * @return String contains date
	 */
	public String ConvertDateToServerTimezoneForPost(String timezone) {
		String format = "dd-MM-yyyy HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		Calendar c = Calendar.getInstance();
		// Steps the current time back one second before formatting, so 12:00:00 becomes 11:59:59;
		// Calendar rolls the minute, hour or day back as needed.
		c.add(Calendar.SECOND, -1);
		Date d = new Date(c.getTimeInMillis());
		String convertedTime = sdf.format(d);
		return Uri.encode(convertedTime + " " + timezone);
	}

	/**
	 * Method used to convert user phone date to server date for multipart
	 * 
	 * @return String contains date
	 */
	public String ConvertDateToServerTimezoneForMultipart(String timezone) {
		String format = "dd-MM-yyyy HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		String convertedTime = sdf.format(new Date());
		// Same text as ConvertDateToServerTimezone, but returned without URL encoding.
		return convertedTime + " " + timezone;
	}

	/**
	 * Caller-supplied name string; null until setCurrentActivity is called.
	 */
	private String currentActivity = null;

	public String getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(String currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * Process-wide flag that callers set and read; nothing in this class changes it.
	 */
	public static boolean isFromDailyLog = false;

	/**
	 * Maps a three-letter month abbreviation, case-insensitively, to the full English name, so
	 * "sep" gives "September"; null or any other text yields "January".
	 */
	private String getMonth(String aDat) {
		String month = "January";
		String mMonth = aDat;
		if (mMonth != null) {
			if (mMonth.equalsIgnoreCase("Jan"))
				month = "January";
			else if (mMonth.equalsIgnoreCase("Feb"))
				month = "February";
			else if (mMonth.equalsIgnoreCase("Mar"))
				month = "March";
			else if (mMonth.equalsIgnoreCase("Apr"))
				month = "April";
			else if (mMonth.equalsIgnoreCase("May"))
				month = "May";
			else if (mMonth.equalsIgnoreCase("Jun"))
				month = "June";
			else if (mMonth.equalsIgnoreCase("Jul"))
				month = "July";
			else if (mMonth.equalsIgnoreCase("Aug"))
				month = "August";
			else if (mMonth.equalsIgnoreCase("Sep"))
				month = "September";
			else if (mMonth.equalsIgnoreCase("Oct"))
				month = "October";
			else if (mMonth.equalsIgnoreCase("Nov"))
				month = "November";
			else if (mMonth.equalsIgnoreCase("Dec"))
				month = "December";
		}
		return month;
	}

	/**
	 * Matches the label exactly and case-sensitively. A null label throws NullPointerException,
	 * because a switch on a String calls hashCode.
	 */
	public int getProductColor(String aProdType, Context currentClass) {
		int color;
		switch (aProdType) {
		case "Protein":
			color = currentClass.getResources().getColor(
					R.color.fs_protein_color);
			break;
		case "Healthy Fat (In Moderation)":
			color = currentClass.getResources().getColor(R.color.fs_fat_color);
			break;
		case "Fruit":
			color = currentClass.getResources().getColor(R.color.fs_fruit_color);
			break;
		case "Dairy (In Moderation)":
			color = currentClass.getResources()
					.getColor(R.color.fs_dairy_color);
			break;
		case "Other Snacks":
			color = currentClass.getResources().getColor(
					R.color.fs_other_snacks);
			break;
		case "Custom":
			color = currentClass.getResources().getColor(
					R.color.fs_custom_color);
			break;
		case "Vegetable":
			color = currentClass.getResources().getColor(
					R.color.fs_vegetable_color);
			break;
		case "Complex Carb":
			color = currentClass.getResources().getColor(
					R.color.fs_complex_color);
			break;
		default:
			// An unknown label gets the same color as "Healthy Fat (In Moderation)", so the two
			// can't be told apart by color.
			color = currentClass.getResources().getColor(R.color.fs_fat_color);
			break;
		}
		return color;
	}

	/**
	 * Uses the same labels as getProductColor and returns the text of a string resource; an
	 * unmatched label falls back to the protein icon.
	 */
	public String getProductImage(String aProdType, Context currentClass) {
		String icon;
		switch (aProdType) {
		case "Protein":
			icon = currentClass.getResources().getString(
					R.string.icon_food_protein);
			break;
		case "Healthy Fat (In Moderation)":
			icon = currentClass.getResources().getString(
					R.string.icon_food_healthy_fat);
			break;
		case "Fruit":
			icon = currentClass.getResources().getString(
					R.string.icon_food_fruit);
			break;
		case "Dairy (In Moderation)":
			icon = currentClass.getResources().getString(
					R.string.icon_food_dairy);
			break;
		case "Other Snacks":
			icon = currentClass.getResources().getString(
					R.string.icon_food_other_snack);
			break;
		case "Custom":
			icon = currentClass.getResources().getString(
					R.string.icon_food_custom);
			break;
		case "Vegetable":
			icon = currentClass.getResources().getString(
					R.string.icon_food_vegetable);
			break;
		case "Complex Carb":
			icon = currentClass.getResources().getString(
					R.string.icon_food_complex);
			break;
		default:
			icon = currentClass.getResources().getString(
					R.string.icon_food_protein);
			break;
		}
		return icon;
	}

	/**
	 * Method contains code to convert string to server date
	 * 
	 * @return - String value.
	 */
	public String ConvertStringToServerDate(String serverDate, String timeZone) {
		// Parses the input in the device's default zone and then prints that same instant in the
		// target zone. With the device on UTC, "…10:00:00" and "Asia/Kolkata" becomes "…15:30:00
		// Asia/Kolkata", URL-encoded; a parse failure returns null.
		String format = "dd-MM-yyyy HH:mm:ss";
		String convertedTime;
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		try {
			Date convertedDate = dateFormat.parse(serverDate);
			// The zone is set only after parsing; setting it first would read the input as
			// target-zone time and return the wall time unchanged.
			dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
			convertedTime = dateFormat.format(convertedDate);

		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return Uri.encode(convertedTime + " " + timeZone);
	}

	/**
	 * Method contains code to convert server datetime to device format .
	 * 
	 * @return - String value.
	 */
	public String ConvertServerDateTimeToLocalTimezoneShare(String dateTime) {
		// Reads the input as GMT in response form and renders it in the device zone as "dd MMM
		// yyyy , HH:mm  z". That pattern has a space before the comma and two spaces before the
		// zone name; the method returns null if parsing fails.
		String convertedTime = null;
		SimpleDateFormat formatServer = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date d = null;
		formatServer.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			d = formatServer.parse(dateTime);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		SimpleDateFormat formatServer1 = new SimpleDateFormat(
				"dd MMM yyyy , HH:mm  z");
		formatServer1.setTimeZone(TimeZone.getDefault());
		if (d != null) {
			convertedTime = formatServer1.format(d);
		}
		return convertedTime;
	}

	/**
	 * Parses a GMT response-form string into an instant, or returns null on a parse failure.
	 */
	public Date convertDate(String dateStr) {
		Date date = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			date = format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Method contains code to get current date
	 * 
	 * @return - String value.
	 */
	public String getCurrentDate() {
		String month, day;
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; month index 2 becomes "3" and is then padded
		// to "03".
		month = calendar.get(Calendar.MONTH) + 1 + "";
		day = calendar.get(Calendar.DAY_OF_MONTH) + "";
		if (month != null && month.length() == 1) {
			month = "0" + month;
		}
		if (day != null && day.length() == 1) {
			day = "0" + day;
		}
		return day + "-" + month + "-"
				+ calendar.get(Calendar.YEAR);
	}

	/**
	 * Method contains code to remove duplicates in string value
	 * 
	 * @return - StringBuilder value.
	 */
	public StringBuilder removeDuplicatesFromString(StringBuilder aString) {

		// Splits on commas; split drops trailing empty pieces, so "a,b," splits the same as "a,b",
		// while an empty builder yields one empty piece and returns ",".
		String[] temp = aString.toString().split(",");
		// The HashSet removes duplicates but keeps no order, so "a,b,a" may come back as "a,b," or
		// "b,a,"; each kept item gets a trailing comma.
		Set<String> mySet = new HashSet<String>(Arrays.asList(temp));
		StringBuilder aFinalString = new StringBuilder();
		for (String str : mySet) {
			aFinalString.append(str + ",");
		}
		return aFinalString;
	}

	/**
	 * Method contains code to get device time format
	 * 
	 * @return - int value.
	 */
	public int getDeviceTimeFormat(Context aContext) {
		// Returns the TIME_12_24 system setting as an int, such as 12 or 24; when the setting
		// can't be read as an int, the default 12 is returned.
		int time_format = 12;
		try {
			time_format = Settings.System.getInt(
					aContext.getContentResolver(), Settings.System.TIME_12_24);
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
		}
		return time_format;
	}

	/**
	 * Method contains code to server datetime to local time.
	 * 
	 * @return - String value.
	 */
	public String ConvertServerDateTimeToLocalTimezoneForFeed(String dateTime) {
		// Reads the input as GMT in response form and renders it in the device zone as "dd MMM
		// yyyy, HH:mm".
		String responseFormat, requestFormat;
		responseFormat = "yyyy-MM-dd HH:mm:ss";
		requestFormat = "dd MMM yyyy, HH:mm";
		SimpleDateFormat responseDateFormat = new SimpleDateFormat(
				responseFormat);
		responseDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date givenDate = null;
		try {
			givenDate = responseDateFormat.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat responseDateFormat1 = new SimpleDateFormat(
				requestFormat);
		responseDateFormat1.setTimeZone(TimeZone.getDefault());
		return responseDateFormat1.format(givenDate);
	}

	/**
	 * Returns "" for null or empty input. Otherwise it parses the request form in the device zone,
	 * keeps only "HH:mm" and converts that to 12-hour time, so "…18:05:00" becomes "06:05 PM".
	 */
	public String convertToReminderUI(String serverDate) {

		String convertedTime = "";
		String finalTime = "";

		if (!TextUtils.isEmpty(serverDate)) {
			SimpleDateFormat formatServer = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm:ss");
			Date d = null;
			try {
				d = formatServer.parse(serverDate);
			} catch (ParseException e) {

				e.printStackTrace();
			}

			SimpleDateFormat formatServer1 = new SimpleDateFormat("HH:mm");
			if (d != null) {
				convertedTime = formatServer1.format(d);
			}

			// If parsing failed, convertedTime is still "", so Convert24to12 logs its own parse
			// error and also returns "".
			finalTime = Convert24to12(convertedTime);
		}

		return finalTime;

	}

	/**
	 * Reparses "HH:mm" and prints "hh:mm a", so "00:30" becomes "12:30 AM". The parser is lenient
	 * by default, so "25:00" rolls over to "01:00 AM"; unparseable text returns "".
	 */
	public static String Convert24to12(String inputTime) {
		String outputTime;

		outputTime = "";
		try {
			SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
			SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
			Date date = parseFormat.parse(inputTime);
			outputTime = displayFormat.format(date);

		} catch (final ParseException e) {
			e.printStackTrace();
		}

		return outputTime;
	}

	/**
	 * Method used to convert user phone date plus specified days to server
	 * date
	 * 
	 * @return String contains date
	 */
	public String ConvertGivenDaysDateToServerTimezone(String timezone,
			int aNumberOfdayForwanted) {
		String format = "dd-MM-yyyy HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		Calendar cal = Calendar.getInstance();
		// Adds the given number of days to the current time; a negative count moves back, so -1
		// gives the same clock time yesterday, formatted in the zone and URL-encoded.
		cal.add(Calendar.DAY_OF_MONTH, aNumberOfdayForwanted);
		Date mDate = cal.getTime();
		String convertedTime = sdf.format(mDate);
		return Uri.encode(convertedTime + " " + timezone);
	}

	/**
	 * Method contains code to convert date to server time.
	 * 
	 * @return - String value.
	 */
	public String ConvertResponseDateToServerDateForFeed(String serverTime,
			String timeZone, boolean aNeedToConvertTimeZone) {
		// Parses the response form in the device's default zone. When the flag is set it
		// re-renders the instant in timeZone; otherwise the wall time is kept as is. The zone ID
		// is appended in both cases, and a parse failure returns null.
		String responseFormat, requestFormat;
		responseFormat = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat responseDateFormat = new SimpleDateFormat(
				responseFormat);
		requestFormat = "dd-MM-yyyy HH:mm:ss";
		SimpleDateFormat requestDateFormat = new SimpleDateFormat(
				requestFormat);
		Date givenDate;
		String convertedTime;
		try {
			givenDate = responseDateFormat.parse(serverTime);
			if (aNeedToConvertTimeZone) {
				requestDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
			}
			convertedTime = requestDateFormat.format(givenDate);
		} catch (ParseException e) {

			e.printStackTrace();

			return null;
		}
		return Uri.encode(convertedTime + " " + timeZone);
	}

	/**
	 * Method contains code to disable button by changing alpha value.
	 */
	public void disableButton(Button btn) {
		// Clearing clickable blocks taps, while the 0.45-to-0.45 AlphaAnimation with fillAfter
		// keeps the button dimmed after it ends. The view's own alpha property is untouched, so
		// undoing this needs both setClickable(true) and clearing the animation.
		btn.setClickable(false);
		float alphaValue = 0.45F;
		AlphaAnimation alphaUp = new AlphaAnimation(alphaValue, alphaValue);
		alphaUp.setFillAfter(true);
		btn.startAnimation(alphaUp);

	}

	/**
	 * Parses the response form and formats the request form, both in the device's default zone,
	 * after shifting by day calendar days; "…08:15:00" with day 1 gives the next day at
	 * "08:15:00".
	 */
	public String getResponseFormattedDateToRequestFormat(String servertime,
			int day) {
		String responseFormat, requestFormat;
		responseFormat = "yyyy-MM-dd HH:mm:ss";
		requestFormat = "dd-MM-yyyy HH:mm:ss";

		SimpleDateFormat responseDateFormat = new SimpleDateFormat(
				responseFormat);
		Date givenDate = null;
		try {
			givenDate = responseDateFormat.parse(servertime);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(givenDate);
		c.add(Calendar.DATE, day);
		Date updatedDateForApi = c.getTime();
		SimpleDateFormat responseDateFormat1 = new SimpleDateFormat(
				requestFormat);

		return responseDateFormat1.format(updatedDateForApi);
	}

	/**
	 * Same day shift as the previous method, but the result stays in response form.
	 */
	public String getResponseFormattedDate(String servertime, int day) {
		String responseFormat;
		responseFormat = "yyyy-MM-dd HH:mm:ss";

		SimpleDateFormat responseDateFormat = new SimpleDateFormat(
				responseFormat);
		Date givenDate = null;
		try {
			givenDate = responseDateFormat.parse(servertime);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(givenDate);
		c.add(Calendar.DATE, day);
		Date updatedDateForApi = c.getTime();

		return responseDateFormat.format(updatedDateForApi);
	}

	/**
	 * Reads the input as GMT and prints "MMMM dd" in the device zone. A GMT time of 23:00 on a
	 * device at +05:30 lands on the next calendar day, so the header can show a later day than the
	 * raw string.
	 */
	public String getHomeHeaderDate(String servertime) {
		String responseFormat, requestFormat;
		responseFormat = "yyyy-MM-dd HH:mm:ss";
		requestFormat = "MMMM dd";

		SimpleDateFormat responseDateFormat = new SimpleDateFormat(
				responseFormat);
		responseDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date givenDate = null;
		try {
			givenDate = responseDateFormat.parse(servertime);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		SimpleDateFormat responseDateFormat1 = new SimpleDateFormat(
				requestFormat);
		responseDateFormat1.setTimeZone(TimeZone.getDefault());

		return responseDateFormat1.format(givenDate);
	}

	/**
	 * Starts from the current time and replaces it only if the GMT string parses; null or
	 * unparseable input returns a Calendar set to now.
	 */
	public Calendar getCurrentDateCalendar(String servertime) {
		String responseFormat;
		responseFormat = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat responseDateFormat = new SimpleDateFormat(
				responseFormat);
		responseDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar mCurrentDate = Calendar.getInstance();
		if (servertime != null) {
			try {
				mCurrentDate.setTime(responseDateFormat.parse(servertime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return mCurrentDate;
	}

	/**
	 * Clears the background's callback and then the background itself, so the drawable no longer
	 * points back at the view. It then recurses into ScrollView, ViewFlipper, LinearLayout and
	 * RelativeLayout children, but not into other container types. No class can be more than one
	 * of these four, so at most one branch removes children.
	 */
	public static void unbindDrawables(View view) {
		if (view != null && view.getBackground() != null) {
			view.getBackground().setCallback(null);
			view.setBackgroundDrawable(null);

		}

		if (view != null && view instanceof ScrollView) {
	
			// Children are unbound before removeAllViews, so each subtree is cleared while it is
			// still reachable through the parent.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();

		}
		if (view != null && view instanceof ViewFlipper) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();

		}
		if (view != null && view instanceof LinearLayout) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}

		if (view != null && view instanceof RelativeLayout) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}

	}

	/**
	 * Reads "phase_id" from the private "application_preferences" file; 1 is returned when the key
	 * is absent.
	 */
	public int getPhase(Context mContext) {
		SharedPreferences appPrefs = mContext.getSharedPreferences(
				"application_preferences", Context.MODE_PRIVATE);
		return appPrefs.getInt("phase_id", 1);
	}

	/**
	 * Below Lollipop, the client uses HTTP/1.1, UTF-8 and the browser-compatible hostname
	 * verifier, and applies the 60s connect and caller-given socket timeouts only when
	 * aNeedTimeOut is true. On Lollipop and later, aNeedTimeOut and socketTimeout are ignored in
	 * favor of fixed values. Any exception produces a plain DefaultHttpClient with library
	 * defaults and leaves connManager as it was.
	 */
	public HttpClient getNewHttpClient(boolean aNeedTimeOut, int socketTimeout) {
		DefaultHttpClient client;
		try {
			HttpParams params = new BasicHttpParams();

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");
				if (aNeedTimeOut) {
					int timeoutConnection = 60000;
					HttpConnectionParams.setConnectionTimeout(params,
							timeoutConnection);
					HttpConnectionParams.setSoTimeout(params, socketTimeout);
				}

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				connManager = new ThreadSafeClientConnManager(params, registry);

			} else {
				// The pool allows 20 connections in total and 20 per route, so a single host can
				// use the whole pool.
				final int MAX_CONN = 20;
				final int MAX_CONN_PER_ROUTE = 20;
				final int SOCKET_TIMEOUT = 60 * 1000;
				final int CONNECTION_TIMEOUT = 60 * 1000;
				ConnManagerParams.setMaxTotalConnections(params, MAX_CONN);
				ConnManagerParams.setMaxConnectionsPerRoute(params,
						new ConnPerRouteBean(MAX_CONN_PER_ROUTE));
				HttpConnectionParams.setConnectionTimeout(params,
						CONNECTION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
				// With stale checking off, pooled connections are reused without a liveness probe,
				// saving a read per request; a connection the server has closed then shows up as
				// an I/O error on use.
				HttpConnectionParams.setStaleCheckingEnabled(params, false);

				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry
						.register(new Scheme("https", createSSLSocketFactory(),
								443));
				connManager = new ThreadSafeClientConnManager(params,
						schemeRegistry);

			}

			// The client is built on the freshly stored connManager and the same params object.
			client = new DefaultHttpClient(connManager, params);
		} catch (Exception ex) {
			client = new DefaultHttpClient();
		}
		return client;
	}

	private SocketFactory createSSLSocketFactory() {
		return SSLSocketFactory.getSocketFactory();
	}

	/**
	 * Static, so no instance is needed; Build.VERSION.SDK gives the API level as a string.
	 */
	public static StringBuilder getDeviceInfo() {

		StringBuilder trace = new StringBuilder();
		trace.append("Device Info follows:\n\n");
		trace.append("*******************************\n");
		trace.append("Device Model: " + Build.MODEL + "\n");
		trace.append("Device Manufacturer: " + Build.MANUFACTURER + "\n");
		trace.append("Android OS Version: " + Build.VERSION.SDK + "\n");
		trace.append("Android Product: " + Build.PRODUCT + "\n");
		trace.append("Android Brand: " + Build.BRAND + "\n");
		trace.append("Android Device: " + Build.DEVICE + "\n");
		trace.append("\n\n");
		trace.append("********************************");
		return trace;
	}
	
	/**
	 * Reads versionName from the installed package; "1.2" is returned when there is no package
	 * manager or the package isn't found, and the result can be null if the manifest sets no
	 * versionName.
	 */
	public String getAppVersion(Context aContext) {
        String mAppVersion = "1.2";

        PackageManager manager = aContext.getPackageManager();
        if (manager != null) {
            try {
                PackageInfo info = manager.getPackageInfo(aContext.getPackageName(), 0);
                mAppVersion = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return mAppVersion;
    }

}
