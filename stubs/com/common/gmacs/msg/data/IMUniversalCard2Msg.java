// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a universal card content (universal_card2).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMUniversalCard2Msg extends IMMessage {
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
    public String mCardPictureUrl;
    public String mCardPictureWidth;
    public String mCardPictureHeight;

    public IMUniversalCard2Msg() {
        super("universal_card2");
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
        mCardPictureUrl = json.optString("card_picture_url");
        mCardPictureWidth = json.optString("card_picture_w");
        mCardPictureHeight = json.optString("card_picture_h");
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
        CardJson.put(json, "card_picture_url", mCardPictureUrl);
        CardJson.put(json, "card_picture_w", mCardPictureWidth);
        CardJson.put(json, "card_picture_h", mCardPictureHeight);
    }

    @Override
    public String getPlainText() {
        return mCardTitle == null ? "" : mCardTitle;
    }
}
