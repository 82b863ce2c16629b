/*
 * Caches the decimal string for each int requested, so repeated calls return the same String
 * without allocating again.
 */
package com.sellelia.jewels.utils;

import com.badlogic.gdx.utils.IntMap;

/**
 * 字符串拓展类
 */
public class StringUtils {
	private static IntMap<String> intCache = new IntMap<String>(1024);

	public static String toString(final int value) {
		String s = intCache.get(value);
		if (s == null) {
			s = String.valueOf(value);
			intCache.put(value, s);
		}
		return s;
	}
}
