/*
 * Parses a delivery response into an IMSendDeliveryBean: code and msg from the top level, then
 * action, resumeId, mobile, title and a list of resume entries from data. A null or empty body
 * gives null; malformed JSON throws.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.IMSendDeliveryBean;

import java.util.ArrayList;

import org.json.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;

public class IMSendDeliveryParser extends AbstractParser<IMSendDeliveryBean> {

    @Override
    public IMSendDeliveryBean parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseString);
        IMSendDeliveryBean bean = new IMSendDeliveryBean();
        // The default of -1 keeps a missing or non-numeric code from reading as 0.
        bean.code = jsonObject.optInt("code", -1);
        bean.msg = jsonObject.optString("msg");
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            bean.action = data.optString("action");
            bean.resumeId = data.optString("resumeId");
            bean.mobile = data.optString("mobile");
            bean.title = data.optString("title");
            // jlList is created only when resumeList is an array: an empty array gives an empty
            // list, while a missing key leaves the field at the bean's default.
            JSONArray list = data.optJSONArray("resumeList");
            if (list != null) {
                bean.jlList = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Entries that are not objects are skipped, so jlList can be shorter than
                    // resumeList: [{...}, 5, {...}] yields two entries, and positions in jlList
                    // need not match the JSON indexes.
                    if (item == null) {
                        continue;
                    }
                    IMSendDeliveryBean.IMDeliveryIntroBean intro = new IMSendDeliveryBean.IMDeliveryIntroBean();
                    intro.resumeId = item.optString("resumeId");
                    intro.resumeName = item.optString("resumeName");
                    bean.jlList.add(intro);
                }
            }
        }
        return bean;
    }
}
