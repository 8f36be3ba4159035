// Stand-in for the IM client SDK (com.common.gmacs), which is not served: voice content (file url and length in seconds).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONObject;

public class IMAudioMsg extends IMMessage {
    public String mUrl;
    public String mLocalUrl;
    public long mDuration;

    public IMAudioMsg() {
        super("audio");
    }

    @Override
    public void decode(JSONObject json) {
        mUrl = json.optString("url");
        mLocalUrl = json.optString("local_url", null);
        mDuration = json.optLong("duration");
        extra = json.optString("extra", null);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("url", mUrl);
            json.put("local_url", mLocalUrl);
            json.put("duration", mDuration);
            json.put("extra", extra);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void encodeForSending(JSONObject json) {
        encode(json);
        json.remove("local_url");
    }

    @Override
    public String getPlainText() {
        return "[语音]";
    }
}
