/*
 * Reads only the top-level code and msg of a response into a HouseIMRequestCommonBean. A null or
 * empty body gives null, a missing code reads as 0, and malformed JSON throws.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.imsg.chat.bean.HouseIMRequestCommonBean;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseIMRequestCommonParser extends AbstractParser<HouseIMRequestCommonBean> {

    @Override
    public HouseIMRequestCommonBean parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseString);
        HouseIMRequestCommonBean bean = new HouseIMRequestCommonBean();
        bean.code = jsonObject.optInt("code");
        bean.msg = jsonObject.optString("msg");
        return bean;
    }
}
