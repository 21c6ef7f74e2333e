/*
 * Keeps the process-wide application object so code without a Context can reach it, starts the
 * image loader, and caches the signed-in user id. onCreate sets the static instance first, so
 * instance(), getLoginUid() and the static toast helpers work only after the application has been
 * created. The user id is read once; after a sign-in writes new preferences, initLoginInfo() must
 * run again for getLoginUid() to return the new id.
 */
package com.ms100.mscards.app.v1;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the login user read from the "userInfo" preferences and shows toasts.
 */
public class AppContext extends Application {
	/**
	 * Null until onCreate runs; every static helper here dereferences it.
	 */
	private static AppContext instance;
	private int loginUid;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Starts the shared image loader with default settings, which must happen before any
		// screen loads a picture through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		initLoginInfo();
	}

	public static AppContext instance() {
		return instance;
	}

	/**
	 * Reads the login user id that a sign-in writes to "userInfo" (0 when nobody signed in).
	 */
	public void initLoginInfo() {
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Any later change to the "USER_ID" preference is seen only after this method runs again.
		loginUid = sp.getInt("USER_ID", 0);
	}

	public int getLoginUid() {
		return loginUid;
	}

	/**
	 * Looks the text up through the application context, so it needs no activity and works from
	 * any screen.
	 */
	public static void showToast(int resId) {
		showToast(instance.getString(resId));
	}

	public static void showToast(String message) {
		Toast.makeText(instance, message, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(int resId) {
		showToastShort(instance.getString(resId));
	}

	public static void showToastShort(String message) {
		Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
	}
}
