/*
 * Checks that the public-card and search adapters bind each card field into its row, and that the
 * default icon shows only on the default card. Both adapters get the same two cards through
 * rows(), and row() reads the bound texts back in a fixed order.
 */
package com.ms100.mscards.app.v1;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ms100.mscards.app.v1.activity.fragment.PubBuzCardsAdapter;
import com.ms100.mscards.app.v1.activity.fragment.PubSearchAdapter;
import com.ms100.mscards.app.v1.base.ListBaseAdapter;
import com.ms100.mscards.app.v1.model.BuzCards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Public-card rows, search-result rows, in a caller's ListView. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	/**
	 * This order matches the '|'-joined expected strings in the tests below.
	 */
	private static final int[] FIELDS = {R.id.listitem_cmpy_name, R.id.listitem_cmpy_culture, R.id.listitem_user_name,
			R.id.listitem_post_name, R.id.listitem_cmpy_mobile, R.id.listitem_cmpy_tel, R.id.listitem_cmp_email,
			R.id.listitem_cmpy_web, R.id.listitem_cmpy_addr};

	/**
	 * Every field ends in n so the rows can be told apart; for n "1" the mobile becomes the eleven
	 * digits 13800000001.
	 */
	private static BuzCards card(String n, int isDefault) {
		BuzCards card = new BuzCards();
		card.setCmpyName("公司" + n);
		card.setCmpyCulture("文化" + n);
		card.setUserName("名" + n);
		card.setPostName("职位" + n);
		card.setUserMobile("1380000000" + n);
		card.setCmpyTel("010-" + n);
		card.setUserEmail(n + "@example.com");
		card.setCmpyWeb("http://" + n + ".example.com");
		card.setCmpyAddr("地址" + n);
		card.setIsDefault(isDefault);
		return card;
	}

	/**
	 * Each field's text is followed by '|', so the result always ends in one.
	 */
	private static String row(View row) {
		StringBuilder shown = new StringBuilder();
		for (int field : FIELDS) {
			shown.append(((TextView) row.findViewById(field)).getText()).append('|');
		}
		return shown.toString();
	}

	/**
	 * The ListView gives getView a real parent. Card 1 is the default and card 2 is not, and a
	 * null convertView makes each row inflate fresh.
	 */
	private static List<View> rows(ListBaseAdapter adapter) {
		ListView list = new ListView(AppContext.instance());
		adapter.setData(Arrays.asList(card("1", 1), card("2", 0)));
		list.setAdapter(adapter);
		return Arrays.asList(adapter.getView(0, null, list), adapter.getView(1, null, list));
	}

	@Test
	public void publicCardRowsShowFieldsAndTheDefaultIcon() {
		PubBuzCardsAdapter adapter = new PubBuzCardsAdapter();
		List<View> rows = rows(adapter);
		assertEquals("公司1|文化1|名1|职位1|13800000001|010-1|1@example.com|http://1.example.com|地址1|", row(rows.get(0)));
		assertEquals("公司2|文化2|名2|职位2|13800000002|010-2|2@example.com|http://2.example.com|地址2|", row(rows.get(1)));
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.listitem_iv_icon).getVisibility());
		assertEquals(View.GONE, rows.get(1).findViewById(R.id.listitem_iv_icon).getVisibility());
		// Feeds row 0, whose icon is visible, back in as the convertView for position 1: a
		// recycled row must hide the icon again.
		assertEquals(View.GONE, adapter.getView(1, rows.get(0), null).findViewById(R.id.listitem_iv_icon).getVisibility());
	}

	@Test
	public void searchRowsShowFields() {
		List<View> rows = rows(new PubSearchAdapter());
		assertEquals("公司2|文化2|名2|职位2|13800000002|010-2|2@example.com|http://2.example.com|地址2|", row(rows.get(1)));
	}
}
