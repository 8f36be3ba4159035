// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a universal card content (universal_card1).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMUniversalCard1Msg extends IMMessage {
    public String mCardTitle;
    public String mCardContent;
    public String mCardVersion;
    public String mCardSource;
    public String mCardActionUrl;
    public String mCardExtend;
    public String mCardPrice;
    public String mCardPlace;
    public String mCardActionPCUrl;
    public JSONArray mCardLabels = new JSONArray();

    public IMUniversalCard1Msg() {
        super("universal_card1");
    }

    @Override
    public void decode(JSONObject json) {
        mCardTitle = json.optString("card_title");
        mCardContent = json.optString("card_content");
        mCardVersion = json.optString("card_version");
        mCardSource = json.optString("card_source");
        mCardActionUrl = json.optString("card_action_url");
        mCardExtend = json.optString("card_extend");
        mCardPrice = json.optString("card_price");
        mCardPlace = json.optString("card_place");
        mCardActionPCUrl = json.optString("card_action_pc_url");
        mCardLabels = CardJson.array(json, "card_labels");
    }

    @Override
    public void encode(JSONObject json) {
        CardJson.put(json, "card_title", mCardTitle);
        CardJson.put(json, "card_content", mCardContent);
        CardJson.put(json, "card_version", mCardVersion);
        CardJson.put(json, "card_source", mCardSource);
        CardJson.put(json, "card_action_url", mCardActionUrl);
        CardJson.put(json, "card_extend", mCardExtend);
        CardJson.put(json, "card_price", mCardPrice);
        CardJson.put(json, "card_place", mCardPlace);
        CardJson.put(json, "card_labels", mCardLabels);
        CardJson.put(json, "card_action_pc_url", mCardActionPCUrl);
    }

    @Override
    public String getPlainText() {
        return mCardTitle == null ? "" : mCardTitle;
    }
}
