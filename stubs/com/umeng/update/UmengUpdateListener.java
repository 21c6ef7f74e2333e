package com.umeng.update;

/**
 * Stand-in for Umeng's update service: told the result of an update check.
 */
public interface UmengUpdateListener {
	/** status 0: a newer version (in response), 1: none, 3: timed out. */
	void onUpdateReturned(int updateStatus, UpdateResponse response);
}
