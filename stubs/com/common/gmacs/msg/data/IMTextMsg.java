// Stand-in for the IM client SDK (com.common.gmacs), which is not served: text content.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONObject;

public class IMTextMsg extends IMMessage {
    public String mMsg;

    public IMTextMsg() {
        super("text");
    }

    @Override
    public void decode(JSONObject json) {
        mMsg = json.optString("msg");
        extra = json.optString("extra", null);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("msg", mMsg);
            json.put("extra", extra);
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getPlainText() {
        return mMsg == null ? "" : mMsg;
    }
}
