// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a universal card content with a picture and several sub items (universal_card4).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMUniversalCard4Msg extends IMMessage {
    public String cardTitle;
    public String cardVersion;
    public String cardSource;
    public String cardActionUrl;
    public String cardActionPcUrl;
    public String cardExtend;
    public String cardPrice;
    public String cardPlace;
    public String cardPictureUrl;
    public int cardPictureWidth;
    public int cardPictureHeight;
    public CardContentItem[] cardContentItems = new CardContentItem[0];

    public IMUniversalCard4Msg() {
        super("universal_card4");
    }

    @Override
    public void decode(JSONObject json) {
        cardTitle = json.optString("card_title");
        cardVersion = json.optString("card_version");
        cardSource = json.optString("card_source");
        cardActionUrl = json.optString("card_action_url");
        cardActionPcUrl = json.optString("card_action_pc_url");
        cardExtend = json.optString("card_extend");
        cardPrice = json.optString("card_price");
        cardPlace = json.optString("card_place");
        cardPictureUrl = json.optString("card_picture_url");
        cardPictureWidth = json.optInt("card_picture_w");
        cardPictureHeight = json.optInt("card_picture_h");
        JSONArray items = CardJson.array(json, "card_content_items");
        cardContentItems = new CardContentItem[items.length()];
        for (int i = 0; i < items.length(); i++) {
            cardContentItems[i] = CardContentItem.decode(items.optJSONObject(i));
        }
    }

    @Override
    public void encode(JSONObject json) {
        CardJson.put(json, "card_title", cardTitle);
        CardJson.put(json, "card_version", cardVersion);
        CardJson.put(json, "card_source", cardSource);
        CardJson.put(json, "card_action_url", cardActionUrl);
        CardJson.put(json, "card_action_pc_url", cardActionPcUrl);
        CardJson.put(json, "card_extend", cardExtend);
        CardJson.put(json, "card_price", cardPrice);
        CardJson.put(json, "card_place", cardPlace);
        CardJson.put(json, "card_picture_url", cardPictureUrl);
        CardJson.put(json, "card_picture_w", cardPictureWidth);
        CardJson.put(json, "card_picture_h", cardPictureHeight);
        JSONArray items = new JSONArray();
        if (cardContentItems != null) {
            for (CardContentItem item : cardContentItems) {
                items.put(item.encode());
            }
        }
        CardJson.put(json, "card_content_items", items);
    }

    @Override
    public String getPlainText() {
        return cardTitle == null ? "" : cardTitle;
    }

    public static class CardContentItem {
        public String cardSubTitle;
        public String cardSubPictureUrl;
        public int cardSubPictureWidth;
        public int cardSubPictureHeight;
        public String cardSubActionUrl;
        public String cardSubActionPcUrl;
        public String cardSubExtend;
        public String cardSubPrice;
        public String cardSubPlace;

        static CardContentItem decode(JSONObject json) {
            CardContentItem item = new CardContentItem();
            if (json == null) return item;
            item.cardSubTitle = json.optString("card_sub_title");
            item.cardSubPictureUrl = json.optString("card_sub_picture_url");
            item.cardSubPictureWidth = json.optInt("card_sub_picture_w");
            item.cardSubPictureHeight = json.optInt("card_sub_picture_h");
            item.cardSubActionUrl = json.optString("card_sub_action_url");
            item.cardSubActionPcUrl = json.optString("card_sub_action_pc_url");
            item.cardSubExtend = json.optString("card_sub_extend");
            item.cardSubPrice = json.optString("card_sub_price");
            item.cardSubPlace = json.optString("card_sub_place");
            return item;
        }

        JSONObject encode() {
            JSONObject json = new JSONObject();
            CardJson.put(json, "card_sub_title", cardSubTitle);
            CardJson.put(json, "card_sub_picture_url", cardSubPictureUrl);
            CardJson.put(json, "card_sub_picture_w", cardSubPictureWidth);
            CardJson.put(json, "card_sub_picture_h", cardSubPictureHeight);
            CardJson.put(json, "card_sub_action_url", cardSubActionUrl);
            CardJson.put(json, "card_sub_action_pc_url", cardSubActionPcUrl);
            CardJson.put(json, "card_sub_extend", cardSubExtend);
            CardJson.put(json, "card_sub_price", cardSubPrice);
            CardJson.put(json, "card_sub_place", cardSubPlace);
            return json;
        }
    }
}
