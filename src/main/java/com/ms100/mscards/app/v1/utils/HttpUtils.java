/*
 * Starts the system mail and SMS composers and downloads a picture over HTTP. The composers are
 * started through intents; returnBitMap blocks until the whole image has been read.
 */
package com.ms100.mscards.app.v1.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	public static void sendMail(String[] to, Context context) {
		// "mailto:" without an address; the recipients go in EXTRA_EMAIL.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		context.startActivity(intent);
	}

	public static void sendSMS(String mobile, Context context) {
		// The number follows "smsto:" directly, so the composer opens with it filled in.
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile)));
	}

	/**
	 * Downloads the picture at url; null when it is not a picture.
	 */
	public static Bitmap returnBitMap(String url) throws IOException {
		// Blocking network I/O: Android throws NetworkOnMainThreadException if this runs on the
		// main thread.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			// getInputStream throws IOException for an error response; decodeStream returns null
			// when the body is not an image.
			return BitmapFactory.decodeStream(in);
		} finally {
			conn.disconnect();
		}
	}
}
