/*
 * Holds the single asynchronous HTTP client and builds card-server URLs. post() joins the base
 * address, "/api/" and the call's name, then sends the form with the caller's handler.
 */
package com.ms100.mscards.app.v1.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The one HTTP client, and the card server's address: the system property "mscards.api", else
 * the app's server.
 */
public class ApiHttpClient {
	/**
	 * One client shared by every call, so its settings apply app-wide.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getHttpClient() {
		return client;
	}

	public static String getApiUrl() {
		// The system property is read on every call, so setting "mscards.api" redirects all later
		// requests.
		return System.getProperty("mscards.api", "http://203.0.113.22:901");
	}

	public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		// For partUrl "card" the request goes to the base address followed by "/api/card".
		client.post(getApiUrl() + "/api/" + partUrl, params, handler);
	}
}
