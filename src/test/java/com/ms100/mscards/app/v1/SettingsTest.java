/*
 * Robolectric tests of the settings screen. Each switch flips on every tap and names its new state
 * in a toast, and the sound and vibration switches also play a sound or vibrate. Card pictures
 * from the camera screen go to the folder set in preferences. tap drains the main looper after a
 * click, so a toast posted by the click is there when it is read.
 */
package com.ms100.mscards.app.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static String tap(Activity settings, int id) {
		settings.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Without a new toast this gives the text of an earlier one, so callers compare it only
		// where a toast is expected.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void switchesToastAndGiveFeedback() {
		Context app = AppContext.instance();
		// Registers a 500 ms duration with no preparation delay for the app's message sound, since
		// ShadowMediaPlayer fails on a data source it has no info for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.message)),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		MediaPlayer[] played = new MediaPlayer[1];
		// Keeps the player the app creates, so the sound switch's playback can be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = player);
		Activity settings = Cards.launch(5);

		assertEquals("已开启消息推送", tap(settings, R.id.wiperSwitchpush));
		assertEquals("已关闭消息推送", tap(settings, R.id.wiperSwitchpush));
		assertEquals("已开启声音提醒", tap(settings, R.id.wiperSwitchsound));
		assertTrue(played[0].isPlaying());
		assertEquals("已关闭声音提醒", tap(settings, R.id.wiperSwitchsound));
		assertEquals("已开启振动提醒", tap(settings, R.id.wiperSwitchshark));
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("已关闭振动提醒", tap(settings, R.id.wiperSwitchshark));
		assertEquals("已开启自动更新", tap(settings, R.id.wiperSwitchupdate));
		assertEquals("已关闭自动更新", tap(settings, R.id.wiperSwitchupdate));

		// A fresh launch's first tap turns push off, so the on state set here outlives the screen.
		assertEquals("已开启消息推送", tap(settings, R.id.wiperSwitchpush));
		assertEquals("已关闭消息推送", tap(Cards.launch(5), R.id.wiperSwitchpush));
	}

	@Test
	public void checkAndAbout() {
		Activity settings = Cards.launch(5);
		assertEquals("当前已是最新版.", tap(settings, R.id.check));
		tap(settings, R.id.aboutus);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("版本 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());
	}

	private static View content(Activity activity) {
		// The first child of android.R.id.content is the root of the layout the activity set.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** "card" with the camera's result; returns the picture's file. */
	private static File takeCardPicture(Activity settings, int result) throws Exception {
		settings.findViewById(R.id.card).performClick();
		Activity camera = Cards.openNext(settings);
		// Robolectric records the camera intent without running a camera. The test writes the
		// picture to the EXTRA_OUTPUT path itself, as a camera would, then feeds back the result.
		ShadowActivity.IntentForResult capture = Cards.forResult(camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		File picture = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		MakeCardTest.picture(picture, 60, 40, Color.YELLOW);
		shadowOf(camera).callOnActivityResult(capture.requestCode, result, null);
		assertTrue(camera.isFinishing());
		return picture;
	}

	@Test
	public void cardPicturesGoToTheChosenFolder() throws Exception {
		Activity settings = Cards.launch(5);
		File first = takeCardPicture(settings, Activity.RESULT_OK);
		settings.findViewById(R.id.collectcard).performClick();
		assertEquals(1, ((GridView) content(Cards.openNext(settings))).getAdapter().getCount());
		assertTrue(first.exists());

		settings.findViewById(R.id.scancard).performClick();
		PreferenceActivity prefs = (PreferenceActivity) Cards.openNext(settings);
		((EditTextPreference) prefs.findPreference("card_folder")).setText("cards2");
		settings.findViewById(R.id.collectcard).performClick();
		assertEquals("名片夹里还没有图片", ((TextView) content(Cards.openNext(settings))).getText().toString());

		// A cancelled capture already has a path in the new folder, but the picture written there
		// is removed.
		File cancelled = takeCardPicture(settings, Activity.RESULT_CANCELED);
		assertEquals("cards2", cancelled.getParentFile().getName());
		assertFalse(cancelled.exists());
	}
}
