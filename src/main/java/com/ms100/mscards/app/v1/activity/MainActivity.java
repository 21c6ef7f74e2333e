/*
 * Builds the start screen in code, with no layout resource: a vertical column with one button for
 * each main screen. Each button opens HostActivity with its fragment class and an empty argument
 * bundle. Buttons appear top to bottom in the order addButton is called.
 */
package com.ms100.mscards.app.v1.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ms100.mscards.app.v1.R;
import com.ms100.mscards.app.v1.activity.fragment.FounderFragment;
import com.ms100.mscards.app.v1.activity.fragment.MyCardFragment;
import com.ms100.mscards.app.v1.activity.fragment.MycollectFragment;
import com.ms100.mscards.app.v1.activity.fragment.PubBuzCardFragment;
import com.ms100.mscards.app.v1.activity.fragment.SecretFragment;
import com.ms100.mscards.app.v1.activity.fragment.SettingFragment;

/**
 * The launcher: one button for each main screen.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		// Order of these calls is the order of the buttons on screen; adding a screen needs a
		// string resource and a fragment class.
		addButton(buttons, R.string.make_card, PubBuzCardFragment.class);
		addButton(buttons, R.string.my_cards, MyCardFragment.class);
		addButton(buttons, R.string.my_collection, MycollectFragment.class);
		addButton(buttons, R.string.face_code, FounderFragment.class);
		addButton(buttons, R.string.enter_code, SecretFragment.class);
		addButton(buttons, R.string.settings, SettingFragment.class);
		setContentView(buttons);
	}

	/**
	 * screen is final so the anonymous click listener can capture it.
	 */
	private void addButton(LinearLayout buttons, int text, final Class<? extends Fragment> screen) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh empty Bundle each click, so the opened fragment's arguments hold only
				// the "fragment" class-name entry added by show().
				HostActivity.show(MainActivity.this, screen, new Bundle());
			}
		});
		buttons.addView(button);
	}
}
