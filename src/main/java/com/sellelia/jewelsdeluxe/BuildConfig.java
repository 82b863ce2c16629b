package com.sellelia.jewelsdeluxe;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
