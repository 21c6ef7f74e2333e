package com.umeng.update;

/**
 * Stand-in for Umeng's update service: a newer version on offer.
 */
public class UpdateResponse {
	public String version;
}
