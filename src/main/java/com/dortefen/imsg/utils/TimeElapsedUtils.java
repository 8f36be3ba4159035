/*
 * Writes timing lines to the debug log, but only after setTest(true) turns on test mode and fills
 * in the OS version and device id used in each line.
 */
package com.dortefen.imsg.utils;

import android.os.Build;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;

import java.text.SimpleDateFormat;

public class TimeElapsedUtils {
	/**
	 * Gate for timeElapsed; while it is false, calls do nothing.
	 */
	private static boolean IS_TEST = false;
	private static final String TAG = "im_wuba";
	private static final String IM_TIME_ELAPSED_TAG = "58RomePerformance";
	private static String os = "android";
	private static String systemVersion = "";
	private static String udid = "";
	
	/**
	 * Called only from setTest(true), so udid and systemVersion stay empty until test mode is
	 * first switched on.
	 */
	private static void init(){
		udid = DeviceInfoUtils.getImei(AppEnv.mAppContext);
		systemVersion = Build.VERSION.RELEASE;
	}

	public static void setTest(boolean isTest){
		IS_TEST = isTest;
		if (isTest) {
			init();
		}
	}

	public static void timeElapsed(long startTime, String opt) {
		if (IS_TEST) {
			// Example: a start time 250 ms ago logs
			// "58RomePerformance|opt|android|version|id|250", with the fields joined by "|".
			long elapsed = System.currentTimeMillis() - startTime;
			LOGGER.d(TAG, IM_TIME_ELAPSED_TAG + "|" + opt + "|" + os + "|"
					+ systemVersion + "|" + udid + "|" + elapsed);
		}
	}

	/**
	 * Builds a new formatter on each call and returns a 14-digit local timestamp, year first, down
	 * to seconds.
	 */
	public static String getStrTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss")
				.format(System.currentTimeMillis());
	}
}
