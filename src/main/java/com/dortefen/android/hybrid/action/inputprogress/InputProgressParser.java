/*
 * Reads progress as an int and subTitle as a string from the action JSON, defaulting to 0 and an
 * empty string, and returns null for null JSON.
 */
package com.dortefen.android.hybrid.action.inputprogress;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * 录入进度条解析器
 *
 */
public class InputProgressParser extends WebActionParser<CommonPublishInputProgressBean> {

    @Override
	public CommonPublishInputProgressBean parseWebjson(JSONObject json) {

		if (json == null) { 
			return null;
		}
		
        CommonPublishInputProgressBean javaBean = new CommonPublishInputProgressBean();
        javaBean.progress = json.optInt("progress", 0);
        javaBean.subTitle = json.optString("subTitle", "");

		return javaBean;
	}

}
