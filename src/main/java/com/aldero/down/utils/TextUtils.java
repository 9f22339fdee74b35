/*
 * Treats both null and "" as an empty string.
 */
package com.aldero.down.utils;

public class TextUtils {
	public static boolean isEmpty(String str) {
		// Testing null first keeps equals from running on null.
		return str == null || str.equals("");
	}
}
