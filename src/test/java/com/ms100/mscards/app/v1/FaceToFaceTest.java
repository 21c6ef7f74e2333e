/*
 * Drives the face-to-face exchange between two logged-in users. The maker screen generates a
 * four-digit code and the taker types it in. Each then lands on a matched-cards screen whose face
 * button collects the matches. exchange() taps the face, waits for the screen to finish and opens
 * whatever it started.
 */
package com.ms100.mscards.app.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ms100.mscards.app.v1.activity.HostActivity;
import com.ms100.mscards.app.v1.activity.MainActivity;
import com.ms100.mscards.app.v1.activity.fragment.MateFragment;
import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;
import com.ms100.mscards.app.v1.utils.UIHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Face to face: code maker, code taker and matched cards, between two users. */
@RunWith(RobolectricTestRunner.class)
public class FaceToFaceTest {
	/**
	 * The four single-digit boxes, read left to right.
	 */
	private static final int[] BOXES = {R.id.et_num_01, R.id.et_num_02, R.id.et_num_03, R.id.et_num_04};
	@Rule
	public final Cards.Server server = new Cards.Server();

	private static String code(Activity host) {
		StringBuilder code = new StringBuilder();
		for (int box : BOXES) {
			code.append(((TextView) host.findViewById(box)).getText());
		}
		return code.toString();
	}

	/** Taps the face and opens the matched cards' screen that the exchange leads to. */
	private static Activity exchange(Activity host) {
		long start = System.currentTimeMillis();
		host.findViewById(R.id.iv_user_face).performClick();
		// Measured in wall-clock time: sending the code must not block the main thread for a
		// second or more.
		assertTrue("the screen stays responsive while the code is sent", System.currentTimeMillis() - start < 1000);
		Cards.await(host::isFinishing);
		return Cards.openNext(host);
	}

	@Test
	public void twoUsersWithTheSameCodeSwapCards() {
		Cards.putCard(2, "乙", "13200000002", "乙公司", "");
		// User 1 publishes last, so user 1 is the logged-in maker.
		Cards.putCard(1, "甲", "13100000001", "甲公司", "");
		Activity maker = Cards.launch(3);
		shadowOf(maker).clickMenuItem(R.id.public_menu_register);
		String code = code(maker);
		assertTrue(code, code.matches("[0-8]{4}"));
		Activity makerMatches = exchange(maker);
		// On its own, the maker matches no one: it gets the expected toast and an empty grid.
		assertEquals("没有找到好友", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((GridView) makerMatches.findViewById(R.id.gvhome)).getAdapter().getCount());

		Cards.login(2, "乙", "13200000002");
		Activity taker = Cards.launch(4);
		EditText first = (EditText) taker.findViewById(R.id.et_num_01);
		// Typing one digit moves focus to the next box.
		first.setText("9");
		assertTrue(taker.findViewById(R.id.et_num_02).isFocused());
		shadowOf(taker).clickMenuItem(R.id.public_menu_send);
		// Sending an incomplete code clears all four boxes.
		assertEquals("", code(taker));
		for (int i = 0; i < BOXES.length; i++) {
			((EditText) taker.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
		}
		Activity matches = exchange(taker);
		GridView grid = (GridView) matches.findViewById(R.id.gvhome);
		assertEquals(1, grid.getAdapter().getCount());
		// The grid's item is the matched card's name, here the maker's.
		assertEquals("甲", grid.getAdapter().getItem(0));

		matches.findViewById(R.id.iv_user_face).performClick();
		Cards.await(matches::isFinishing);
		assertEquals("您已经成功收藏好友名片", ShadowToast.getTextOfLatestToast());
		// Tapping the face collected the maker's card for user 2.
		assertEquals("甲", Cards.collected().get(0).getReal_name());

		server.stop();
		// With the server down, collecting from the maker's still-open, empty match screen must
		// end in the failure toast.
		makerMatches.findViewById(R.id.iv_user_face).performClick();
		Cards.await(() -> "收藏失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void elevenMatchesAreAllCollectedAndNoneIsNoFriends() {
		ArrayList<DoPubBuzCardResp> matched = new ArrayList<>();
		for (int uid = 10; uid <= 20; uid++) {
			// Each mobile is 139000000 plus a two-digit uid, eleven digits in all. putCard leaves
			// each owner logged in, so myCards returns that owner's one card.
			Cards.putCard(uid, "用户" + uid, "139000000" + uid, "", "");
			matched.add(Cards.myCards().get(0));
		}
		Cards.login(1, "甲", "13100000001");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Hands the eleven cards straight to the match screen instead of going through a code
		// exchange.
		UIHelper.showChange2OtherActivity(main, matched);
		Activity mate = Cards.openNext(main);
		mate.findViewById(R.id.iv_user_face).performClick();
		Cards.await(mate::isFinishing);
		assertEquals(11, Cards.collected().size());

		// A match screen opened without a card list gives the same toast as an exchange with no
		// match.
		Robolectric.buildActivity(HostActivity.class, new Intent(main, HostActivity.class)
				.putExtra(HostActivity.EXTRA_FRAGMENT, MateFragment.class.getName())).setup();
		assertEquals("没有找到好友", ShadowToast.getTextOfLatestToast());
	}
}
