// Stand-in for the IM client SDK (com.common.gmacs), which is not served: what a revoked message becomes: a tip text plus the replaced text.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONObject;

public class IMModifyMsg extends IMMessage {
    public CharSequence mText = "";
    public CharSequence replacedMessageText = "";
    public String originShowType;

    public IMModifyMsg() {
        super("modify_msg");
    }

    public boolean isOriginMessageTextType() {
        return "text".equals(originShowType);
    }

    @Override
    public void decode(JSONObject json) {
        mText = json.optString("text");
        replacedMessageText = json.optString("replaced_text");
        originShowType = json.optString("origin_show_type", null);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("text", String.valueOf(mText));
            json.put("replaced_text", String.valueOf(replacedMessageText));
            json.put("origin_show_type", originShowType);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void encodeForSending(JSONObject json) {
        encode(json);
        json.remove("replaced_text");
    }

    @Override
    public String getPlainText() {
        return String.valueOf(mText);
    }
}
