/*
 * Keeps a channel "checked" flag and a channel string value in one named persistent store, reached
 * through the RxDataManager singleton. Every generic helper returns early on an empty key, maps
 * the store name through dealPreName, and then calls the matching synchronous put, get, delete or
 * contain operation on the store that RxDataManager creates for that name. The channel-specific
 * methods add a null-Context guard and fix the store name and keys, so they all use the store
 * "com.dortefen.wuba_channel_data_sp".
 */
package com.dortefen.commons.wbchannel;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.rx.RxDataManager;

public class WubaChannelPreferencesUtils {

	//sp file
	public static final String WUBA_CHANNEL_DATA_SP_NAME = "wuba_channel_data_sp";

	//keys
	public static final String KEY_WUBA_CHANNEL_HAS_CHECKED = "key_wuba_channel_has_checked";
	public static final String KEY_WUBA_CHANNEL_VALUE = "key_wuba_channel_value";


	// 保存WubaChannel是否已经检测过给广告给到SP
	public static void saveWubaChannelHasChecked(Context mContext) {
		// With a null Context nothing is written, so the flag keeps its earlier value, which reads
		// as false if it was never saved.
		if (mContext == null) {
			return;
		}
		// This method only ever writes true; clearing the flag needs another call, such as
		// removePreference or saveBoolean with false.
		saveBoolean(mContext, WUBA_CHANNEL_DATA_SP_NAME, KEY_WUBA_CHANNEL_HAS_CHECKED,true);
	}

	// 获取WubaChannel是否已经检测过给广告给到SP
	public static boolean isWubaChannelHasChecked(Context context) {
		if (context == null) {
			return false;
		}
		return getBoolean(context, WUBA_CHANNEL_DATA_SP_NAME, KEY_WUBA_CHANNEL_HAS_CHECKED,false);
	}

	// 保存WubaChannel在SP
	public static void saveWubaChannelValue(Context mContext, String value) {
		if (mContext == null) {
			return;
		}
		// Null is stored as the empty string, so getWubaChannelValue returns "" both after saving
		// null and when nothing was ever saved.
		saveString(mContext, WUBA_CHANNEL_DATA_SP_NAME, KEY_WUBA_CHANNEL_VALUE, value == null ? "" : value);
	}

	// get WubaChannel值从SP
	public static String getWubaChannelValue(Context context) {
		if (context == null) {
			return "";
		}
		// The three-argument getString passes "" as the default, which matches what the
		// null-Context branch above returns.
		return getString(context, WUBA_CHANNEL_DATA_SP_NAME, KEY_WUBA_CHANNEL_VALUE);
	}

	/*
	 * 保存Boolean类型
	 */
	public static void saveBoolean(Context context, String prefName, String key, boolean value) {
		// A null or empty key makes each helper do nothing or return its default before any store
		// is opened.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		// Callers pass the bare store name because it always goes through dealPreName; passing a
		// name that already carries the prefix would reach a different store.
		String preName=dealPreName(prefName);
		RxDataManager.getInstance().createSPPersistent(preName).putBooleanSync(key, value);
	}

	/*
	 * 保存 String类型
	 */
	public static void saveString(Context context, String prefName, String key, String value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		String preName=dealPreName(prefName);
		RxDataManager.getInstance().createSPPersistent(preName).putStringSync(key, value);
	}

	/*
	 * get Boolean类型
	 */
	public static boolean getBoolean(Context context, String prefName, String key) {
		return getBoolean(context, prefName, key, false);
	}

	/*
	 * getBoolean
	 */
	public static boolean getBoolean(Context context, String prefName, String key, boolean defaultValue) {
		if (TextUtils.isEmpty(key)) {
			return defaultValue;
		}
		String preName=dealPreName(prefName);
		return RxDataManager.getInstance().createSPPersistent(preName).getBooleanSync(key, defaultValue);
	}

	/*
	 * get String
	 */
	public static String getString(Context context, String prefName, String key) {
		return getString(context, prefName, key, "");
	}

	/*
	 * getString
	 */
	public static String getString(Context context, String prefName, String key, String defaultValue) {
		if (TextUtils.isEmpty(key)) {
			return defaultValue;
		}
		String preName=dealPreName(prefName);
		return RxDataManager.getInstance().createSPPersistent(preName).getStringSync(key, defaultValue);
	}

	/*
	 * 移除指定的key和对应的值
	 */
	public static void removePreference(Context context, String prefName, String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		String preName=dealPreName(prefName);
		 RxDataManager.getInstance().createSPPersistent(preName).deleteSync(key);
	}

	/*
	 * 判断key存在不存在
	 */
	public static boolean exists(Context context, String prefName, String key) {
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		String preName=dealPreName(prefName);
		return RxDataManager.getInstance().createSPPersistent(preName).containSync(key);
	}

	/**
	 * Null or empty names become "def_sp_file". Every name then gets "com.dortefen." in front, e.g.
	 * "wuba_channel_data_sp" becomes "com.dortefen.wuba_channel_data_sp". A name that already has the
	 * prefix gets it twice.
	 */
	public static String dealPreName(String prefName){
		if (prefName == null || prefName.isEmpty()) {
			prefName = "def_sp_file";
		}
		prefName = "com.dortefen." + prefName;
		return prefName;
	}
}
