/*
 * Lists the files in the card-picture folder and shows each one as a thumbnail in a three-column
 * grid. When the folder has no files or cannot be listed, a single line of text appears instead.
 * Each cell decodes its file again every time it is bound.
 */
package com.ms100.mscards.app.v1.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.activity.data.PrefSettings;

import java.io.File;

/**
 * The card-picture folder's pictures in a grid.
 */
public class NamecardImageGallery extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// listFiles() returns null when the folder does not exist, is not a directory or cannot be
		// read; both null and an empty array lead to the message.
		File[] pictures = PrefSettings.cardFolder(this).listFiles();
		if (pictures == null || pictures.length == 0) {
			TextView empty = new TextView(this);
			empty.setText(R.string.no_card_pictures);
			setContentView(empty);
			return;
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new ArrayAdapter<File>(this, 0, pictures) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				// Full column width and a fixed height of 300 pixels, so every cell has the same
				// height whatever the picture's shape.
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
				cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of each side, a sixteenth of the pixels: a 4000 x 3000
				// photo becomes a 1000 x 750 bitmap.
				options.inSampleSize = 4;
				// decodeFile returns null for a file that is not a picture, which leaves that cell
				// blank.
				cell.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath(), options));
				return cell;
			}
		});
		setContentView(grid);
	}
}
