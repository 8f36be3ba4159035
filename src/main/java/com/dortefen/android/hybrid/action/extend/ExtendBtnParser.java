/*
 * Converts the extend_btn action JSON into a CommonExtendBtnBean. Each config entry becomes an
 * IconBtn in the same order, and that order fixes the index later sent to the page. A first entry
 * whose icon is "search-bar" also sets the search-bar flag. Badges for buttons and for
 * collapse_badge go through parseBadge. Scalar fields use optString, so missing ones become empty
 * strings, but config, its entries and the badge objects use strict getters, so a present key of
 * the wrong JSON kind throws JSONException out of parseWebjson.
 */
package com.dortefen.android.hybrid.action.extend;

import android.text.TextUtils;

import com.dortefen.android.web.parse.WebActionParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendBtnParser extends WebActionParser<CommonExtendBtnBean> {

	/**
	 * Badge JSON uses the keys type, background_color, color and text, where color holds the badge
	 * text color. Missing keys become empty strings, which the Badge getters later replace with
	 * defaults.
	 */
	private CommonExtendBtnBean.Badge parseBadge(JSONObject btn) {
		CommonExtendBtnBean.Badge out = new CommonExtendBtnBean.Badge();
		out.setType(btn.optString("type"));
		out.setBackgroundColor(btn.optString("background_color"));
		out.setTextColor(btn.optString("color"));
		out.setText(btn.optString("text"));
		return out;
	}

	@Override
	public CommonExtendBtnBean parseWebjson(JSONObject webEntity)
			throws JSONException {
		if (webEntity == null) {
			return null;
		}
		CommonExtendBtnBean webObject = new CommonExtendBtnBean();
		webObject.setCallback(webEntity.optString("callback"));
		webObject.setType(webEntity.optString("type"));
		if (webEntity.has("config")) {
			JSONArray jsonArray = webEntity.getJSONArray("config");
			ArrayList<CommonExtendBtnBean.IconBtn> iconBtnBeanList = new ArrayList<CommonExtendBtnBean.IconBtn>();
			for (int i = 0, len = jsonArray.length(); i < len; i++) {
				JSONObject btn = jsonArray.getJSONObject(i);
				CommonExtendBtnBean.IconBtn iconBtnBean = new CommonExtendBtnBean.IconBtn();
				// Only index 0 is checked, so a "search-bar" icon later in the list stays an
				// ordinary icon button.
				if (i == 0
						&& TextUtils.equals("search-bar",
								btn.optString("icon"))) {
					webObject.setHasSearchBar(true);
				}
				// Button entries use "txt" and "txtcolor", which differ from the badge keys "text"
				// and "color".
				iconBtnBean.setText(btn.optString("txt"));
				iconBtnBean.setIcon(btn.optString("icon"));
				iconBtnBean.setKey(btn.optString("key"));
				if (btn.has("badge")) {
					JSONObject badgeJson = btn.getJSONObject("badge");
					CommonExtendBtnBean.Badge badge = parseBadge(badgeJson);
					iconBtnBean.setBadge(badge);
				}
				iconBtnBean.setTextColor(btn.optString("txtcolor"));
				iconBtnBeanList.add(iconBtnBean);
			}
			// The list is set only when config is present. Otherwise it stays null, which the
			// controller treats as no buttons.
			webObject.setIconBtnBeanList(iconBtnBeanList);
		}

		if (webEntity.has("collapse_badge")) {
			JSONObject collapseBadge = webEntity.getJSONObject("collapse_badge");
			webObject.setCollapseBadge(parseBadge(collapseBadge));
		}
		return webObject;
	}
}
