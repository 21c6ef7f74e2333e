/*
 * File helpers: an empty starting card list and writing a bitmap as PNG to external storage.
 */
package com.ms100.mscards.app.v1.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	/**
	 * The cards a list shows before the server answers: none are kept on the phone.
	 */
	public static List<DoPubBuzCardResp> getItems() {
		// A new list on each call, so the caller may fill it.
		return new ArrayList<DoPubBuzCardResp>();
	}

	/**
	 * Writes the bitmap as PNG to external storage under name + ".png".
	 */
	public static void saveMyBitmap(String name, Bitmap bitmap) {
		// Overwrites any existing file with the same name.
		File file = new File(Environment.getExternalStorageDirectory(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
