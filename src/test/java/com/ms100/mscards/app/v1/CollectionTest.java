/*
 * Exercises the collection screen (third launcher button) against the local server. The first test
 * merges collected cards with phone contacts, honours and extends the "deletlist" of removed
 * numbers, and checks that deletes reach both preferences and the server. The second publishes a
 * full card with an uploaded face, collects it, and checks the detail screen's fields, face and
 * action buttons.
 */
package com.ms100.mscards.app.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ms100.mscards.app.v1.activity.adapter.MycardAdapter;
import com.ms100.mscards.app.v1.api.remote.MsApi;
import com.ms100.mscards.app.v1.request.DoPubBuzCardReq;
import com.ms100.mscards.app.v1.request.ScanReq;
import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;
import com.ms100.mscards.app.v1.response.Resp;
import com.ms100.mscards.app.v1.utils.JsonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import contacts.ContactsStub;

/** My collection, and a received card. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
	/**
	 * Starts the server before each test and stops it after.
	 */
	@Rule
	public final Cards.Server server = new Cards.Server();

	@Before
	public void setUp() throws Exception {
		Cards.registerContacts();
	}

	/**
	 * The server ids of the cards, in list order, in the form the scan call takes them.
	 */
	private static int[] ids(List<DoPubBuzCardResp> cards) {
		int[] ids = new int[cards.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = cards.get(i).getId();
		}
		return ids;
	}

	/** Logs in as uid and collects every card the server holds. */
	private static void collectAll(int uid, int... owners) {
		// Logs in as each owner before calling myCards, then as uid for a single scan carrying
		// every gathered id.
		List<DoPubBuzCardResp> all = new ArrayList<DoPubBuzCardResp>();
		for (int owner : owners) {
			Cards.login(owner, "", "");
			all.addAll(Cards.myCards());
		}
		Cards.login(uid, "", "");
		Cards.call(h -> MsApi.scan(new ScanReq(), h, ids(all), null));
	}

	private static List<String> shownNames(Activity host) {
		ListView list = (ListView) host.findViewById(R.id.listView);
		// Waits until the loading face is hidden and the latest dialog has closed. It then reads
		// names from the adapter's data rather than from row views.
		Cards.await(() -> host.findViewById(R.id.loadingface).getVisibility() == View.GONE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		List<String> names = new ArrayList<String>();
		for (Object card : ((MycardAdapter) list.getAdapter()).getmBaseData()) {
			names.add(((DoPubBuzCardResp) card).getReal_name());
		}
		return names;
	}

	private static void deleteRow(Activity host, int position) {
		ListView list = (ListView) host.findViewById(R.id.listView);
		// Calls the long-click listener directly with a freshly built row; position doubles as the
		// id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the confirm click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void collectedCardsThenContactsNotDeletedBefore() {
		Cards.putCard(1, "甲", "13100000001", "甲公司", "");
		Cards.putCard(2, "乙", "13100000002", "乙公司", "");
		collectAll(3, 1, 2);
		ContactsStub.add("张三", "13800000001");
		ContactsStub.add("李雷", "13800000002");
		ContactsStub.add("王芳", "13800000003");
		Context app = AppContext.instance();
		// Pre-seeds one removed number in slot _d0 with size 1, so that contact must not be shown.
		app.getSharedPreferences("deletlist", Context.MODE_PRIVATE).edit()
				.putInt("size", 1).putString("_d0", "13800000002").commit();

		Activity host = Cards.launch(2);
		// Collected cards come first, then the contacts minus the removed one: two cards plus two
		// of three contacts gives four rows.
		assertEquals(List.of("甲", "乙", "张三", "王芳"), shownNames(host));
		SharedPreferences shown = app.getSharedPreferences("list", Context.MODE_PRIVATE);
		assertEquals(4, shown.getInt("size", 0));
		// The shown list is mirrored into "list"; p_2 is the third row, which is the first
		// contact.
		assertEquals("张三", shown.getString("p_2", ""));

		// Row 0 is user 1's card; once it is gone, row 1 is the first contact. Their numbers are
		// appended to deletlist after the seeded one, in delete order.
		deleteRow(host, 0);
		deleteRow(host, 1);
		assertEquals(List.of("乙", "王芳"), shownNames(host));
		SharedPreferences deleted = app.getSharedPreferences("deletlist", Context.MODE_PRIVATE);
		assertEquals("13800000002|13100000001|13800000001",
				deleted.getString("_d0", "") + "|" + deleted.getString("_d1", "") + "|" + deleted.getString("_d2", ""));
		// The collected count is polled until the server reflects the card delete.
		Cards.await(() -> Cards.collected().size() == 1);
		assertEquals("乙", Cards.collected().get(0).getReal_name());
		// Reopening shows the same two rows, so the deletions persist across launches.
		host = Cards.launch(2);
		assertEquals(List.of("乙", "王芳"), shownNames(host));
		// Deleting the remaining contact leaves only the collected card on the next launch.
		deleteRow(host, 1);
		assertEquals(List.of("乙"), shownNames(Cards.launch(2)));
	}

	@Test
	public void receivedCardShowsItsFieldsFaceAndActions() throws Exception {
		// A 40x40 magenta PNG on external storage becomes the uploaded face.
		File picture = MakeCardTest.picture(new File(Environment.getExternalStorageDirectory(), "face.png"), 40, 40, Color.MAGENTA);
		Cards.login(1, "", "");
		RequestParams params = new RequestParams();
		params.put("face", picture);
		DoPubBuzCardReq req = new DoPubBuzCardReq();
		// doaddface uploads the file, and its answer carries the server URL that the card then
		// uses as its face.
		req.setUser_face(JsonUtils.fromJson(Cards.call(h -> MsApi.doaddface(new DoPubBuzCardReq(), params, h)),
				Resp.class).getPubBuzCardReq().getUrl());
		req.setReal_name("甲");
		req.setUser_mobile("13100000001");
		req.setUser_tel("01012345678");
		req.setUser_email("jia@example.com");
		req.setUser_post("总监");
		req.setCmp_name("甲公司");
		req.setCmp_addr("上海");
		req.setCmp_website("http://jia.example.com");
		req.setCmp_signature("务实");
		Cards.call(h -> MsApi.doPubBuzCardInfo(req, h));
		collectAll(3, 1);

		Activity list = Cards.launch(2);
		// Called only for its wait until the list has loaded.
		shownNames(list);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Activity card = Cards.openNext(list);
		int[] fields = {R.id.et_user_name, R.id.et_user_mobile, R.id.et_user_tel, R.id.et_user_email, R.id.et_cmpy_post,
				R.id.et_cmpy_name, R.id.et_user_addr, R.id.et_user_web, R.id.et_user_culture};
		StringBuilder shown = new StringBuilder();
		for (int field : fields) {
			shown.append(((TextView) card.findViewById(field)).getText()).append('|');
		}
		assertEquals("甲|13100000001|01012345678|jia@example.com|总监|甲公司|上海|http://jia.example.com|务实|", shown.toString());
		ImageView header = (ImageView) card.findViewById(R.id.header);
		// The face loads asynchronously; waiting for a 40-pixel-wide bitmap shows that the
		// uploaded picture arrived at full size.
		Cards.await(() -> header.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 40);
		assertEquals(Color.MAGENTA, ((BitmapDrawable) header.getDrawable()).getBitmap().getPixel(20, 20));

		// Both phone buttons place calls, one to the mobile and one to the landline. The mail
		// button sends a bare mailto: and puts the address in EXTRA_EMAIL, which the check
		// appends.
		String[] expected = {
				Intent.ACTION_CALL + " tel:13100000001", Intent.ACTION_CALL + " tel:01012345678",
				Intent.ACTION_SENDTO + " smsto:13100000001", Intent.ACTION_SENDTO + " mailto: jia@example.com",
				Intent.ACTION_VIEW + " http://jia.example.com"};
		int[] buttons = {R.id.telephone, R.id.iphone, R.id.sms, R.id.youjian, R.id.web};
		for (int i = 0; i < buttons.length; i++) {
			card.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(card).getNextStartedActivity();
			String[] mail = started.getStringArrayExtra(Intent.EXTRA_EMAIL);
			assertEquals(expected[i], started.getAction() + " " + started.getData() + (mail == null ? "" : " " + mail[0]));
		}
	}
}
