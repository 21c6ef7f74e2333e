/*
 * Card as the server returns it, filled by Gson. It is Serializable so that whole cards can be
 * passed between screens inside Bundle arguments.
 */
package com.ms100.mscards.app.v1.response;

import java.io.Serializable;

/**
 * A card as the server returns it (or a phone contact shown as one).
 */
public class DoPubBuzCardResp implements Serializable {
	/**
	 * Fixed so a card serialised into a Bundle reads back with the same class version.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * No setter: only Gson fills it, and MycardAdapter tags each row with it.
	 */
	private int id;
	private int user_id;
	private String real_name;
	private String user_mobile;
	private String user_email;
	private String user_post;
	private String user_tel;
	private String user_face;
	private String cmp_name;
	private String cmp_addr;
	private String cmp_website;
	private String cmp_signature;

	public int getId() { return id; }
	public int getUser_id() { return user_id; }
	public String getReal_name() { return real_name; }
	/**
	 * Only name, mobile and face can be changed after parsing.
	 */
	public void setReal_name(String real_name) { this.real_name = real_name; }
	public String getUser_mobile() { return user_mobile; }
	public void setUser_mobile(String user_mobile) { this.user_mobile = user_mobile; }
	public String getUser_face() { return user_face; }
	public void setUser_face(String user_face) { this.user_face = user_face; }
	public String getUser_email() { return user_email; }
	public String getUser_post() { return user_post; }
	public String getUser_tel() { return user_tel; }
	public String getCmp_name() { return cmp_name; }
	public String getCmp_addr() { return cmp_addr; }
	public String getCmp_website() { return cmp_website; }
	public String getCmp_signature() { return cmp_signature; }
}
