/*
 * Exercises the make-card screen (first launcher button) as user 7. One test fills the form, sends
 * it, and reads the published card back from the server. Another makes each send check fail in
 * turn: network, face, name, mobile, then server failure. The last sets the face from the album
 * and from the camera, and checks that face.png is the picture's rounded, centred square.
 */
package com.ms100.mscards.app.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Make a card, and set its face. */
@RunWith(RobolectricTestRunner.class)
public class MakeCardTest {
	@Rule
	public final Cards.Server server = new Cards.Server();
	/**
	 * The tests treat this file as the card's face: without it, sending is refused.
	 */
	private final File face = new File(Environment.getExternalStorageDirectory(), "face.png");

	@Before
	public void setUp() throws Exception {
		// Logging in before each test fills the form's name and mobile from the login.
		Cards.login(7, "李四", "13912345678");
	}

	static File picture(File file, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid-colour picture, so any pixel checked later has exactly that colour.
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static Activity openMakeCard() {
		return Cards.launch(0);
	}

	private static void type(Activity host, int id, String text) {
		((EditText) host.findViewById(id)).setText(text);
	}

	@Test
	public void sendsTheTypedCardWithItsFace() throws Exception {
		picture(face, 20, 20, Color.BLUE);
		Activity host = openMakeCard();
		assertEquals("李四", ((EditText) host.findViewById(R.id.et_user_name)).getText().toString());
		type(host, R.id.et_cmpy_name, "星河科技");
		type(host, R.id.mail, "lisi@example.com");
		type(host, R.id.et_cmpy_post, "经理");
		type(host, R.id.et_user_tel, "010-88886666");
		type(host, R.id.et_user_web, "http://example.com");
		type(host, R.id.et_user_addr, "北京");
		type(host, R.id.et_user_culture, "诚信");
		shadowOf(host).clickMenuItem(R.id.public_menu_send);
		// The screen finishing marks a completed send.
		Cards.await(host::isFinishing);

		assertEquals("名片发布成功", ShadowToast.getTextOfLatestToast());
		List<DoPubBuzCardResp> cards = Cards.myCards();
		assertEquals(1, cards.size());
		DoPubBuzCardResp card = cards.get(0);
		assertEquals(7, card.getUser_id());
		// The mobile was never typed; it comes from the login.
		assertEquals("李四|13912345678|星河科技|lisi@example.com|经理|010-88886666|http://example.com|北京|诚信",
				String.join("|", card.getReal_name(), card.getUser_mobile(), card.getCmp_name(), card.getUser_email(),
						card.getUser_post(), card.getUser_tel(), card.getCmp_website(), card.getCmp_addr(), card.getCmp_signature()));
		// The face is stored on the server under a /face/ path, not as the local file path.
		assertTrue(card.getUser_face().startsWith("/face/"));
		// A successful send broadcasts this action, checked as the first broadcast recorded.
		assertEquals("cn.abel.action.broadcast",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void eachCheckRefusesTheSend() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Activity host = openMakeCard();
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Without an active network the send is refused with a toast; the original network is put
		// back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(host).clickMenuItem(R.id.public_menu_send);
		assertEquals("没有可用的网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);

		host = openMakeCard();
		face.delete();
		shadowOf(host).clickMenuItem(R.id.public_menu_send);
		assertEquals("请先设置头像", ShadowToast.getTextOfLatestToast());

		picture(face, 20, 20, Color.BLUE);
		// A lone space counts as an empty name.
		type(host, R.id.et_user_name, " ");
		shadowOf(host).clickMenuItem(R.id.public_menu_send);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

		type(host, R.id.et_user_name, "李四");
		// Five digits fail the mobile check: nothing reaches the server and the screen stays open.
		type(host, R.id.et_user_mobile, "12345");
		shadowOf(host).clickMenuItem(R.id.public_menu_send);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(host.isFinishing());
		assertTrue(Cards.myCards().isEmpty());

		type(host, R.id.et_user_mobile, "13912345678");
		// With every check passing but the server gone, the upload error toast must appear and the
		// progress dialog must close.
		server.stop();
		shadowOf(host).clickMenuItem(R.id.public_menu_send);
		Cards.await(() -> AppContext.instance().getString(R.string.progress_upload_error_info).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Opens the face dialog from the header. The negative button picks from the album and the
	 * positive one uses the camera. The returned intent is the next start made for a result.
	 */
	private static Intent chooseFace(Activity host, int button) {
		host.findViewById(R.id.header).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Cards.forResult(host).intent;
	}


	/** The header's face after a result: face.png is the picture's centred square, rounded. */
	private void assertRoundFace(int size, int color) {
		Bitmap saved = BitmapFactory.decodeFile(face.getPath());
		assertEquals(size, saved.getWidth());
		assertEquals(size, saved.getHeight());
		assertEquals(color, saved.getPixel(size / 2, size / 2));
		assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
	}

	@Test
	public void albumAndCameraSetTheRoundFace() throws Exception {
		Activity host = openMakeCard();
		Intent album = chooseFace(host, DialogInterface.BUTTON_NEGATIVE);
		// The album path goes through one of the app's own activities, which in turn asks the
		// media store for an image.
		Activity picker = Robolectric.buildActivity(Class.forName(album.getComponent().getClassName())
				.asSubclass(Activity.class), album).setup().get();
		ShadowActivity.IntentForResult pick = Cards.forResult(picker);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		File chosen = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png"), 40, 24, Color.RED);
		// A 40x24 red picture is returned as the choice, so the saved face is 24 pixels square.
		shadowOf(picker).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		assertTrue(picker.isFinishing());
		// The picker's result code is forwarded to the make-card screen with no data.
		shadowOf(host).receiveResult(album, shadowOf(picker).getResultCode(), null);
		assertRoundFace(24, Color.RED);

		Intent camera = chooseFace(host, DialogInterface.BUTTON_POSITIVE);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the EXTRA_OUTPUT path. A 30x50 green picture is placed there,
		// giving a 30-pixel face.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30, 50, Color.GREEN);
		shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
		// After the camera result, the screen starts a crop activity for a result, whose result
		// code is forwarded in turn.
		Intent cut = Cards.forResult(host).intent;
		Activity cutter = Robolectric.buildActivity(Class.forName(cut.getComponent().getClassName())
				.asSubclass(Activity.class), cut).setup().get();
		shadowOf(host).receiveResult(cut, shadowOf(cutter).getResultCode(), null);
		assertRoundFace(30, Color.GREEN);
	}
}
