// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a universal card content listing several items (universal_card5).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IMUniversalCard5Msg extends IMMessage {
    public String cardVersion;
    public String cardSource;
    public String mCardListUrl;
    public String mCardListPcUrl;
    public String mCardExtend;
    public List<CardContentItem> mCardContentItems = new ArrayList<>();

    public IMUniversalCard5Msg() {
        super("universal_card5");
    }

    @Override
    public void decode(JSONObject json) {
        cardVersion = json.optString("card_version");
        cardSource = json.optString("card_source");
        mCardListUrl = json.optString("card_list_url");
        mCardListPcUrl = json.optString("card_list_pc_url");
        mCardExtend = json.optString("card_extend");
        mCardContentItems = new ArrayList<>();
        JSONArray items = CardJson.array(json, "card_content_items");
        for (int i = 0; i < items.length(); i++) {
            mCardContentItems.add(CardContentItem.decode(items.optJSONObject(i)));
        }
    }

    @Override
    public void encode(JSONObject json) {
        CardJson.put(json, "card_version", cardVersion);
        CardJson.put(json, "card_source", cardSource);
        CardJson.put(json, "card_list_url", mCardListUrl);
        CardJson.put(json, "card_list_pc_url", mCardListPcUrl);
        CardJson.put(json, "card_extend", mCardExtend);
        JSONArray items = new JSONArray();
        if (mCardContentItems != null) {
            for (CardContentItem item : mCardContentItems) {
                items.put(item.encode());
            }
        }
        CardJson.put(json, "card_content_items", items);
    }

    @Override
    public String getPlainText() {
        return mCardContentItems == null || mCardContentItems.isEmpty() || mCardContentItems.get(0).cardSubTitle == null
                ? "" : mCardContentItems.get(0).cardSubTitle;
    }

    public static class CardContentItem {
        public String cardSubTitle;
        public String cardSubContent;
        public String cardSubPictureUrl;
        public int cardSubPictureWidth;
        public int cardSubPictureHeight;
        public String cardSubActionUrl;
        public String cardSubActionPcUrl;
        public String cardSubExtend;
        public String cardSubPrice;
        public String cardSubPlace;
        public JSONArray cardLabels = new JSONArray();

        static CardContentItem decode(JSONObject json) {
            CardContentItem item = new CardContentItem();
            if (json == null) return item;
            item.cardSubTitle = json.optString("card_sub_title");
            item.cardSubContent = json.optString("card_sub_content");
            item.cardSubPictureUrl = json.optString("card_sub_picture_url");
            item.cardSubPictureWidth = json.optInt("card_sub_picture_w");
            item.cardSubPictureHeight = json.optInt("card_sub_picture_h");
            item.cardSubActionUrl = json.optString("card_sub_action_url");
            item.cardSubActionPcUrl = json.optString("card_sub_action_pc_url");
            item.cardSubExtend = json.optString("card_sub_extend");
            item.cardSubPrice = json.optString("card_sub_price");
            item.cardSubPlace = json.optString("card_sub_place");
            item.cardLabels = CardJson.array(json, "card_labels");
            return item;
        }

        JSONObject encode() {
            JSONObject json = new JSONObject();
            CardJson.put(json, "card_sub_title", cardSubTitle);
            CardJson.put(json, "card_sub_content", cardSubContent);
            CardJson.put(json, "card_sub_picture_url", cardSubPictureUrl);
            CardJson.put(json, "card_sub_picture_w", cardSubPictureWidth);
            CardJson.put(json, "card_sub_picture_h", cardSubPictureHeight);
            CardJson.put(json, "card_sub_action_url", cardSubActionUrl);
            CardJson.put(json, "card_sub_action_pc_url", cardSubActionPcUrl);
            CardJson.put(json, "card_sub_extend", cardSubExtend);
            CardJson.put(json, "card_sub_price", cardSubPrice);
            CardJson.put(json, "card_sub_place", cardSubPlace);
            CardJson.put(json, "card_labels", cardLabels);
            return json;
        }
    }
}
