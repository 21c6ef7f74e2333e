/*
 * Robolectric tests of the list of the user's own cards and of the QR screen a row opens, run
 * against the in-memory server of the Cards.Server rule. loadedList waits for loading to end
 * before counting rows. longPress answers the delete dialog and drains the main looper. decodeQr
 * reads the QR bitmap back with ZXing, so the tests check the encoded text, not just that an image
 * exists.
 */
package com.ms100.mscards.app.v1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ms100.mscards.app.v1.activity.HostActivity;
import com.ms100.mscards.app.v1.activity.fragment.UserCardQrFragment;
import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My cards, and a card's QR code. */
@RunWith(RobolectricTestRunner.class)
public class MyCardTest {
	@Rule
	public final Cards.Server server = new Cards.Server();

	@Before
	public void setUp() throws Exception {
		// The last two cards differ only in company. The list is expected to hold both in put
		// order, so deleting row 0 leaves the one put last.
		Cards.putCard(6, "王五", "13700000006", "别家公司", "");
		Cards.putCard(5, "赵六", "13600000005", "六号公司", "");
		Cards.putCard(5, "赵六", "13600000005", "六号分公司", "");
	}

	private static ListView loadedList(Activity host, int rows) {
		ListView list = (ListView) host.findViewById(R.id.listView);
		// The loading face going GONE marks the end of the load; counting rows before that could
		// race it.
		Cards.await(() -> host.findViewById(R.id.loadingface).getVisibility() == View.GONE);
		assertEquals(rows, list.getAdapter().getCount());
		return list;
	}

	private static void longPress(ListView list, int position, int button) {
		View row = list.getAdapter().getView(position, null, list);
		// Calls the listener directly rather than simulating a touch, then presses a button of the
		// newest dialog, which the listener must have shown.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void listsOpensAndDeletesOwnCards() throws Exception {
		Activity host = Cards.launch(1);
		ListView list = loadedList(host, 2);
		assertEquals(View.GONE, host.findViewById(R.id.my_card).getVisibility());
		int firstId = Cards.myCards().get(0).getId();

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity qr = Cards.openNext(host);
		assertEquals(String.valueOf(firstId), qr.getIntent().getStringExtra("BUNDLE_KEY_TAG_ID"));
		assertEquals(String.valueOf(firstId), decodeQr(qr));

		longPress(list, 1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, list.getAdapter().getCount());
		longPress(list, 0, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("您已成功删除名片", ShadowToast.getTextOfLatestToast());
		Vibrator vibrator = (Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		// The row leaves the adapter at once, but the server's copy is polled because the delete
		// request may still be running.
		Cards.await(() -> Cards.myCards().size() == 1);
		assertEquals("六号分公司", Cards.myCards().get(0).getCmp_name());

		Cards.putCard(5, "赵六", "13600000005", "新公司", "");
		// This broadcast is what makes the list reload and pick up the card just put.
		host.sendBroadcast(new Intent("cn.abel.action.broadcast"));
		Cards.await(() -> list.getAdapter().getCount() == 2);

		// With the server stopped the next delete fails, and the failure toast comes only after
		// the request gives up, hence await.
		server.stop();
		longPress(list, 0, DialogInterface.BUTTON_POSITIVE);
		Cards.await(() -> "删除失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noCardsShowsTheEmptyLine() {
		Cards.login(9, "", "");
		Activity host = Cards.launch(1);
		loadedList(host, 0);
		assertEquals(View.VISIBLE, host.findViewById(R.id.my_card).getVisibility());
	}

	private static String decodeQr(Activity qr) throws Exception {
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// An opaque ARGB colour at the centre shows the code is drawn in colour, not in black.
		assertEquals(0xFFD84315, code.getPixel(code.getWidth() / 2, code.getHeight() / 2));
		// HybridBinarizer reduces the coloured pixels to black and white for QRCodeReader. Its
		// decode throws when no code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
	}

	@Test
	public void emptyIdGivesNoCode() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
				.putExtra(HostActivity.EXTRA_FRAGMENT, UserCardQrFragment.class.getName())
				.putExtra("BUNDLE_KEY_TAG_ID", "");
		Activity qr = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
		assertEquals("二维码内容为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable());
	}
}
