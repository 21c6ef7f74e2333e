/*
 * Shared base for the screens: an empty click handler to override and one lazily built progress
 * dialog. show and hide can be called any number of times; the same dialog is reused with a new
 * message.
 */
package com.ms100.mscards.app.v1.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.view.View;

/**
 * Base of the app's screens: a click listener for their views and one wait dialog.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * Created on the first showWaitDialog, which needs the fragment to be attached to an activity.
	 */
	private ProgressDialog waitDialog;

	/**
	 * Does nothing; subclasses override it to handle their views' clicks.
	 */
	@Override
	public void onClick(View v) {
	}

	protected void showWaitDialog(int resId) {
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(getActivity());
		}
		waitDialog.setMessage(getString(resId));
		waitDialog.show();
	}

	protected void hideWaitDialog() {
		// Does nothing if showWaitDialog was never called.
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}
}
