/*
 * Holds the shared text labels for analytics screens, categories and actions as public static
 * strings, so every caller names an event with the same spelling.
 */
package com.rendarix.utils;

public class AC_AnalyticsUtils
{
	
	
	/**
	 * Values are matched by their exact text, case and spacing included, so editing one splits its
	 * event history in two. DAILY_LOG and HOME_RENDARIX_PRO_LOG hold different strings.
	 */
	public  static String SIGN_UP = "Sign Up"; 
	/**
	 * These fields are static but not final, so an assignment from any code changes the label that
	 * all later readers see.
	 */
	public static String CREATE_USER = "Create User"; 
	public static String REG_SCREEN = "Registration"; 
	public static String SUCCESS = "Success"; 
	public static String HOME_RENDARIX_PRO_LOG = "Daily Log"; 
	public static String PRODUCT_LIST = "Products"; 
	/**
	 * The text is only "Challenge Info"; nothing here adds a start date to it.
	 */
	public static String CATEGORY_CHALLENGE_INFO_STARTDATE = "Challenge Info"; 
	public static String DAY_24 = "24-Day Challenge"; 
	public static String MAX_PHASE = "Max Phase"; 
	public static String LOGGED_ITEM = "Logged Item"; 
	public static String WATER = "Water"; 
	public static String INSERTED = "Inserted"; 
	public static String EXERCISE =  "Exercise"; 
	public static String MEAL =  "Meal"; 
	public static String VIEWED = "Viewed"; 
	public static String FOOD_SUGGESTIONS = "Food Suggestions"; 
	public static String COMMUNITY_SECTION = "Community"; 
	public static String COMMUNITY_FRIENDS_LIST = "Friends List"; 
	public static String COMMUNITY_FEEDS_LIST = "Feeds List"; 
	public static String COMMUNITY_GROUPS_LIST = "Groups List"; 
	public static String POSTED = "Posted"; 
	/**
	 * Lower-case "post" here, unlike "Group Post" below; since matching is exact, the two differ
	 * in case as well as wording.
	 */
	public static String COMMUNITY_FEED_POST =  "General post"; 
	public static String COMMUNITY_GROUP_POST = "Group Post"; 
	public static String COMMUNITY_GROUP = "Groups"; 
	public static String CREATED = "Created"; 
	public static String CREATE_GROUP = "Create Group"; 
	public static String EDIT_GROUP = "Edit Group"; 
	public static String EDITED = "Edited"; 
	public static String SETTINGS = "Settings"; 
	public static String UPDATED = "Updated"; 
	public static String ASSESSMENTS = "Assessments"; 
	/**
	 * RESULT holds the plural "Results", while the two result actions below begin with "Result".
	 */
	public static String RESULT = "Results"; 
	public static String RESULT_POSTED = "Result Posted"; 
	public static String RESULT_SKIPPED = "Result Skipped"; 
	public static String CHALLENGE_COMPLETED = "Challenge Completed"; 
	public static String DELETED = "Deleted"; 
	public static String DAILY_LOG = "DailyLog"; 
	public static String SHARE_LOG = "Share Log"; 
	/**
	 * USER_LOGGED_IN and USER_LOGIN are two distinct labels; swapping them moves events between
	 * histories.
	 */
	public static String USER_LOGGED_IN = "User Logged In"; 
	public static String USER_LOGIN = "Login"; 
	public static String PHASE_SELECT = "Phase Select"; 
	public static String APPLICATION = "Application"; 
	/**
	 * Only the first word is capitalised, unlike APPLICATION and most other labels.
	 */
	public static String APPLICATION_LAUNCHED = "Application launched"; 
	public static String START_CHALLENGE = "Start Challenge";
	
	
	
	
}
