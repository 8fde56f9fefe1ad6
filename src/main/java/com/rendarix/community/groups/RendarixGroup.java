/*
 * Mutable holder for a community group's id, name, image, description, type and the user's status
 * in it. All values are strings that stay null until set. It has no logic: each getter returns
 * exactly what its setter stored.
 */
package com.rendarix.community.groups;

/**
 * A community group.
 */
public class RendarixGroup {

	private String groupId;
	private String groupName;
	private String groupImage;
	private String description;
	private String groupType;
	/**
	 * Kept as raw text; this class defines no allowed values for it.
	 */
	private String userStatus;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

}
