package com.ms.android.mobile.secure.ads.internal.log;

// Logging is disabled: every method is a no-op.
public class Logger {
	/**
	 * Call sites still build their message strings before these empty methods run.
	 */
	public static void debug(String tag, String msg) {
	}

	public static void info(String tag, String msg) {
	}

	public static void error(String tag, String msg) {
	}
}
