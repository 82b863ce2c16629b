/*
 * Hands out distinct non-zero int tokens and tracks which ones are in use. obtain() counts up from
 * a random start and skips zero and taken values, and free puts a token back into circulation.
 */
package com.sellelia.jewels.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;

/**
 * 标记类
 */
public class Token {
	public static final int NONE = 0;

	/**
	 * Wraps past Integer.MAX_VALUE into negative values, which remain valid tokens.
	 */
	private int next = MathUtils.random.nextInt();
	private final IntArray obtained;

	public Token(final int initialCapacity) {
		obtained = new IntArray(false, initialCapacity);
	}

	public Token() {
		this(8);
	}

	public boolean hasObtained() {
		return obtained.size > 0;
	}

	public boolean isAvaliable(final int token) {
		return token != NONE && !obtained.contains(token);
	}

	public int obtain() {
		for (;;) {
			final int token = next++;
			if (obtain(token)) return token;
		}
	}

	public boolean obtain(final int token) {
		boolean added = false;
		if (isAvaliable(token)) {
			obtained.add(token);
			added = true;
		}
		return added;
	}

	public boolean free(final int token) {
		return obtained.removeValue(token);
	}

	public void freeAll() {
		obtained.clear();
	}
}
