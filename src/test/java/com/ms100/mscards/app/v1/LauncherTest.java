/*
 * Checks that each of the six launcher buttons opens a host activity showing the expected screen
 * fragment.
 */
package com.ms100.mscards.app.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.ViewGroup;

import com.ms100.mscards.app.v1.activity.MainActivity;
import com.ms100.mscards.app.v1.activity.fragment.FounderFragment;
import com.ms100.mscards.app.v1.activity.fragment.MyCardFragment;
import com.ms100.mscards.app.v1.activity.fragment.MycollectFragment;
import com.ms100.mscards.app.v1.activity.fragment.PubBuzCardFragment;
import com.ms100.mscards.app.v1.activity.fragment.SecretFragment;
import com.ms100.mscards.app.v1.activity.fragment.SettingFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test gets a running server and the contacts provider before any screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Rule
	public final Cards.Server server = new Cards.Server();

	@Before
	public void setUp() throws Exception {
		Cards.registerContacts();
	}

	@Test
	public void eachLauncherButtonOpensItsScreen() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The buttons are the children of the first view inside the content frame.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		Class<?>[] screens = {PubBuzCardFragment.class, MyCardFragment.class, MycollectFragment.class,
				FounderFragment.class, SecretFragment.class, SettingFragment.class};
		// There must be exactly six buttons, in the order of the array.
		assertEquals(screens.length, buttons.getChildCount());
		for (int i = 0; i < screens.length; i++) {
			buttons.getChildAt(i).performClick();
			// Each click records one started intent, which openNext consumes and replays; the
			// fragment is the one in the new activity's content container.
			Fragment screen = Cards.screen(Cards.openNext(main));
			assertEquals(screens[i], screen.getClass());
			// isShown also requires the fragment view to be attached, with every ancestor visible.
			assertTrue(screen.getView().isShown());
		}
	}
}
