/*
 * Parses the chat page tip response: status and showTip come from result, and detail, a string
 * holding one message's JSON, is turned into a ChatBaseMessage by DefaultMsgConvert.
 */
package com.dortefen.imsg.msgprotocol;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.imsg.logic.convert.DefaultMsgConvert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析会话页用户提示；detail 为一条消息的 json
 */
public class IMInfoParser extends AbstractParser<IMInfoBean> {

    @Override
    public IMInfoBean parse(String jsonString) throws JSONException {
        // Empty input gives null; a missing result gives a bean with 0, false and null.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONObject json = new JSONObject(jsonString);
        IMInfoBean bean = new IMInfoBean();
        JSONObject result = json.optJSONObject("result");
        if (result == null) {
            return bean;
        }
        bean.status = result.optInt("status");
        bean.showTip = result.optBoolean("showTip");
        String detail = result.optString("detail");
        // Conversion runs only for a non-empty detail, so bean.detail otherwise stays null.
        if (!TextUtils.isEmpty(detail)) {
            bean.detail = DefaultMsgConvert.convertMsg(detail);
        }
        return bean;
    }
}
