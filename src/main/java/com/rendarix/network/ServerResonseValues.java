/*
 * Holds values parsed from server responses in one lazily created instance shared by the whole
 * process. It covers response status and message, home-screen details, user and challenge
 * identifiers, tokens, and lists of products, groups, feeds and assessments. Parsers such as
 * SaxHandlerHome write through setters and the exposed lists, and readers get the same data back
 * through getters, so producer and consumer never pass it directly. Values persist until
 * overwritten or until recycleServerResponseVariables or recycle_FeedResponse clears a subset, so
 * a read can see data left by an earlier response. A few setters reshape input: community feed
 * counts are zero-padded and the latest requested time is converted through Singleton.
 */
package com.rendarix.network;

import com.rendarix.community.GenericObject;
import com.rendarix.community.groups.RendarixGroup;
import com.rendarix.productlist.Product;
import com.rendarix.productlist.Productinfo;
import com.rendarix.utils.Singleton;

import java.util.ArrayList;

public class ServerResonseValues {

    /**
     * Created on the first getObject call and never reset or replaced, so every caller shares this
     * one instance for the life of the class.
     */
    private static ServerResonseValues valuesObj = null;

    /**
     * Private, so getObject is the only way to get an instance.
     */
    private ServerResonseValues() {
    }

    /**
     * Written for status tags by SaxHandlerHome and cleared by recycleServerResponseVariables.
     */
    private String responseStatus = null;
    private String responseMessage = null;
    private String waterCount;
    private String numberOfWaterCups;
    private String communityFeedsCount;
    private String homePhaseId = null;
    private String responseDeviceToken = null;
    private String responseChallengeStatus = null;
    private String responseChallengeStartDate = null;
    private String responseServerTimeZone = null;
    private String responseChallengeDay = null;
    private String assessmentsGender = null;
    private String userId = null;
    private String challengeId = null;
    private String dayId = null;
    private String startChallengeDayId;
    private String startChallengeChallengeId;
    private String imagesHost;
    private String securityToken = null;
    private String refreshToken = null;
    /**
     * The public list fields can be read or replaced directly as well as through their accessors;
     * direct users and getter callers see the same list object until a setter swaps it.
     */
    public ArrayList<String> products_TitleList = new ArrayList<String>();
    public ArrayList<GenericObject> friends_List = new ArrayList<GenericObject>();
    public ArrayList<GenericObject> users_List = new ArrayList<GenericObject>();
    public ArrayList<Productinfo> settingProdList = new ArrayList<Productinfo>();
    public ArrayList<Product> product_List = new ArrayList<Product>();
    private String responseIsChallengeStarted = null;
    private String responseHomeChallengeDay = null;
    public ArrayList<Productinfo> homeMandatoryProduct_List = new ArrayList<Productinfo>();
    public ArrayList<Productinfo> homeOptionalProduct_List = new ArrayList<Productinfo>();
    private String responseHomeChallengeId = null;
    /**
     * SaxHandlerHome appends to it once per HomeScreen item; nothing in this class clears it, so
     * entries accumulate across parses unless a caller clears or replaces the list.
     */
    public ArrayList<Productinfo> homeProduct_List = new ArrayList<Productinfo>();

    private ArrayList<RendarixGroup> groupList = new ArrayList<RendarixGroup>();
    private GenericObject settingsDetails = new GenericObject();
    private RendarixGroup groupDetails = new RendarixGroup();
    private ArrayList<GenericObject> post_List = new ArrayList<GenericObject>();
    private ArrayList<String> assessmentsList = new ArrayList<String>();
    private String countForNoOfUsersInSearch = null;
    private String imageUrl;
    private ArrayList<GenericObject> feedMessages_InFeed = new ArrayList<GenericObject>();
    private ArrayList<GenericObject> personalFeed = new ArrayList<GenericObject>();
    /**
     * Starts null, unlike settingsDetails and groupDetails, which start as empty objects, so
     * getPersonalDetails can return null before its setter runs.
     */
    private GenericObject personalDetails = null;
    private ArrayList<String> prevAssessmentsList = new ArrayList<String>();
    private ArrayList<String> currAssessmentsList = new ArrayList<String>();
    private ArrayList<String> resultsAssessmentsList = new ArrayList<String>();
    public ArrayList<Product> generic_product_Listdata = new ArrayList<Product>();
    private String exerciseId = null;
    private String customAddedProductId = null;
    private String homeChallengeDate = null;
    private String homeUserFirstName = null;
    private String homeUserLastName = null;
    private String groupMembersCount = null;
    private String homeSettingsNotificationStatus = null;
    /**
     * Holds the value already converted by setLatestRequestedTime, not the raw input.
     */
    private String latestRequestedTime = null;
    /**
     * SaxHandlerHome adds one Product per item inside a category; like homeProduct_List, nothing
     * here clears it between parses.
     */
    public ArrayList<Product> exerciseList = new ArrayList<Product>();
    private String exerciseCategoryName = null;
    private String exerciseCategoryId = null;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<String> getPrevAssessmentsList() {
        return prevAssessmentsList;
    }

    public ArrayList<String> getCurrAssessmentsList() {
        return currAssessmentsList;
    }

    public ArrayList<String> getResultsAssessmentsList() {
        return resultsAssessmentsList;
    }

    public String getHomeChallengeDate() {
        return homeChallengeDate;
    }

    public void setHomeChallengeDate(String homeChallengeDate) {
        this.homeChallengeDate = homeChallengeDate;
    }

    public String getGroupMembersCount() {
        return groupMembersCount;
    }

    public void setGroupMembersCount(String groupMembersCount) {
        this.groupMembersCount = groupMembersCount;
    }

    public String getHomeSettingsNotificationStatus() {
        return homeSettingsNotificationStatus;
    }

    public void setHomeSettingsNotificationStatus(
            String homeSettingsNotificationStatus) {
        this.homeSettingsNotificationStatus = homeSettingsNotificationStatus;
    }

    public ArrayList<Product> getGeneric_product_Listdata() {
        return generic_product_Listdata;
    }

    public GenericObject getPersonalDetails() {
        return personalDetails;
    }

    public void setPersonalDetails(GenericObject personalDetails) {
        this.personalDetails = personalDetails;
    }

    public ArrayList<GenericObject> getPersonalFeed() {
        return personalFeed;
    }

    public void setPersonalFeed(ArrayList<GenericObject> personalFeed) {
        this.personalFeed = personalFeed;
    }

    public ArrayList<GenericObject> getFeedMessages_InFeed() {
        return feedMessages_InFeed;
    }

    public void setFeedMessages_InFeed(ArrayList<GenericObject> feedMessages_InFeed) {
        this.feedMessages_InFeed = feedMessages_InFeed;
    }

    public ArrayList<String> getAssessmentsList() {
        return assessmentsList;
    }

    /**
     * Creates the instance on first use and returns the same one on every later call; there is no
     * locking around the null check.
     */
    public static ServerResonseValues getObject() {
        if (valuesObj == null) {
            valuesObj = new ServerResonseValues();
        }
        return valuesObj;
    }

    public ArrayList<Product> getExerciseList() {
        return exerciseList;
    }

    public String getExerciseCategoryId() {
        return exerciseCategoryId;
    }

    public void setExerciseCategoryId(String exerciseCategoryId) {
        this.exerciseCategoryId = exerciseCategoryId;
    }

    public String getExerciseCategoryName() {
        return exerciseCategoryName;
    }

    public void setExerciseCategoryName(String exerciseCategoryName) {
        this.exerciseCategoryName = exerciseCategoryName;
    }

    public void setResponseStatus(String lStatus) {
        responseStatus = lStatus;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseMessage(String lMsg) {
        responseMessage = lMsg;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseDeviceToken(String lToken) {
        responseDeviceToken = lToken;
    }

    public String getResponseDeviceToken() {
        return responseDeviceToken;
    }

    public void setResponseChallengeStatus(String lChallengeStatus) {
        responseChallengeStatus = lChallengeStatus;
    }

    /**
     * Left-pads a one-character day with a zero, so 5 becomes 05; null, empty and longer values
     * come back unchanged.
     */
    private String setDayFormat(String day) {
        if (day != null && day.length() > 0) {
            if (day.length() == 1) {
                day = "0" + day;
            }
        }
        return day;
    }

    public String getResponseChallengeStatus() {
        return responseChallengeStatus;
    }

    public String getResponseHomeChallengeId() {
        return responseHomeChallengeId;
    }

    public void setResponseHomeChallengeId(String responseHomeChallengeId) {
        this.responseHomeChallengeId = responseHomeChallengeId;
    }

    public void setResponseChallengeStartDate(String lChallengeDate) {
        responseChallengeStartDate = lChallengeDate;
    }

    public String getResponseChallengeStartDate() {
        return responseChallengeStartDate;
    }

    public void setResponseServerTimeZone(String timeZone) {
        responseServerTimeZone = timeZone;
    }

    public String getResponseServerTimeZone() {
        return responseServerTimeZone;
    }

    /**
     * Stored in responseChallengeDay, which is separate from responseHomeChallengeDay that
     * SaxHandlerHome fills from the HomeScreen Day tag.
     */
    public void setResponseServerDay(String lDay) {
        responseChallengeDay = lDay;
    }

    public String getResponseServerDay() {
        return responseChallengeDay;
    }

    /**
     * Resets only the scalar fields listed to null. waterCount, imageUrl, homePhaseId,
     * responseIsChallengeStarted, both tokens, the start-challenge ids and every list keep their
     * values across this call.
     */
    public void recycleServerResponseVariables() {
        responseStatus = null;
        responseMessage = null;
        responseDeviceToken = null;
        responseHomeChallengeDay = null;
        responseHomeChallengeId = null;
        latestRequestedTime = null;
        homeChallengeDate = null;
        homeUserFirstName = null;
        assessmentsGender = null;
        homeUserLastName = null;
        userId = null;
        challengeId = null;
        dayId = null;
        exerciseCategoryName = null;
        exerciseCategoryId = null;
        imagesHost = null;
    }

    public void setProductTitle_List(ArrayList<String> p) {
        products_TitleList = p;
    }

    public ArrayList<String> getProductTitle_List() {
        return products_TitleList;
    }

    public void setHomeMandatoryProductList(ArrayList<Productinfo> p) {
        homeMandatoryProduct_List = p;
    }

    public ArrayList<Productinfo> getHomeMandatoryProductList() {
        return homeMandatoryProduct_List;
    }

    public ArrayList<Productinfo> getHomeOptionalProduct_List() {
        return homeOptionalProduct_List;
    }

    public void setHomeOptionalProduct_List(
            ArrayList<Productinfo> homeOptionalProduct_List) {
        this.homeOptionalProduct_List = homeOptionalProduct_List;
    }

    public ArrayList<GenericObject> getFriends_List() {
        return friends_List;
    }

    public void setFriends_List(ArrayList<GenericObject> friends_List) {
        this.friends_List = friends_List;
    }

    public ArrayList<Product> getProduct_List() {
        return product_List;
    }

    public void setProduct_List(ArrayList<Product> product_List) {
        this.product_List = product_List;
    }

    public GenericObject getSettingsDetails() {
        return settingsDetails;
    }

    public void setSettingsDetails(GenericObject settingsDetails) {
        this.settingsDetails = settingsDetails;
    }

    public String getResponseIsChallengeStarted() {
        return responseIsChallengeStarted;
    }

    public void setResponseIsChallengeStarted(String responseIsChallengeStarted) {
        this.responseIsChallengeStarted = responseIsChallengeStarted;
    }

    public String getHomePhaseId() {
        return homePhaseId;
    }

    public void setHomePhaseId(String homePhaseId) {
        this.homePhaseId = homePhaseId;
    }

    public String getResponseHomeChallengeDay() {
        return responseHomeChallengeDay;
    }

    public void setResponseHomeChallengeDay(String responseHomeChallengeDay) {
        this.responseHomeChallengeDay = responseHomeChallengeDay;
    }

    public ArrayList<GenericObject> getUsers_List() {
        return users_List;
    }

    public void setUsers_List(ArrayList<GenericObject> users_List) {
        this.users_List = users_List;
    }


    public ArrayList<Productinfo> getHomeProduct_List() {
        return homeProduct_List;
    }

    public void setHomeProduct_List(ArrayList<Productinfo> homeProduct_List) {
        this.homeProduct_List = homeProduct_List;
    }

    public ArrayList<Productinfo> getSettingProdList() {
        return settingProdList;
    }

    public ArrayList<RendarixGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList<RendarixGroup> groupList) {
        this.groupList = groupList;
    }

    public RendarixGroup getGroupDetails() {
        return groupDetails;
    }

    public void setGroupDetails(RendarixGroup groupDetails) {
        this.groupDetails = groupDetails;
    }

    public ArrayList<GenericObject> getPost_List() {
        return post_List;
    }

    public void setPost_List(ArrayList<GenericObject> post_List) {
        this.post_List = post_List;
    }

    /**
     * Empties the feed list in place, so references obtained earlier through the getter also
     * become empty; the null check covers a null list passed to setFeedMessages_InFeed.
     */
    public void recycle_FeedResponse() {
        if (getFeedMessages_InFeed() != null) {
            getFeedMessages_InFeed().clear();
        }
    }

    public void setCountForNoOfUsersInSearch(String countForNoOfUsersInSearch) {
        this.countForNoOfUsersInSearch = countForNoOfUsersInSearch;
    }

    public String getCountForNoOfUsersInSearch() {
        return countForNoOfUsersInSearch;
    }

    public String getWaterCount() {
        return waterCount;
    }

    public void setWaterCount(String waterCount) {
        this.waterCount = waterCount;
    }

    public String getCommunityFeedsCount() {
        return communityFeedsCount;
    }

    /**
     * Pads to two characters when the value has at most one: 7 becomes 07 and an empty string
     * becomes 0. SaxHandlerHome passes trimmed buffer text here, which is never null.
     */
    public void setCommunityFeedsCount(String communityFeedsCount) {
        if (communityFeedsCount.length() <= 1) {
            communityFeedsCount = "0" + communityFeedsCount;
        }
        this.communityFeedsCount = communityFeedsCount;
    }

    /**
     * Stored in exerciseId; SaxHandlerHome sets it from a productId element nested in
     * createProduct.
     */
    public void setAddedExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getAddedExerciseId() {
        return exerciseId;
    }

    public void setCustomAddedProductId(String customAddedProductId) {
        this.customAddedProductId = customAddedProductId;
    }

    public String getCustomAddedProductId() {
        return customAddedProductId;
    }

    public String getLatestRequestedTime() {
        return latestRequestedTime;
    }

    /**
     * Converts the input through Singleton with GMT and false before storing, so
     * getLatestRequestedTime returns the converted form rather than what was passed in.
     */
    public void setLatestRequestedTime(String latestRequestedTime) {
        this.latestRequestedTime = Singleton.getSingletonObj().ConvertResponseDateToServerDateForFeed(latestRequestedTime, "GMT", false);
    }

    /**
     * Joins first and last name with one space only when both are set; if either is null the
     * result is null. For example, a first name with no last name gives null, not the first name
     * alone.
     */
    public String getHomeUserName() {
        String homeUserName = null;
        if (homeUserFirstName != null && homeUserLastName != null) {
            homeUserName = homeUserFirstName + " " + homeUserLastName;
        }
        return homeUserName;
    }

    public void setHomeUserFirstName(String homeUserFirstName) {
        this.homeUserFirstName = homeUserFirstName;
    }

    public void setHomeUserLastName(String homeUserLastName) {
        this.homeUserLastName = homeUserLastName;
    }

    public String getAssessmentsGender() {
        return assessmentsGender;
    }

    public void setAssessmentsGender(String assessmentsGender) {
        this.assessmentsGender = assessmentsGender;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stored in challengeId, which is separate from responseHomeChallengeId; SaxHandlerHome fills
     * that other field from challengeId tags.
     */
    public String getUserChallengeId() {
        return challengeId;
    }

    public void setUserChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public String getUserDayId() {
        return dayId;
    }

    public void setUserDayId(String dayId) {
        this.dayId = dayId;
    }

    public String getStartChallengeDayId() {
        return startChallengeDayId;
    }

    public void setStartChallengeDayId(String startChallengeDayId) {
        this.startChallengeDayId = startChallengeDayId;
    }

    public String getStartChallengeChallengeId() {
        return startChallengeChallengeId;
    }

    public void setStartChallengeChallengeId(String startChallengeChallengeId) {
        this.startChallengeChallengeId = startChallengeChallengeId;
    }

    public String getImagesHost() {
        return imagesHost;
    }

    public void setImagesHost(String imagesHost) {
        this.imagesHost = imagesHost;
    }

    public void setNumberOfWaterCups(String numberOfWaterCups) {
        this.numberOfWaterCups = numberOfWaterCups;
    }

    public String getNumberOfWaterCups() {
        return numberOfWaterCups;
    }

    /**
     * The security and refresh tokens are not touched by recycleServerResponseVariables, so only
     * their setters change them.
     */
    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
