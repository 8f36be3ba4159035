// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a group notice (member joined, name changed ...).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONObject;

public class IMGroupNotificationMsg extends IMMessage {
    public String text = "";

    public IMGroupNotificationMsg() {
        super("operation_tip");
    }

    public IMGroupNotificationMsg(String text) {
        this();
        this.text = text;
    }

    @Override
    public void decode(JSONObject json) {
        text = json.optString("text");
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("text", text);
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getPlainText() {
        return text;
    }
}
