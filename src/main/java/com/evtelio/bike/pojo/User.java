/*
 * Holds the profile fields as Gson fills them. It is Serializable for storage and passing between
 * screens, and it can be cloned so that an edit works on a copy. hasData tells a loaded profile
 * from an empty one.
 */
package com.evtelio.bike.pojo;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The signed-in user's profile as users/show and users/update_info return it; kept in AppParams
 * and, as JSON, in the preference user_info.
 */
public class User implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	private String nickname;
	private String signature;
	private String mobile;
	private String email;
	private String gender;
	private int gender_id;
	private String notice_type;
	private String profile_image_url;
	private String profile_image;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGender_id(int gender_id) {
		this.gender_id = gender_id;
	}

	public String getNotice_type() {
		return notice_type;
	}

	public void setNotice_type(String notice_type) {
		this.notice_type = notice_type;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(String profile_image) {
		this.profile_image = profile_image;
	}

	/**
	 * True once the profile came from the server, which always names the e-mail or the mobile.
	 */
	public boolean hasData() {
		// TextUtils.isEmpty treats null and "" alike, so an empty email with a mobile of "x" still
		// gives true.
		return !TextUtils.isEmpty(email) || !TextUtils.isEmpty(mobile);
	}

	@Override
	public User clone() {
		try {
			// Object.clone copies each field; all of them are Strings or ints and Strings cannot
			// change, so the copy can be edited without touching the original.
			return (User) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
