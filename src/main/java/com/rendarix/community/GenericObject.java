/*
 * Mutable holder of user, post and profile fields, all strings except the int identifier. Unset
 * fields stay null, and each getter returns exactly what its setter stored. The relationships list
 * is created with the object and handed out directly, so callers fill and read it in place.
 * UsersData matches the entries of that list by substring against "accepted" and a relation type.
 */
package com.rendarix.community;

import java.util.ArrayList;

/**
 * A user, a feed post or a profile, as the server's replies describe it.
 */
public class GenericObject {

	/**
	 * Every string field starts as null and stays null until its setter runs.
	 */
	private String id;
	private String email;
	private String fname;
	private String lname;
	private String userInfo;
	private String address;
	private String imgUrl;
	private String facebook;
	private String twitter;
	private String notification;
	private String sharePost;
	private String password;
	private String gender;
	private String age;
	private String time;
	private String message;
	private String actionType;
	private String postId;
	/**
	 * Defaults to 0 until set.
	 */
	private int identifier;
	private String postHasRead;
	private String invitedBy;
	private String rendarixPostUrl;
	/**
	 * Never null, because it is created here and no setter replaces it.
	 */
	private ArrayList<String> relationships = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public String getSharePost() {
		return sharePost;
	}

	public void setSharePost(String sharePost) {
		this.sharePost = sharePost;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public int getIdentifier() {
		return identifier;
	}

	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public String getPostHasRead() {
		return postHasRead;
	}

	public void setPostHasRead(String postHasRead) {
		this.postHasRead = postHasRead;
	}

	public void setInvitedBy(String invitedBy) {
		this.invitedBy = invitedBy;
	}

	public String getRendarixPostUrl() {
		return rendarixPostUrl;
	}

	public void setRendarixPostUrl(String rendarixPostUrl) {
		this.rendarixPostUrl = rendarixPostUrl;
	}

	/**
	 * Returns the object's own list rather than a copy, so entries added through it are kept.
	 */
	public ArrayList<String> getRelationships() {
		return relationships;
	}
}
