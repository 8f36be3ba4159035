/*
 * Fills a TribeCommonInfoBean from the data object of a response: the two avatar action strings
 * and the quick message texts. The top-level code and msg are not read; a null or empty body gives
 * null.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.imsg.chat.bean.TribeCommonInfoBean;

import java.util.ArrayList;

import org.json.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeRequestCommonParser extends AbstractParser<TribeCommonInfoBean> {

    @Override
    public TribeCommonInfoBean parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseString);
        TribeCommonInfoBean bean = new TribeCommonInfoBean();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            bean.myAvartAction = data.optString("myAvartAction");
            bean.otherAvartAction = data.optString("otherAvartAction");
            // quickMsgList is created only when quickMsgList is an array: an empty array gives an
            // empty list, while a missing key leaves the field at the bean's default.
            JSONArray quickMsgs = data.optJSONArray("quickMsgList");
            if (quickMsgs != null) {
                bean.quickMsgList = new ArrayList<>();
                for (int i = 0; i < quickMsgs.length(); i++) {
                    // Each element is turned into its string form, so a number such as 12 is added
                    // as the text "12" and the list keeps the JSON order and length.
                    bean.quickMsgList.add(quickMsgs.optString(i));
                }
            }
        }
        return bean;
    }
}
