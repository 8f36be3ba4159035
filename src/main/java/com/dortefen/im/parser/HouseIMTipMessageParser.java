/*
 * Fills a HouseTipMessage from the data object of a response: showTip, action, actionText and
 * rawTxt. The top-level code and msg are not read.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.imsg.chat.bean.HouseTipMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseIMTipMessageParser extends AbstractParser<HouseTipMessage> {

    @Override
    public HouseTipMessage parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        // new JSONObject throws JSONException for text that is not a JSON object, and that
        // exception is passed on rather than turned into null.
        JSONObject jsonObject = new JSONObject(responseString);
        HouseTipMessage bean = new HouseTipMessage();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            // A missing or non-boolean showTip reads as false; the string fields fall back to
            // empty strings.
            bean.showTip = data.optBoolean("showTip");
            bean.action = data.optString("action");
            bean.actionText = data.optString("actionText");
            bean.rawTxt = data.optString("rawTxt");
        }
        return bean;
    }
}
