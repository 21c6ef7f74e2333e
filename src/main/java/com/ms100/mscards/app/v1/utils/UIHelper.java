/*
 * Opens card screens through HostActivity, passing cards or their fields as fragment arguments,
 * and shows the About dialog. The bundle keys here must match the ones the target fragments read.
 */
package com.ms100.mscards.app.v1.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.activity.HostActivity;
import com.ms100.mscards.app.v1.activity.fragment.CollectFrgment;
import com.ms100.mscards.app.v1.activity.fragment.MateFragment;
import com.ms100.mscards.app.v1.activity.fragment.UserCardQrFragment;
import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;

import java.util.ArrayList;

public class UIHelper {
	/** The matched cards of a code exchange. */
	public static void showChange2OtherActivity(Activity activity, ArrayList<DoPubBuzCardResp> cards) {
		Bundle args = new Bundle();
		// The whole list goes in as one Serializable extra under "man".
		args.putSerializable("man", cards);
		HostActivity.show(activity, MateFragment.class, args);
	}

	/** The QR code of one of the user's own cards. */
	public static void showinformation(Activity activity, DoPubBuzCardResp card) {
		Bundle args = new Bundle();
		// The id is passed as a String, not an int.
		args.putString("BUNDLE_KEY_TAG_ID", String.valueOf(card.getId()));
		args.putString("BUNDLE_KEY_TAG_FACE", card.getUser_face());
		HostActivity.show(activity, UserCardQrFragment.class, args);
	}

	/** A received card. */
	public static void showinformationii(Activity activity, DoPubBuzCardResp card) {
		Bundle args = new Bundle();
		// The whole card goes in as a Serializable extra under "user".
		args.putSerializable("user", card);
		HostActivity.show(activity, CollectFrgment.class, args);
	}

	public static void showAbout(Activity activity) {
		String version;
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty version string when the package lookup fails.
			version = "";
		}
		// The version is formatted into the R.string.version text as its argument.
		new AlertDialog.Builder(activity).setTitle(R.string.app_name)
				.setMessage(activity.getString(R.string.version, version))
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
