/*
 * Parses a raw JSON answer into the given class.
 */
package com.ms100.mscards.app.v1.utils;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

public class JsonUtils {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(byte[] json, Class<T> type) {
		// The bytes are decoded as UTF-8 before Gson reads them.
		return GSON.fromJson(new String(json, StandardCharsets.UTF_8), type);
	}
}
