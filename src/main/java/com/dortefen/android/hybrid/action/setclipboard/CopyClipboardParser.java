/*
 * Reads callback (empty if absent) and data (null if absent) into the bean, so the action can tell
 * missing text from empty text.
 */
package com.dortefen.android.hybrid.action.setclipboard;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class CopyClipboardParser extends WebActionParser<CopyClipboardBean> {

	@Override
	public CopyClipboardBean parseWebjson(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		CopyClipboardBean bean = new CopyClipboardBean();
		bean.callback = jsonObject.optString("callback", "");
		bean.data = jsonObject.optString("data", null);
		return bean;
	}
}
