// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a universal card content with buttons (universal_card6).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IMUniversalCard6Msg extends IMMessage {
    public String mCardTitle;
    public String mCardPictureUrl;
    public String mCardPictureWidth;
    public String mCardPictureHeight;
    public String mCardContent;
    public String mCardSubContent;
    public String mCardVersion;
    public String mCardSource;
    public String mCardActionUrl;
    public String mCardActionPCUrl;
    public String mCardExtend;
    public List<CardButtonItem> mCardButtonItems = new ArrayList<>();

    public IMUniversalCard6Msg() {
        super("universal_card6");
    }

    @Override
    public void decode(JSONObject json) {
        mCardTitle = json.optString("card_title");
        mCardPictureUrl = json.optString("card_picture_url");
        mCardPictureWidth = json.optString("card_picture_w");
        mCardPictureHeight = json.optString("card_picture_h");
        mCardContent = json.optString("card_content");
        mCardSubContent = json.optString("card_subContent");
        mCardVersion = json.optString("card_version");
        mCardSource = json.optString("card_source");
        mCardActionUrl = json.optString("card_action_url");
        mCardActionPCUrl = json.optString("card_action_pc_url");
        mCardExtend = json.optString("card_extend");
        extra = json.optString("extra");
        mCardButtonItems = new ArrayList<>();
        JSONArray buttons = CardJson.array(json, "card_btnArray");
        for (int i = 0; i < buttons.length(); i++) {
            JSONObject b = buttons.optJSONObject(i);
            if (b == null) continue;
            CardButtonItem item = new CardButtonItem();
            item.cardSubBtnId = b.optString("card_sub_btnId");
            item.cardSubBtnTitle = b.optString("card_sub_btnTitle");
            item.cardSubBtnUrl = b.optString("card_sub_btnUrl");
            item.cardSubBtnExtend = b.optString("card_sub_btnExtend");
            mCardButtonItems.add(item);
        }
    }

    @Override
    public void encode(JSONObject json) {
        CardJson.put(json, "card_title", mCardTitle);
        CardJson.put(json, "card_picture_url", mCardPictureUrl);
        CardJson.put(json, "card_picture_w", mCardPictureWidth);
        CardJson.put(json, "card_picture_h", mCardPictureHeight);
        CardJson.put(json, "card_content", mCardContent);
        CardJson.put(json, "card_subContent", mCardSubContent);
        CardJson.put(json, "card_version", mCardVersion);
        CardJson.put(json, "card_source", mCardSource);
        CardJson.put(json, "card_action_url", mCardActionUrl);
        CardJson.put(json, "card_action_pc_url", mCardActionPCUrl);
        CardJson.put(json, "card_extend", mCardExtend);
        CardJson.put(json, "extra", extra);
        JSONArray buttons = new JSONArray();
        if (mCardButtonItems != null) {
            for (CardButtonItem item : mCardButtonItems) {
                JSONObject b = new JSONObject();
                CardJson.put(b, "card_sub_btnId", item.cardSubBtnId);
                CardJson.put(b, "card_sub_btnTitle", item.cardSubBtnTitle);
                CardJson.put(b, "card_sub_btnUrl", item.cardSubBtnUrl);
                CardJson.put(b, "card_sub_btnExtend", item.cardSubBtnExtend);
                buttons.put(b);
            }
        }
        CardJson.put(json, "card_btnArray", buttons);
    }

    @Override
    public String getPlainText() {
        return mCardTitle == null ? "" : mCardTitle;
    }

    public static class CardButtonItem {
        public String cardSubBtnId;
        public String cardSubBtnTitle;
        public String cardSubBtnUrl;
        public String cardSubBtnExtend;
    }
}
