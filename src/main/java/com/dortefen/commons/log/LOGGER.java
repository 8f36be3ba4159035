/*
 * Central logger with two kinds of route. d, i, w and e calls without a Throwable are passed
 * straight to WLog. The k overloads, the four-argument i overloads and the Throwable overloads of
 * d, i and w go to android.util.Log, and only when IS_OUTPUT_ANDROIDLOG is true. The k and i
 * routes read the thread's stack trace to find their caller. From that frame they build a
 * "wb+method(file:line)" tag and a "{tag; msg; params}className" body.
 */
package com.dortefen.commons.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.commons.wlog.WLog;

public class LOGGER {
	/**
	 * Gates only the android.util.Log routes in this class; calls that go to WLog are not affected
	 * by it.
	 */
	public static boolean IS_OUTPUT_ANDROIDLOG;

	/**
	 * Reads one frame from the current stack trace. The caller passes the depth that points at the
	 * code which called the public k or i method.
	 */
	private static String callMethodAndLine(int currentIndex) {
		final StackTraceElement caller = Thread.currentThread().getStackTrace()[currentIndex];

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("wb+").append(caller.getMethodName()).append("(").append(caller.getFileName()).append(":")
				.append(caller.getLineNumber()).append(")");
		stringBuilder.trimToSize();

		return stringBuilder.toString();
	}

	/**
	 * Builds "{tag; msg; p1, p2, }className", leaving out the msg part when msg is empty. For
	 * example, tag "T", msg "m" and params "a","b" from class com.x.Foo give "{T; m; a, b,
	 * }com.x.Foo". Parentheses in the result are then turned into spaces.
	 */
	private static String buildLog(String logTag, String msg, int callIndex, String... params) {
		// getClassName is called from here, one frame deeper than the callMethodAndLine call in
		// logAtDepth, so the +1 makes both read the same caller frame.
		String className = getClassName(callIndex + 1);
		StringBuilder sbParams = new StringBuilder();
		if (params == null) {
			sbParams.append("");
		} else {
			for (String item : params) {
				sbParams.append(item).append(", ");
			}
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{").append(logTag).append("; ");
		if (!TextUtils.isEmpty(msg)) {
			stringBuilder.append(msg).append("; ");
		}
		if (!TextUtils.isEmpty(sbParams)) {
			stringBuilder.append(sbParams);
		}
		stringBuilder.append("}").append(className);
		stringBuilder.trimToSize();

		String result = stringBuilder.toString();
		result = result.replaceAll("\\(", " ").replaceAll("\\)", " ");
		return result;
	}

	private static String getClassName(int currentIndex) {
		final StackTraceElement caller = Thread.currentThread().getStackTrace()[currentIndex];
		return caller.getClassName();
	}

	public static void k(String logtag, String msg, String... params) {
		// Depth 5 holds only because k calls logAtDepth directly. Adding another wrapper layer
		// between a public method and logAtDepth would shift the frame that is read.
		logAtDepth(logtag, msg, 5, params);
	}

	public static void k(String logtag, String msg, Throwable error, String... params) {
		logAtDepth(logtag, msg, error, 5, params);
	}

	private static void logAtDepth(String logtag, String msg, int depth, String... params) {
		if (!IS_OUTPUT_ANDROIDLOG) {
			return;
		}
		android.util.Log.d(callMethodAndLine(depth), buildLog(logtag, msg, depth, params));
	}

	private static void logAtDepth(String logtag, String msg, Throwable error, int depth, String... params) {
		if (!IS_OUTPUT_ANDROIDLOG) {
			return;
		}
		android.util.Log.d(callMethodAndLine(depth), buildLog(logtag, msg, depth, params), error);
	}

	public static void d(String logTag) {
		WLog.d(logTag);
	}

	public static void d(String logTag, String logContent) {
		WLog.d(logTag, logContent);
	}

	/**
	 * Joins the two strings and params into "str1|str2|p1|\tp2|\t"; a null params array leaves the
	 * last field empty.
	 */
	public static void d(String logTag, String str1, String str2, String... params) {
		StringBuilder sbParams = new StringBuilder();
		if (params == null) {
			sbParams.append("");
		} else {
			for (String item : params) {
				sbParams.append(item).append("|\t");
			}
		}
		sbParams.trimToSize();

		WLog.d(logTag, "%s|%s|%s", str1, str2, sbParams);
	}

	public static void d(final String logTag, final String logContent, Throwable ex) {
		if (IS_OUTPUT_ANDROIDLOG) {
			android.util.Log.d(logTag, logContent, ex);
		}
	}

	public static void i(final String logTag, final String logContent) {
		WLog.i(logTag, logContent);
	}

	public static void i(String logTag) {
		WLog.i(logTag);
	}

	public static void i(String tag1, String tag2, String msg, String... params) {
		// Uses the same fixed depth as k, because this overload also calls logAtDepth directly;
		// tag2 becomes the log tag.
		logAtDepth(tag2, msg, 5, params);
	}

	public static void i(String tag1, String tag2, String msg, Throwable error, String... params) {
		logAtDepth(tag2, msg, error, 5, params);
	}

	public static void i(final String logTag, final String logContent, Throwable ex) {
		if (IS_OUTPUT_ANDROIDLOG) {
			android.util.Log.i(logTag, logContent, ex);
		}
	}

	public static void w(String logTag, String logContent) {
		WLog.w(logTag, logContent);
	}

	public static void w(final String logTag, final String logContent, Throwable ex) {
		if (IS_OUTPUT_ANDROIDLOG) {
			android.util.Log.w(logTag, logContent, ex);
		}
	}

	public static void w(final String logTag, Throwable ex) {
		if (IS_OUTPUT_ANDROIDLOG) {
			android.util.Log.w(logTag, ex);
		}
	}

	public static void e(String logTag, String logContent) {
		WLog.e(logTag, logContent);
	}

	public static void e(Throwable ex) {
		WLog.e(ex);
	}

	public static void e(String logContent) {
		WLog.e(logContent);
	}

	/**
	 * Sends the message and the Throwable to WLog as two separate error entries under the same
	 * tag.
	 */
	public static void e(String logTag, String logContent, Throwable ex) {
		WLog.e(logTag, logContent);
		WLog.e(logTag, ex);
	}

	public static void onlineLog(String str) {
		// Written to android.util.Log whether or not IS_OUTPUT_ANDROIDLOG is set.
		android.util.Log.d("wuba_online_check", str);
	}

	@Deprecated
	public static void s(String str) {
	}

	@Deprecated
	public static void s(Throwable ex) {
	}

	public static void setContext(Context context) {
	}
}
