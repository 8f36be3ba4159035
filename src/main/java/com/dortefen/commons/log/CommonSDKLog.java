/*
 * Static logging facade that forwards each call to LOGGER with the same arguments. The exception
 * is e(tag, msg), which also creates a Throwable at the call site, so LOGGER's error path receives
 * one.
 */
package com.dortefen.commons.log;

public class CommonSDKLog {

	public static void d(final String tag, final String msg) {
		LOGGER.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		LOGGER.d(tag, msg, tr);
	}

	public static void e(Throwable throwable) {
		LOGGER.e(throwable);
	}

	public static void e(String tag, String msg) {
		LOGGER.e(tag, msg, new Throwable(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		LOGGER.e(tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		LOGGER.w(tag, msg);
	}

	public static void w(String tag, Throwable tr) {
		LOGGER.w(tag, tr);
	}
}
