/*
 * Holds shared key and text constants, plus an e-mail check that turns down empty input.
 */
package com.rendarix.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Keys for preferences and extras, fixed texts, and the e-mail check.
 */
public class StringUtils {

	public static final String HOME_CALLED_STATUS = "home_called_status";

	public static final String HOME_USER_NAME = "home_user_name";

	public static final String IS_FROM_SETTINGS = "is_from_settings";

	public static final String START_DATE_URL_KEY = "start_date_url";

	public static final String SELECTED_DATE_KEY = "selected_date";

	public static final String RESULT_SCREEN = "RESULT_SCREEN";

	public static final String COMMUNITY_SCREEN = "COMMUNITY_SCREEN";

	public static final String FOOD_SUGGESTIONS_SCREEN = "FOOD_SUGGESTIONS_SCREEN";

	public static final String EMAIL_RENDARIX_USER = "RendaRix User";

	public static final String USER_GENDER = "user_gender";

	/**
	 * Null or empty returns false before the pattern runs. matches() requires the whole string to
	 * fit the pattern, not just a part of it.
	 */
	public static boolean isValidEmailAddress(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
