/*
 * Holds a Sina user's profile as text, including counts such as statusCount and friendsCount. It
 * is Serializable, so it can travel in Intent extras. Only name has a getter, and every other
 * field can only be set.
 */
package com.lorlalix.lynn.oauth.bean;

import java.io.Serializable;

/**
 * 新浪微博用户信息（verify_credentials返回）
 */
public class User implements Serializable {
	/**
	 * A fixed value, so serialized copies still read back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String id, name, screenName, statusCount, profileImage, domain,
			city, friendsCount, gender, location, province;

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setStatusCount(String statusCount) {
		this.statusCount = statusCount;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setFriendsCount(String friendsCount) {
		this.friendsCount = friendsCount;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
