/*
 * Lets the user pick a picture and copies it to a fixed file. onCreate starts the system picker
 * with the data and type this activity was launched with. onActivityResult streams the chosen
 * content into face.png at the external storage root and then closes, setting OK only after a full
 * copy.
 */
package com.ms100.mscards.app.v1.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Album: asks the system picker for a picture (of the data and type it was started with) and
 * copies it to external storage's face.png.
 */
public class TestPicActivity extends Activity {
	private static final int PICK_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation, so a rotation does not open the picker a second time.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_PICK);
			// The caller's data and type decide what the picker offers.
			pick.setDataAndType(getIntent().getData(), getIntent().getType());
			startActivityForResult(pick, PICK_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Skips the copy on cancel or when the picker returns no content address.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			// Fixed name, so each pick replaces the previous face.png.
			File face = new File(Environment.getExternalStorageDirectory(), "face.png");
			try (InputStream in = getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(face)) {
				byte[] buffer = new byte[8192];
				// Copies in 8 KiB chunks; read returns -1 at end of stream.
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
				// Reached only when every chunk was written without an IOException.
				setResult(RESULT_OK);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
