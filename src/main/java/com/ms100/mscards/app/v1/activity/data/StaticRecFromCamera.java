/*
 * Takes one photo of a paper card with the system camera and leaves it in the card-picture folder.
 * onCreate picks the target file and launches the camera. onActivityResult deletes that file
 * unless the capture succeeded, and then closes the screen.
 */
package com.ms100.mscards.app.v1.activity.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Saves a paper card: the camera app takes its picture into the card-picture folder.
 */
public class StaticRecFromCamera extends Activity {
	private static final int TAKE_PICTURE = 1;
	private File picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File folder = PrefSettings.cardFolder(this);
		// The folder must exist before the camera can write into it; mkdirs returns false when it
		// already exists, and that is ignored.
		folder.mkdirs();
		// Named by the current time in milliseconds, so each capture gets a new file.
		picture = new File(folder, System.currentTimeMillis() + ".jpg");
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
		startActivityForResult(camera, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture leaves no picture; deleting a file that was never written
		// returns false and does nothing.
		if (resultCode != RESULT_OK) {
			picture.delete();
		}
		finish();
	}
}
