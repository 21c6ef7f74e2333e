/*
 * Reports whether a network connection is up.
 */
package com.ms100.mscards.app.v1.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ms100.mscards.app.v1.AppContext;

public class TDevice {
	public static boolean hasInternet() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.instance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active; needs AppContext to have been created.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
