/*
 * Opens any screen as a fragment inside one generic activity. show() puts the caller's arguments
 * and the fragment's class name into one intent. onCreate builds that fragment by name, with the
 * same extras as its arguments.
 */
package com.ms100.mscards.app.v1.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows one screen: the fragment class named in the "fragment" extra, with the intent's extras
 * as its arguments.
 */
public class HostActivity extends Activity {
	public static final String EXTRA_FRAGMENT = "fragment";

	public static void show(Context context, Class<? extends Fragment> fragment, Bundle args) {
		Intent intent = new Intent(context, HostActivity.class);
		// Arguments go in first and the class name after, so an argument keyed "fragment" is
		// overwritten by the class name.
		intent.putExtras(args);
		intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			// The arguments are the whole extras bundle, so the fragment also sees the "fragment"
			// entry holding its own class name.
			Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
					getIntent().getExtras());
			getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
