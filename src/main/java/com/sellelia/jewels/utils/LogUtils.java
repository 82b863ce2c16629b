/*
 * Thin wrappers over libGDX Gdx.app logging at debug, info and error levels. They derive the tag
 * from any object and offer printf-style overloads that are formatted with Locale.US.
 */
package com.sellelia.jewels.utils;

import com.badlogic.gdx.Gdx;

import java.util.Locale;

/**
 * 日志输出拓展类
 */
public class LogUtils {
	/**
	 * Tag rule: null gives "null", and a String is used as given. A Class gives its simple name,
	 * and any other object gives its class's simple name, so an ArrayList instance is tagged
	 * ArrayList.
	 */
	private static String tag(final Object obj) {
		return obj == null ? "null" : obj instanceof String ? (String)obj : obj instanceof Class<?> ? ((Class<?>)obj).getSimpleName() : obj
				.getClass().getSimpleName();
	}

	public static void debug(final Object obj, final String message) {
		Gdx.app.debug(tag(obj), message);
	}

	public static void debug(final Object obj, final String format, final Object... args) {
		// Locale.US keeps %.1f of 1.5 as 1.5 on comma-decimal devices. Formatting runs even when
		// debug output is filtered out.
		debug(obj, String.format(Locale.US, format, args));
	}

	public static void debug(final Object obj, final String message, final Exception exception) {
		Gdx.app.debug(tag(obj), message, exception);
	}

	public static void log(final Object obj, final String message) {
		Gdx.app.log(tag(obj), message);
	}

	public static void log(final Object obj, final String format, final Object... args) {
		log(obj, String.format(Locale.US, format, args));
	}

	public static void log(final Object obj, final String message, final Exception exception) {
		Gdx.app.log(tag(obj), message, exception);
	}

	public static void error(final Object obj, final String message) {
		Gdx.app.error(tag(obj), message);
	}

	public static void error(final Object obj, final String format, final Object... args) {
		error(obj, String.format(Locale.US, format, args));
	}

	public static void error(final Object obj, final String message, final Exception exception) {
		Gdx.app.error(tag(obj), message, exception);
	}
}
