/*
 * Answers two connectivity questions through AppEnv.mAppContext. getNetworkConnectType reports
 * whether the link is mobile or Wi-Fi, or null. isNetworkAvailable maps a private status code to a
 * boolean. The two methods query the system on their own and share no state, so each call reflects
 * the system state at that moment.
 */
package com.dortefen.imsg.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dortefen.commons.AppEnv;

public class WRTCNetworkUtil {

	private static final String TAG = "WRTCNetworkUtil";

	/**
	 * Private status codes produced only by getNetworkStatus; WAP doubles as the fallback for
	 * mobile subtypes it does not recognise.
	 */
	private static final int NETWORK_STATUS_NONE = 0;
	private static final int NETWORK_STATUS_WAP = 1;
	private static final int NETWORK_STATUS_2G = 2;
	private static final int NETWORK_STATUS_3G = 3;
	private static final int NETWORK_STATUS_4GLTE = 4;
	private static final int NETWORK_STATUS_WIFI = 5;
	private static final int NETWORK_STATUS_5G = 6;

	// 创建网络状态枚举
	public enum NetworkConnectType {MOBILE, WIFI}

	/**
	 * 判断网络类型
	 */
	public static NetworkConnectType getNetworkConnectType() {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) AppEnv.mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Stays null when there is no manager, no connected or connecting network, or a type other
		// than mobile or Wi-Fi.
		NetworkConnectType type = null;
		if (connectivityManager != null) {
			// Below Android M both links are checked separately and mobile is tested first, so
			// MOBILE wins when both are up; from M on, only the active network is consulted.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				// 获取网络运营商的连接信息
				NetworkInfo info_mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				//  获取WIFI的连接信息
				NetworkInfo info_wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if (info_mobile != null && info_mobile.isConnectedOrConnecting()) {
					type = NetworkConnectType.MOBILE;
				} else if (info_wifi != null && info_wifi.isConnectedOrConnecting()) {
					type = NetworkConnectType.WIFI;
				}
			}else {
				// 获取NetworkInfo对象
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				// 判断NetworkInfo对象是否为空 并且能够连接
				if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
					// 判断网络类型的返回
					if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						type = NetworkConnectType.MOBILE;
					} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						type = NetworkConnectType.WIFI;
					}
				}
			}
		}
		// Callers must handle null, which means neither mobile nor Wi-Fi is usable.
		return type;
	}

	/**
	 * Every status except NONE counts as available, including WAP from unrecognised mobile
	 * subtypes.
	 */
	public static boolean isNetworkAvailable() {
		int netStatus = getNetworkStatus();
		switch (netStatus) {
			case NETWORK_STATUS_NONE:
				return false;
			case NETWORK_STATUS_WAP:
			case NETWORK_STATUS_2G:
			case NETWORK_STATUS_3G:
			case NETWORK_STATUS_4GLTE:
			case NETWORK_STATUS_WIFI:
			case NETWORK_STATUS_5G:
				return true;
		}
		// getNetworkStatus assigns only the listed codes, so this fallback covers codes it does
		// not produce.
		return false;
	}

	private static int getNetworkStatus() {
		Context pContext = AppEnv.mAppContext;
		// With no application context the network is reported as absent instead of failing.
		if (pContext == null) {
			return NETWORK_STATUS_NONE;
		}

		int nNetworkStatus = NETWORK_STATUS_NONE;
		ConnectivityManager connectivity = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		// Any exception thrown here leaves info null, which ends as NETWORK_STATUS_NONE.
		try {
			info = connectivity.getActiveNetworkInfo();
			Log.d(TAG, info + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (info != null) {
			Log.d(TAG, info.getState().toString());
			// A network that exists but is neither connected nor connecting stays NONE.
			if (info.isConnectedOrConnecting()) {
				// Types other than Wi-Fi and mobile fall through and stay NONE, so
				// isNetworkAvailable returns false for them.
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					nNetworkStatus = NETWORK_STATUS_WIFI;

				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					String sub = info.getSubtypeName();
					int type = info.getSubtype();
					// Example: subtype LTE gives 4 and NR gives 6, both counted as available.
					switch (type) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							nNetworkStatus = NETWORK_STATUS_2G;
							break;
						// in china the wcdma, cdma2000, td-scdma are 3g
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							nNetworkStatus = NETWORK_STATUS_3G;
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							nNetworkStatus = NETWORK_STATUS_4GLTE;
							break;
						case TelephonyManager.NETWORK_TYPE_NR:
							nNetworkStatus = NETWORK_STATUS_5G;
							break;
						default:
							// An unlisted subtype is matched by name, ignoring case: "wcdma" gives
							// 3G, and any other name gives WAP.
							if (sub.equalsIgnoreCase("TD-SCDMA") || sub.equalsIgnoreCase("WCDMA") || sub.equalsIgnoreCase("CDMA2000")) {
								nNetworkStatus = NETWORK_STATUS_3G;
							} else {
								nNetworkStatus = NETWORK_STATUS_WAP;
							}
					}
				}
			}
		}
		return nNetworkStatus;
	}
}
