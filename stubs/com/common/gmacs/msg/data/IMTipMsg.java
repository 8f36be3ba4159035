// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a tip line shown in the talk.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONObject;

public class IMTipMsg extends IMMessage {
    public String mText;
    public boolean was_me;

    public IMTipMsg() {
        super("tip");
    }

    public IMTipMsg(String text) {
        this();
        mText = text;
    }

    @Override
    public void decode(JSONObject json) {
        mText = json.optString("text");
        was_me = json.optBoolean("was_me");
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("text", mText);
            json.put("was_me", was_me);
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getPlainText() {
        return mText == null ? "" : mText;
    }
}
