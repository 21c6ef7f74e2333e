/*
 * Runs the app headless under Robolectric, the way a device launcher would. It starts the card
 * server, adds one phone contact, then resolves and opens the activity the manifest marks as
 * launcher. Finally it dumps that activity's view tree to standard output and renders it to a PNG
 * file.
 */
package com.ms100.mscards.app.v1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cardserver.CardServer;
import contacts.ContactsStub;

/**
 * The start (mvn -B test -Dtest=AppLauncher): the host's part only. Starts the card server
 * stand-in and the phone's contacts, opens the launcher activity the manifest names, prints its
 * view tree and saves a picture of it to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		CardServer server = Cards.startServer();
		ContactsStub.add("张三", "13800000001");
		Cards.registerContacts();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Asks the package manager for this package's MAIN/LAUNCHER activities and takes the
		// first; an empty result throws.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		// Advances the main looper by 500 ms of simulated time so that delayed posts run before
		// the tree is read.
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		View root = activity.getWindow().getDecorView();
		System.out.println("card server: " + System.getProperty("mscards.api"));
		print(root, "");
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative, so the file lands in target under the working directory.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/launcher.png");
		server.stop();
	}

	/**
	 * Prints depth-first, indenting two more spaces per level; TextViews also show their text in
	 * quotes.
	 */
	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
