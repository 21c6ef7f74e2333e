package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics service, which no registry here serves: records nothing.
 */
public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
