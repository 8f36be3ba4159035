// Stand-in for the IM client SDK (com.common.gmacs), which is not served: location content.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONObject;

public class IMLocationMsg extends IMMessage {
    public double mLongitude;
    public double mLatitude;
    public String mAddress;
    public String imExtra;

    public IMLocationMsg() {
        super("location");
    }

    @Override
    public void decode(JSONObject json) {
        mLongitude = json.optDouble("longitude", 0);
        mLatitude = json.optDouble("latitude", 0);
        mAddress = json.optString("address");
        extra = json.optString("extra", null);
        imExtra = json.optString("im_extra", null);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("longitude", mLongitude);
            json.put("latitude", mLatitude);
            json.put("address", mAddress);
            json.put("extra", extra);
            json.put("im_extra", imExtra);
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getPlainText() {
        return "[位置]" + (mAddress == null ? "" : mAddress);
    }
}
