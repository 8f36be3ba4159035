/*
 * Builds a CommonDialogBean from the dialog action's JSON. Only the exact lowercase strings
 * "single" and "double" set a type, and any other value leaves it null so that DialogCtrl shows
 * nothing. The remaining fields are copied with optString, so absent keys become empty strings.
 */
package com.dortefen.android.hybrid.action.dialog;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class DialogParser extends WebActionParser<CommonDialogBean> {

	@Override
	public CommonDialogBean parseWebjson(JSONObject webEntity) {
		if (webEntity == null) {
			return null;
		}
		CommonDialogBean webObject = new CommonDialogBean();
		String typestr = webEntity.optString("type");
		if ("single".equals(typestr)) {
			webObject.setType(CommonDialogBean.Type.SINGLE);
		} else if("double".equals(typestr)){
			webObject.setType(CommonDialogBean.Type.DOUBLE);
		}
		// An absent title arrives as an empty string, which DialogCtrl replaces with its default
		// title.
		webObject.setTitle(webEntity.optString("title"));
		webObject.setContent(webEntity.optString("content"));
		webObject.setFirstText(webEntity.optString("first_txt"));
		webObject.setSecondText(webEntity.optString("second_txt"));
		webObject.setCallback(webEntity.optString("callback"));
		return webObject;
	}
}
