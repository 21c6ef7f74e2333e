/*
 * Replaces a picture on disk with its centred square. It reads the file named by the "bitmappath"
 * extra, cuts the largest middle square and overwrites the same path as PNG. The result is OK only
 * when the write succeeded; the screen always closes at once.
 */
package com.ms100.mscards.app.v1.activity.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop: cuts the picture at the "bitmappath" extra to its centred square and writes it back there
 * as PNG.
 */
public class CutPicActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("bitmappath");
		Bitmap picture = BitmapFactory.decodeFile(path);
		// decodeFile returns null for a missing or unreadable file; then nothing is written and
		// the caller gets the default cancelled result.
		if (picture != null) {
			// For an 800 x 600 picture: size 600, x offset (800 - 600) / 2 = 100, y offset 0.
			int size = Math.min(picture.getWidth(), picture.getHeight());
			Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - size) / 2,
					(picture.getHeight() - size) / 2, size, size);
			// Overwrites the source path itself, in PNG format even if the file name ends in
			// another extension.
			try (FileOutputStream out = new FileOutputStream(path)) {
				square.compress(Bitmap.CompressFormat.PNG, 100, out);
				setResult(RESULT_OK);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
