/*
 * Profile of the logged-in user, passed between screens and UserinfoUtil. UserinfoUtil writes each
 * field under its own preference key and reads them back into a new instance.
 */
package com.EvlaRex.entity;

public class UserInfo {

	/**
	 * The account test checks this against the phone number the user registered with.
	 */
	private String userAccount;
	private String nickname;
	private String mobile;
	private String contact;
	private String email;
	private String address;
	private String qq;
	private String deviceInfo;
	/**
	 * Has a setter but no getter. Whether someone is logged in is read with UserinfoUtil.isLogin
	 * instead.
	 */
	private boolean isLogin;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Named setLogin rather than setIsLogin. UserinfoUtil.getUserinfo calls it with the stored
	 * flag.
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

}
