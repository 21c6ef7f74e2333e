package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update service, which no registry here serves: an update service that has
 * no newer version, so it never downloads or installs anything.
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener updateListener;

	/**
	 * Answers status 1 (no newer version) on the main looper, to the listener set by then.
	 */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(1, null);
				}
			}
		});
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setDownloadListener(Object listener) {
	}

	public static void setDialogListener(Object listener) {
	}

	/**
	 * Shows only the version with an OK button, where Umeng's own update dialog offers the new
	 * version for download.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setMessage(response.version).setPositiveButton(android.R.string.ok, null).show();
	}
}
