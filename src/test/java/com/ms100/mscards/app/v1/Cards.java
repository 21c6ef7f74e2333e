/*
 * Shared helpers for the Robolectric tests. A test starts the local card server, either directly
 * or through the Server rule, and logs a user in by writing the "userInfo" preferences. It then
 * drives MsApi calls through call(), which blocks on await() until the asynchronous answer
 * arrives. Screens are opened by clicking launcher buttons and replaying the started intent with
 * openNext().
 */
package com.ms100.mscards.app.v1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ms100.mscards.app.v1.activity.MainActivity;
import com.ms100.mscards.app.v1.api.remote.MsApi;
import com.ms100.mscards.app.v1.request.DoPubBuzCardReq;
import com.ms100.mscards.app.v1.request.DoReq;
import com.ms100.mscards.app.v1.response.DoPubBuzCardResp;
import com.ms100.mscards.app.v1.response.MycardResp;
import com.ms100.mscards.app.v1.utils.JsonUtils;

import org.apache.http.Header;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cardserver.CardServer;
import contacts.ContactsStub;

/**
 * Test helpers: the card server stand-in, the login user, waiting for answers, opening screens.
 */
public class Cards {
	/** The card server stand-in for one test; mscards.api points at it. */
	public static class Server extends ExternalResource {
		/**
		 * Created in before(), so stop() works only once the rule has run.
		 */
		private CardServer server;

		@Override
		protected void before() throws Exception {
			server = startServer();
		}

		@Override
		protected void after() {
			server.stop();
		}

		/**
		 * Lets a test cut the server off mid-test to provoke network failures; after() still calls
		 * stop at the end.
		 */
		public void stop() {
			server.stop();
		}
	}

	public static CardServer startServer() throws Exception {
		// Port 0 makes the server pick a free port. getListeningPort reports which one, and
		// mscards.api carries that address.
		CardServer server = new CardServer(0);
		server.start();
		System.setProperty("mscards.api", "http://127.0.0.1:" + server.getListeningPort());
		return server;
	}

	public static void registerContacts() {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// Registers ContactsStub under the contacts authority so that contact queries through the
		// content resolver reach it.
		Robolectric.buildContentProvider(ContactsStub.class).create(info);
	}

	/** What a sign-in would do: write "userInfo" and reload the login. */
	public static void login(int uid, String name, String mobile) {
		// commit() writes synchronously, so initLoginInfo reads the new values.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putInt("USER_ID", uid).putString("REAL_NAME", name).putString("TELEPHONE", mobile).commit();
		AppContext.instance().initLoginInfo();
	}

	public static void await(BooleanSupplier done) {
		// Wall-clock deadline of 15 s. The condition is checked before any idling, so one that is
		// already true returns at once.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs main-looper tasks posted by the HTTP handler, then sleeps so the request
			// threads can make progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Sends one MsApi call and returns the server's answer. */
	public static byte[] call(Consumer<AsyncHttpResponseHandler> request) {
		// A one-slot array, because the anonymous handler can only write through an effectively
		// final reference.
		final byte[][] body = new byte[1][];
		request.accept(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] response) {
				body[0] = response;
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] response, Throwable error) {
				// A failure is turned into text, so the wait still ends and the caller sees the
				// error instead of timing out.
				body[0] = ("failed " + error).getBytes(StandardCharsets.UTF_8);
			}
		});
		await(() -> body[0] != null);
		return body[0];
	}

	/** Publishes a card for the user (who is then the login user), as the make-card screen sends it. */
	public static void putCard(int uid, String name, String mobile, String company, String face) {
		login(uid, name, mobile);
		DoPubBuzCardReq req = new DoPubBuzCardReq();
		req.setUser_id(uid);
		req.setReal_name(name);
		req.setUser_mobile(mobile);
		req.setCmp_name(company);
		req.setUser_face(face);
		req.setIs_main(true);
		call(h -> MsApi.doPubBuzCardInfo(req, h));
	}

	public static List<DoPubBuzCardResp> myCards() {
		// Parses the answer as MycardResp and returns its item list.
		return JsonUtils.fromJson(call(h -> MsApi.domyPubs(new DoReq(), h, null)), MycardResp.class).getItem();
	}

	public static List<DoPubBuzCardResp> collected() {
		return JsonUtils.fromJson(call(h -> MsApi.docollect(new DoReq(), h, null)), MycardResp.class).getItem();
	}

	/** Starts the activity that from started last, as the system would. */
	public static Activity openNext(Activity from) {
		// getNextStartedActivity removes the intent it returns, so repeated calls walk through the
		// starts in order.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity started for a result (plain starts are listed too, with request code -1). */
	public static ShadowActivity.IntentForResult forResult(Activity activity) {
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		// Each call consumes one entry; entries with a negative request code are dropped and the
		// search goes on.
		return next.requestCode < 0 ? forResult(activity) : next;
	}

	/** Opens the launcher's button number index. */
	public static Activity launch(int index) {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index).performClick();
		return openNext(main);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T screen(Activity host) {
		// The screen is the fragment placed in the activity's content container; the cast to T is
		// unchecked.
		return (T) host.getFragmentManager().findFragmentById(android.R.id.content);
	}
}
