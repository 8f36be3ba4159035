/*
 * Builds a GetPositionBean from the page's JSON, copying "callback" only when that key exists;
 * otherwise the callback stays null for GetPositionBean.check to judge. A null object gives null.
 */
package com.dortefen.newcar.login;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取城市经纬度信息，地图类型等信息
 */
public class GetPositionParser extends WebActionParser<GetPositionBean> {

	public static final String ACTION = "getposition";
	public static final String ACTION_COMMON = "get_position";
	private static final String KEY_CALLBACK = "callback";

	@Override
	public GetPositionBean parseWebjson(JSONObject object) throws JSONException {
		if (null == object) {
			return null;
		}
		GetPositionBean mBean = new GetPositionBean();
		// Without this has() check, optString would store an empty string for a missing key
		// instead of leaving it null.
		if (object.has(KEY_CALLBACK)) {
			mBean.setCallback(object.optString(KEY_CALLBACK));
		}
		return mBean;

	}

}
