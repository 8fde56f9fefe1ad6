/*
 * Holds the string names that the app's network and screen code share, kept as public static
 * fields so callers use one spelling of each name. Most are final; HOME_CHALLENGE_DATA,
 * IS_OPTIONAL, GROUP_MEMBERS_COUNT, LOGGED_ITEM, TIME_OF_ENTRY and LATEST_API_CALLED_SERVER_TIME
 * are not, so their values can be reassigned at runtime and every reader then sees the new value.
 */
package com.rendarix.network;

public class WebConstant {
	
    public static final String HOME_SCREEN = "HomeScreen";

	
	public static final String HOME_COMMUNITY_FEED_COUNT = "CommunityFeedCount";
	public static final String HOME_DAY = "Day";
	public static final String HOME_PHASEID = "PhaseId";
	public static final String HOME_WATER_COUNT="WaterCount";

	public static final String HOME_IS_CHALLENGE_STARTED = "isChallengeStarted";
	public static String HOME_CHALLENGE_DATA = "challengeDate";
	public static final String HOME_ITEM_TYPE = "itemType";

	public static final String HOME_ITEM_LOG_TYPE = "logType";

	public static final String HOME_USER_FNAME = "userFirstName";
	public static final String HOME_USER_LNAME = "userLastName";


	
	public static final String ASSESSMENTS_GENDER = "gender";
	
	
	public static final String NOTIFICATION_STATUS="notifications";
	
	/**
	 * CHALLENGE_ID and USER_CHALLENGE_ID both hold "challengeId", so code using either name reads
	 * or writes the same key.
	 */
	public static final String CHALLENGE_ID  ="challengeId";
	
	public static final String HAS_TAKEN = "hasTaken";
	
	public static final String WHEN_TO_TAKE ="whenToTake";
	
	public static final String IS_SPECIAL  = "isSpecial";
	
	public static final String CATEGORY = "category";
	
	public static final String SUB_CATEGORY = "subCategory";
	
	 public static String IS_OPTIONAL = "isOptional";
	 
	public static final String  SECURITY_TOKEN ="securityToken";
	
	public static final String  REFRESH_TOKEN ="refreshToken";
	public static final String INSERT						="insert";
	public static final String DELETE						="delete";
	
	public static final String KEY_SUCCESS					="success";
	public static final String KEY_FAILED					="failed";
	
	   public static final String KEY_STATUS						="status";
	
	public static final String KEY_ACTIONFRIEND				="acceptedFriend";
	public static final String KEY_ACTIONCOACH					="acceptedCoach";
	
	public static final String PRODUCT = "item";
	  /**
	   * A String rather than a number, so comparisons against it must be string comparisons.
	   */
	  public static final String WATER_ID = "0";
	// water count in home page water 0
	
	public static final String OTHER = "other";
	
	 //parsing users logged items 
	 
	public static String GROUP_MEMBERS_COUNT = "count";
	 public static String LOGGED_ITEM = "loggedItems";
	 public static String TIME_OF_ENTRY = "timeOfEntry";
	 
	 public static String LATEST_API_CALLED_SERVER_TIME="presentTime";
	 
	
	// delete item with itemid **
	public static final String  ITEM_ID ="itemId";
	
	// inserting food
	public static final String  ITEM_NAME ="itemName";
	
	public static final String USER_ID = "userId";
	   // which accopmlishment it is
	
	   public static final String USER_CHALLENGE_ID = "challengeId";
	   public static final String USER_DAY_ID = "DayId";
	  
	   public static final String IMAGE_URL ="imageUrl";
	   /**
	    * ProductListFragment uses this as a SharedPreferences key and stores the media server
	    * address under it before downloading the product list.
	    */
	   public static final String IMAGES_SERVER ="mediaServer";
	
}
