/*
 * Plain data holder for one business card: company and personal contact fields as strings plus one
 * integer flag. Each field has a getter and a setter that store and return the value unchanged.
 */
package com.ms100.mscards.app.v1.model;

/**
 * A public business card as the card lists show it.
 */
public class BuzCards {
	private String cmpyName;
	private String cmpyCulture;
	private String face;
	private String userName;
	private String postName;
	private String userMobile;
	private String cmpyTel;
	private String userEmail;
	private String cmpyWeb;
	private String cmpyAddr;
	/**
	 * Kept as an int rather than a boolean; the setter accepts any value.
	 */
	private int isDefault;

	/**
	 * No validation, trimming or copying; every String stays null until set.
	 */
	public String getCmpyName() { return cmpyName; }
	public void setCmpyName(String cmpyName) { this.cmpyName = cmpyName; }
	public String getCmpyCulture() { return cmpyCulture; }
	public void setCmpyCulture(String cmpyCulture) { this.cmpyCulture = cmpyCulture; }
	public String getFace() { return face; }
	public void setFace(String face) { this.face = face; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getPostName() { return postName; }
	public void setPostName(String postName) { this.postName = postName; }
	public String getUserMobile() { return userMobile; }
	public void setUserMobile(String userMobile) { this.userMobile = userMobile; }
	public String getCmpyTel() { return cmpyTel; }
	public void setCmpyTel(String cmpyTel) { this.cmpyTel = cmpyTel; }
	public String getUserEmail() { return userEmail; }
	public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
	public String getCmpyWeb() { return cmpyWeb; }
	public void setCmpyWeb(String cmpyWeb) { this.cmpyWeb = cmpyWeb; }
	public String getCmpyAddr() { return cmpyAddr; }
	public void setCmpyAddr(String cmpyAddr) { this.cmpyAddr = cmpyAddr; }
	public int getIsDefault() { return isDefault; }
	public void setIsDefault(int isDefault) { this.isDefault = isDefault; }
}
