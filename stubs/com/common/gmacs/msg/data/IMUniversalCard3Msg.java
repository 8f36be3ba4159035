// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a universal card content (universal_card3).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMUniversalCard3Msg extends IMMessage {
    public String cardTitle;
    public String cardContent;
    public String cardVersion;
    public String cardSource;
    public String cardActionUrl;
    public String cardExtend;
    public String cardPrice;
    public String cardPlace;
    public String cardActionPcUrl;
    public JSONArray cardLabels = new JSONArray();
    public String cardPictureUrl;
    public int cardPictureWidth;
    public int cardPictureHeight;

    public IMUniversalCard3Msg() {
        super("universal_card3");
    }

    @Override
    public void decode(JSONObject json) {
        cardTitle = json.optString("card_title");
        cardContent = json.optString("card_content");
        cardVersion = json.optString("card_version");
        cardSource = json.optString("card_source");
        cardActionUrl = json.optString("card_action_url");
        cardExtend = json.optString("card_extend");
        cardPrice = json.optString("card_price");
        cardPlace = json.optString("card_place");
        cardActionPcUrl = json.optString("card_action_pc_url");
        cardLabels = CardJson.array(json, "card_labels");
        cardPictureUrl = json.optString("card_picture_url");
        cardPictureWidth = json.optInt("card_picture_w");
        cardPictureHeight = json.optInt("card_picture_h");
    }

    @Override
    public void encode(JSONObject json) {
        CardJson.put(json, "card_title", cardTitle);
        CardJson.put(json, "card_content", cardContent);
        CardJson.put(json, "card_version", cardVersion);
        CardJson.put(json, "card_source", cardSource);
        CardJson.put(json, "card_action_url", cardActionUrl);
        CardJson.put(json, "card_extend", cardExtend);
        CardJson.put(json, "card_price", cardPrice);
        CardJson.put(json, "card_place", cardPlace);
        CardJson.put(json, "card_labels", cardLabels);
        CardJson.put(json, "card_action_pc_url", cardActionPcUrl);
        CardJson.put(json, "card_picture_url", cardPictureUrl);
        CardJson.put(json, "card_picture_w", cardPictureWidth);
        CardJson.put(json, "card_picture_h", cardPictureHeight);
    }

    @Override
    public String getPlainText() {
        return cardTitle == null ? "" : cardTitle;
    }
}
