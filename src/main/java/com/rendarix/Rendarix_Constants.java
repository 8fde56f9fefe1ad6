/*
 * Groups string codes used as flags and statuses: on/off toggles as "1"/"0", challenge states "0"
 * to "3", and community share modes.
 */
package com.rendarix;

public interface Rendarix_Constants {

    public String SHA1_SALTED_KEY = "SALTED_KEY_PLACEHOLDER";

    public String NOTIFICATION_TOGGLE_ON = "1";
    public String NOTIFICATION_TOGGLE_OFF = "0";
    public String FACEBOOK_TOGGLE_ON = "1";
    public String FACEBOOK_TOGGLE_OFF = "0";
    public String TWITTER_TOGGLE_ON = "1";
    public String TWITTER_TOGGLE_OFF = "0";
    public String TOKEN_EXPIRED = "Your token is expired";
    public String DIALOG_OK="Close";

    /**
     * Interface fields are implicitly public static final, so these behave the same as the
     * unmarked fields above.
     */
    public static final String CHALLENGE_NOT_STARTED = "0";
    public static final String CHALLENGE_STARTED = "1";
    public static final String CHALLENGE_COMPLETED = "2";
    public static final String CHALLENGE_PHASE_NOT_STARTED = "3";

    //Community Share status
    public static final String SHARE_POST = "0";
    public static final String SHARE_POST_LOG = "1";
    public static final String SHARE_POST_LOG_ASSESSMENT = "2";
    public static final String SHARE_MAKE_ALL_PRIVATE = "3";


    /**
     * SHAREPOST_* repeats the values of the first three SHARE_* codes, so either set compares
     * equal for "0", "1" and "2".
     */
    public static final String SHAREPOST_POST = "0";
    public static final String SHAREPOST_LOG = "1";
    public static final String SHAREPOST_ASSESSMENT = "2";
}
