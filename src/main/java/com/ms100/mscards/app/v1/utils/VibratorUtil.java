/*
 * Vibrates the device for the given milliseconds through the activity's vibrator system service.
 */
package com.ms100.mscards.app.v1.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
	public static void Vibrate(Activity activity, long milliseconds) {
		((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
	}
}
