/*
 * Sends each card-server call as a POST form. fill() first puts the cached login user id under
 * "uid", then turns every field of the request object into a form entry through Gson. Some calls
 * add an extra entry after that. Answers reach the caller only through the given handler; nothing
 * here waits for or parses them.
 */
package com.ms100.mscards.app.v1.api.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ms100.mscards.app.v1.AppContext;
import com.ms100.mscards.app.v1.api.ApiHttpClient;
import com.ms100.mscards.app.v1.request.CodeDoReq;
import com.ms100.mscards.app.v1.request.DeleteReq;
import com.ms100.mscards.app.v1.request.DoPubBuzCardReq;
import com.ms100.mscards.app.v1.request.DoReq;
import com.ms100.mscards.app.v1.request.ScanReq;

import java.util.Map;

/**
 * The card server's calls. Each sends the request's fields and the login user id ("uid").
 */
public class MsApi {
	private static final Gson GSON = new Gson();

	/** Uploads the face picture in params' "face"; the answer holds its url. */
	public static void doaddface(DoPubBuzCardReq req, RequestParams params, AsyncHttpResponseHandler handler) {
		// Adds the fields to the caller's own params, so the "face" file entry it already holds is
		// sent with them.
		ApiHttpClient.post("face", fill(params, req), handler);
	}

	public static void doPubBuzCardInfo(DoPubBuzCardReq req, AsyncHttpResponseHandler handler) {
		ApiHttpClient.post("card", fill(new RequestParams(), req), handler);
	}

	public static void domyPubs(DoReq req, AsyncHttpResponseHandler handler, Context context) {
		ApiHttpClient.post("mypubs", fill(new RequestParams(), req), handler);
	}

	public static void docollect(DoReq req, AsyncHttpResponseHandler handler, Context context) {
		ApiHttpClient.post("collect", fill(new RequestParams(), req), handler);
	}

	public static void dodeletePubs(DeleteReq req, AsyncHttpResponseHandler handler, Context context) {
		ApiHttpClient.post("delete", fill(new RequestParams(), req), handler);
	}

	public static void secret_signal(CodeDoReq req, AsyncHttpResponseHandler handler, String code, Context context) {
		RequestParams params = fill(new RequestParams(), req);
		// Put after fill(), so "code" replaces any request field with that name.
		params.put("code", code);
		ApiHttpClient.post("signal", params, handler);
	}

	/** Collects the cards with these ids; 0 stands for no card. */
	public static void scan(ScanReq req, AsyncHttpResponseHandler handler, int[] ids, Context context) {
		// Joins the ids with commas: {3, 0, 7} becomes "3,0,7"; an empty array sends an empty
		// string.
		StringBuilder joined = new StringBuilder();
		for (int id : ids) {
			// Adds a comma before every id except the first.
			joined.append(joined.length() == 0 ? "" : ",").append(id);
		}
		RequestParams params = fill(new RequestParams(), req);
		params.put("ids", joined.toString());
		ApiHttpClient.post("scan", params, handler);
	}

	private static RequestParams fill(RequestParams params, Object req) {
		// The user id cached at startup; 0 when nobody has signed in.
		params.put("uid", String.valueOf(AppContext.instance().getLoginUid()));
		// Gson leaves out null fields by default, so unset strings are not sent, while primitives
		// always are: an unset user_id goes as "0" and is_main as "false". Keys are the Java field
		// names. getAsString works only for primitive and string values, which is all the request
		// classes hold.
		for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(req).getAsJsonObject().entrySet()) {
			params.put(field.getKey(), field.getValue().getAsString());
		}
		return params;
	}
}
