/*
 * String checks used for form input.
 */
package com.ms100.mscards.app.v1.utils;

public class StringUtils {
	public static boolean isEmpty(String s) {
		// Null, empty and whitespace-only strings all count as empty.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
	 */
	public static boolean isMobileNO(String mobile) {
		// matches() tests the whole string: "13912345678" passes, "12912345678" fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
