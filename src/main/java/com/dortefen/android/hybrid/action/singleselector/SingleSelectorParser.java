/*
 * Turns the single_selector action JSON into a bean, copying each option only when its key exists
 * so the bean's defaults otherwise remain. It also turns the default value and each data entry
 * into items.
 */
package com.dortefen.android.hybrid.action.singleselector;

import com.dortefen.android.web.parse.WebActionParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleSelectorParser extends
		WebActionParser<SingleSelectorBean> {

	/**
	 * The bean constructor takes its action name from this field.
	 */
	public static String actionName = "single_selector";


	private SingleSelectorItem parseItem(JSONObject jsonObject) {
		if (jsonObject != null) {
			SingleSelectorItem item = new SingleSelectorItem();
			item.text = jsonObject.optString("txt");
			item.id = jsonObject.optString("id");
			item.value = jsonObject.optString("value");
			// The whole source object is kept so the action can return it to the page unchanged on
			// confirm; text, id and value default to empty strings.
			item.json = jsonObject;
			return item;
		}
		return null;
	}

	@Override
	public SingleSelectorBean parseWebjson(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject != null) {
			SingleSelectorBean bean = new SingleSelectorBean();
			if (jsonObject.has("callback")) {
				bean.callback = jsonObject.optString("callback");
			}
			if (jsonObject.has("title")) {
				bean.title = jsonObject.optString("title");
			}
			if (jsonObject.has("confirm_txt")) {
				bean.confirm_txt = jsonObject.optString("confirm_txt");
			}
			if (jsonObject.has("cancel_txt")) {
				bean.cancel_txt = jsonObject.optString("cancel_txt");
			}
			if (jsonObject.has("space_tap_dismiss")) {
				bean.space_tap_dismiss = jsonObject
						.optBoolean("space_tap_dismiss");
			}
			if (jsonObject.has("default_value")) {
				// getJSONObject and getJSONArray throw JSONException when the value has the wrong
				// type, and this method passes that exception to its caller.
				bean.default_value = parseItem(jsonObject
						.getJSONObject("default_value"));
			}
			if (jsonObject.has("data")) {
				JSONArray array = jsonObject.getJSONArray("data");
				// A present but empty array gives an empty list, while a missing key leaves data
				// null.
				bean.data = new ArrayList<SingleSelectorItem>();
				if (array != null && array.length() > 0) {
					int size = array.length();
					for (int i = 0; i < size; i++) {
						SingleSelectorItem item = parseItem(array
								.getJSONObject(i));
						if (item != null)
							bean.data.add(item);
					}
				}
			}
			return bean;
		}
		return null;
	}
}
