/*
 * Holds the app's shared constants: integer case codes that a BaseAsyncTask carries and hands back
 * to its callback, request codes for activity results, bundle and intent key strings, and status
 * values sent as strings. Fields of an interface are implicitly public, static and final, and
 * these are compile-time constants, so Java copies their values into each class that reads them;
 * after changing one, every user must be recompiled. Codes are compared by value only, so two
 * constants with the same number cannot tell their cases apart.
 */
package com.rendarix.community;

public interface TagConstants {
	// BaseAsynTask specfic tags
	int CASE_SEARCHGROUP = 13;
	int CASE_GROUPDETAILS = 11;
	int CASE_FRIENDS_LIST = 14;
	int CASE_INVITE_FRIENDS = 15;
	int CASE_CREATE_GROUP = 23;
	int CASE_EDIT_GROUP = 24;
	int CASE_EXISTED_FRIENDS = 29;
	int CASE_REQUEST_RELATION = 30;
	int CASE_SHOW_ALLPOSTS_FEED = 33;
	int CASE_DISP_ASSESSMENT = 38;
	int CASE_UNFRIEND = 39;
	int CASE_UNCOACH = 40;
	int CASE_SHOW_PERSONAL_FEED = 37;

	// LOCATIONS IN APP SPECFIC

	String NAVIGATION_FROM_GROUP = "creategroup";

	// BUNDLE INTENT TAGS
	String BUNDLE = "BUNDLE";
	String CHALLENGE_ID = "challengeId";
	String DAY_ID = "dayId";
	String BUNDLE_TITLE = "TITLE";
	String BUNDLE_SUB_TITLE = "SUB_TITLE";
	int CLEANSE_DAY_PHASE_ID = 1;
	String IS_EDIT_LOGS = "EDIT_LOGS";
	String START_DATE = "calendar_date";
	int MAX_PHASE_ID = 2;
	String CHALLENGE_LASTDAY_KEY = "lastday_key";
	String INVITE_FRIENDS = "invitefriends";

	String IS_FROM = "isFrom";
	String SELECTED_FRIENDS_ARRAY_KEY = "selectedfriends_array_key";
	String SELECTED_FRIENDS_RETURN_KEY = "friendslistarray_key";

	int SOCKET_TIMEOUT_1 = 60000;

	int SOCKET_TIMEOUT_2 = 75000;

	int SOCKET_TIMEOUT_3 = 120000;

	// ==Activity Codes
	int CASE_LOGSCREEN = 115;
	int CASE_GROUPLIST = 10;
	/**
	 * Passed by CommunityPostActivity to BaseAsyncTask for a feed post and matched in its
	 * setOnProcessComplete beside CASE_GROUP_POST (20), so both must stay distinct from any other
	 * code in that switch.
	 */
	int CASE_POST_FEED = 34;
	int CASE_SHARE_DAILYLOG = 35;

	int CASE_GROUP_JOIN_LEAVE_REJECT = 21;
	int CASE_GROUP_POST = 20;

	int CASE_GROUP_MEMBERS_DELETE = 44;

	int CASE_EDIT_EXERCISE = 41;
	int CASE_DELETE_EXERCISE = 42;

	int CASE_SEARCH_USERS = 28;
	int CASE_ADD_COACH = 109;
	int CASE_ADD_FRIEND = 108;

	int CASE_GROUP_DELETE = 22;

	int CASE_FETCH_GROUP_MEMBERS = 43;

	int CASE_FOODITEMS_FETCH = 110;
	int CASE_FOODITEMS_LOG = 111;
	int CASE_DAILYLOG_FRIENDSLIST = 112;
	int CASE_DAILYLOG_FETCH_FOR_SHARE = 113;

	// Daily schedule
	int CASE_HOME = 100;
	int CASE_HOME_WATERLOG = 101;
	int CASE_HOME_LOGPRODUCT = 102;
	int CASE_HOME_ADDEXERCISE = 103;
	int CASE_SETTINGS_FETCH = 104;
	int CASE_SETTINGS_UPDATE = 105;

	int CASE_ASSESSMENTS_FETCH = 106;
	int CASE_ASSESSMENTS_UPDATE = 107;

	int CASE_FORGOT_PWD = 114;

	int CASE_REGISTRATION_CHECK = 116;
	int CASE_REGISTRATION = 117;

	int CASE_HOME_SUBMIT = 118;

	int OTHER_BUTTON_ID = -1;
	/**
	 * Relation and request-type values are strings, so they must be compared with equals rather
	 * than ==.
	 */
	String RELATION_FRIEND = "1";
	String RELATION_NOTHING = "0";

	/**
	 * Equals CASE_GROUPLIST (10), so the two cannot be separate case labels in one switch.
	 */
	int REQUEST_FRIENDS_LIST = 10;

	// Zero means not a member of group, 1-member,2-owner
	int GROUP_NOT_A_MEMBER = 0;
	int GROUP_MEMBER = 1;
	int GROUP_OWNER = 2;

	String GROUPID_KEY = "groupid";
	String GROUP_NAME_KEY = "groupname";
	// Request Type
	String REQUEST_TYPE_FRIEND = "friend";
	String REQUEST_TYPE_FRIEND_VALUE = "0";
	String REQUEST_TYPE_COACH = "coach";
	String REQUEST_TYPE_COACH_VALUE = "1";
	int COMMUNITY_CREATE_GROUP_REQUESTCODE = 11;
	int REQUESTCODE_POST_MESSAGE = 111;
	int REQUESTCODE_EDITGROUP_MESSAGE = 112;
	// Request Value String
	String REQUEST_VALUE_ACCEPT = "accept";
	String REQUEST_VALUE_REJECT = "reject";

	String DAILY_LOG = "isFromDailyLog";

	int ENTER_TWO_CHARACTERS = 4;

	int GROUPNAME_EMPTY = 1;
	int GROUPDESC_EMPTY = 2;
	int GROUPTYPE_EMPTY = 3;

	/**
	 * Zero signals that no checked field is empty; the three values above it name which one is.
	 */
	int ALL_IS_NOT_EMPTY = 0;

	int FROM_HOME = 2;
	int EXERCISE_SESSION = 3;

	String CHALLENGE_NOT_STARTED = "0";
	String CHALLENGE_STARTED = "1";
	String CHALLENGE_COMPLETED = "2";
	String CHALLENGE_PHASE_NOT_STARTED = "3";

	int GROUP_JOIN = 0;
	int GROUP_LEAVE = 1;
	int GROUP_DELETE = 2;
	int GROUP_JOIN_FROM_FEED = 3;
	int GROUP_REJECT_FROM_FEED = 4;

	String DAILY_LOG_FEED = "DAILYLOGFEED";

	String SCREENFROM = "screen_from";
	
	int MORNING_SESSION =0;
	int NOON_SESSION =1;
	int NIGHT_SESSION =2;
	
	int GET_REMINDERS =300;
	int SET_REMINDERS = 301;
	int UPDATE_REMINDERS =302;

	int PICK_FROM_CAMERA = 200;
	int PICK_FROM_GALLERY = 201;
	/**
	 * Equals PICK_FROM_GALLERY (201); the same holds for EXERCISE_ACTIVITY_DELETE and
	 * CROP_PHOTO_SELECTED (202) and for EXERCISE_ACTIVITY_EDIT and ACTION_PHOTO (203), so a
	 * handler that meets both groups cannot use them as separate cases.
	 */
	int EXERCISE_ADD_ACTIVITY = 201;
	int CROP_PHOTO_SELECTED = 202;
	int ACTION_PHOTO = 203;
	int EXERCISE_ACTIVITY_DELETE = 202;
	int EXERCISE_ACTIVITY_EDIT = 203;
	int EXERCISE_LOG = 204;

	String SNACKS_CLEARED = "SNACKS_CLEARED";
	int CASE_FETCH_EXERCISE_CATEGORY = 200;
	String IS_CHANGE_DATA = "DATA_CHANGED";
	String FILTERED_DATA = "FILTERING_DATA";
	String FEED_USER_ID = "feedUserId";
	String FEED_USER_EMAIL = "feedUserEmail";

	int NOTIFICATION_ID = 12345678;

	String FEED_USER_DAY_ID = "feedUserDayId";

	String INTENT_FILTER_LEVEL_REACHED = "com.rendarix.RemonderUpdateUI";
	
	String SCREEN_FROM="screenFrom";
	String GROUP_PROFILE = "group_profile";
	
	int GET_PORTION_GUIDE_WATER_CUPS =303;

}
