/*
 * Card to publish, sent by MsApi as a form whose keys are these field names. It also comes back
 * inside the face-upload answer, where Gson fills url.
 */
package com.ms100.mscards.app.v1.request;

/**
 * A card to publish; the face upload's answer carries the stored face's url in it.
 */
public class DoPubBuzCardReq {
	/**
	 * Primitive fields are always sent, as "0" or "false" when never set.
	 */
	private int user_id;
	private boolean is_main;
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
	/**
	 * No setter: this is filled only when Gson parses a server answer, and read through getUrl.
	 */
	private String url;

	/**
	 * Setters only; Gson reads the fields directly when building the form.
	 */
	public void setUser_id(int user_id) { this.user_id = user_id; }
	public void setIs_main(boolean is_main) { this.is_main = is_main; }
	public void setReal_name(String real_name) { this.real_name = real_name; }
	public void setUser_mobile(String user_mobile) { this.user_mobile = user_mobile; }
	public void setUser_email(String user_email) { this.user_email = user_email; }
	public void setUser_post(String user_post) { this.user_post = user_post; }
	public void setUser_tel(String user_tel) { this.user_tel = user_tel; }
	public void setUser_face(String user_face) { this.user_face = user_face; }
	public void setCmp_name(String cmp_name) { this.cmp_name = cmp_name; }
	public void setCmp_addr(String cmp_addr) { this.cmp_addr = cmp_addr; }
	public void setCmp_website(String cmp_website) { this.cmp_website = cmp_website; }
	public void setCmp_signature(String cmp_signature) { this.cmp_signature = cmp_signature; }
	public String getUrl() { return url; }
}
