/*
 * Represents a card message for chat lists and chat screens, with title, picture, content, action
 * URLs, extension data and a list of buttons. decode lets the superclass decode first, copies the
 * values it left in its fields into this class's own fields, reads "type" directly, takes
 * "wuba_action" out of the card_extend JSON text and builds the buttons from "card_btnArray".
 * encode writes the same fields back under their wire keys, rebuilds the button array and embeds
 * card_extend as a nested object carrying the current mWubaAction. encodeForSending reuses encode,
 * and the preview text is fixed, with its emoji-parsed form cached on first request.
 */
package com.dortefen.imsg.msgprotocol;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard6Msg;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.view.emoji.EmojiManager;
import com.dortefen.imsg.chat.view.emoji.IEmojiParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该消息是用于在聊天列表、聊天界面等显示卡片
 */
public class UniversalCard6Msg extends IMUniversalCard6Msg {
    public static final String UNIVERSAL_CARD6 = "universal_card6";

    public String mCardTitle;               // 卡片标题
    public String mCardPictureUrl;          // 卡片缩略图URL
    public String mCardPictureW;            // 图片的宽度
    public String mCardPictureH;            // 图片的高度
    public String mCardContent;             // 卡片的消息内容
    public String mCardSubContent;          // 卡片的副标题
    public String mCardVersion;             // 卡片模版版本
    public String mCardSource;              // 消息来源
    public String mCardActionUrl;           // 点击后跳转的语义url
    public String mCardActionPcUrl;         // 点击后跳转的语义url，专门针对pc端优化过的
    public String mCardExtend;              // 拓展，为客户端提供额外信息
    public String mType;                    // 卡片类型
    public String mExtra;                   // 用户自定义字段
    /**
     * Null when "card_btnArray" is absent, when its first entry is an empty string, or when any
     * entry fails to parse; otherwise it holds one CardButton per array element, in array order.
     */
    public ArrayList<CardButton> mCardButtonList;

    /**
     * Taken from the "wuba_action" key inside the card_extend JSON text; it keeps its previous
     * value when card_extend is empty.
     */
    public String mWubaAction;    // wubaaction


    /**
     * Built lazily by getPlainTextSpannableStringBuilder and stays null while no emoji parser is
     * available.
     */
    private SpannableStringBuilder spannableStringBuilder;

    /**
     * Every step shares one try block, so an exception stops the remaining assignments. For
     * example, if card_extend is not valid JSON, mWubaAction and mCardButtonList keep their
     * previous values, and the error is logged.
     */
    @Override
    public void decode(JSONObject jsonObject) {
        // A null input returns before super.decode, so every field keeps its earlier value.
        if (jsonObject == null) {
            return;
        }
        try {
            super.decode(jsonObject);
            // These fields hide same-named superclass fields, so "super." is needed to read what
            // super.decode filled in. The width and height names differ between the two classes.
            mCardTitle = super.mCardTitle;//卡片标题 原始字段为card_title
            mCardPictureUrl = super.mCardPictureUrl;//卡片缩略图URL 原始字段为card_picture_url
            mCardPictureW = super.mCardPictureWidth;//卡片缩略图的宽 原始字段为card_picture_w
            mCardPictureH = super.mCardPictureHeight;//卡片缩略图的高 原始字段为card_picture_h
            mCardContent = super.mCardContent;//卡片的消息内容 原始字段为card_content
            mCardSubContent = super.mCardSubContent;//卡片的副标题 原始字段为card_subContent
            mCardVersion = super.mCardVersion;//卡片模版版本 原始字段为card_version
            mCardSource = super.mCardSource;//卡片来源 原始字段为card_source
            mCardActionUrl = super.mCardActionUrl;//卡片url 原始字段为card_action_url
            mCardActionPcUrl = super.mCardActionPCUrl;//卡片的PcUrl 原始字段为card_action_pc_url
            mCardExtend = super.mCardExtend;// 原始字段为card_extend
            mExtra = super.extra;
            // optString yields an empty string, not null, when "type" is missing.
            mType = jsonObject.optString("type");
            // Without this guard, an empty card_extend would make the JSONObject constructor throw
            // and abort the rest of decode.
            if (!TextUtils.isEmpty(mCardExtend)){
                mWubaAction = new JSONObject(mCardExtend).optString("wuba_action");
            }
            mCardButtonList = getCardButtonList(jsonObject);//卡片按钮list
        } catch (Exception e) {
            LOGGER.e("im_wuba", "UniversalCard6Msg:parse", e);
        }
    }

    /**
     * Only the first element's string form is checked. A JSON object entry is non-empty text, so
     * parsing goes ahead. An empty array makes getString(0) throw, and this method then logs and
     * returns null. A non-object element makes getJSONObject throw, so the whole list is discarded
     * rather than returned partly filled.
     */
    private ArrayList<CardButton> getCardButtonList(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("card_btnArray");
            if (jsonArray != null) {
                int length = jsonArray.length();
                if (!TextUtils.isEmpty(jsonArray.getString(0))) {
                    ArrayList<CardButton> cardList = new ArrayList<>();
                    for (int index = 0; index < length; index++) {
                        CardButton cardButton = new CardButton();
                        cardButton.decode(jsonArray.getJSONObject(index));
                        cardList.add(cardButton);
                    }
                    return cardList;
                } else
                    return null;
            } else
                return null;
        } catch (Exception e) {
            LOGGER.e("im_wuba", "UniversalCard6Msg:parse", e);
        }
        return null;
    }

    /**
     * The preview text is the same for every card, whatever its content.
     */
    @Override
    public String getPlainText() {
        return "您收到了一条消息";
    }

    /**
     * The result is computed once from getPlainText with text size 20 and reused afterwards. If
     * the parser is missing, null is returned and the next call tries again.
     */
    public SpannableStringBuilder getPlainTextSpannableStringBuilder(Context context){
        if(spannableStringBuilder == null){
            IEmojiParser emojiParser = EmojiManager.getInstance().getEmojiParser();
            if(emojiParser!=null){
                spannableStringBuilder = new SpannableStringBuilder();
                int textSize = 20;
                spannableStringBuilder.append(emojiParser.getExpressionString(getPlainText(), textSize));
            }
        }
        return spannableStringBuilder;
    }

    /**
     * With org.json, putting a null value removes the key, so null fields are simply left out. An
     * exception stops the remaining puts but keeps the keys already written.
     */
    @Override
    public void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("card_title", mCardTitle);
            jsonObject.put("card_picture_url", mCardPictureUrl);
            jsonObject.put("card_picture_w", mCardPictureW);
            jsonObject.put("card_picture_h", mCardPictureH);
            jsonObject.put("card_content", mCardContent);
            jsonObject.put("card_subContent", mCardSubContent);
            jsonObject.put("card_version", mCardVersion);
            jsonObject.put("card_source", mCardSource);
            jsonObject.put("card_action_url", mCardActionUrl);
            jsonObject.put("card_action_pc_url", mCardActionPcUrl);
            jsonObject.put("extra", mExtra);
            jsonObject.put("type", mType);

            // A null or empty list writes no "card_btnArray" key at all. Each button writes only
            // its four wire fields; its wuba_action stays inside the card_sub_btnExtend text.
            if (mCardButtonList != null && !mCardButtonList.isEmpty()) {
                JSONArray btnArray = new JSONArray();
                for (CardButton cardButton : mCardButtonList) {
                    JSONObject btnObj = new JSONObject();
                    btnObj.put("card_sub_btnId", cardButton.mCardSubBtnId);
                    btnObj.put("card_sub_btnTitle", cardButton.mCardSubBtnTitle);
                    btnObj.put("card_sub_btnUrl", cardButton.mCardSubBtnUrl);
                    btnObj.put("card_sub_btnExtend", cardButton.mCardSubBtnExtend);
                    btnArray.put(btnObj);
                }
                jsonObject.put("card_btnArray", btnArray);
            }

            // mCardExtend is parsed again and written as a nested object, not as a string, with
            // "wuba_action" overwritten by mWubaAction. Invalid JSON here is caught and logged
            // after every other key has been written.
            if (!TextUtils.isEmpty(mCardExtend)){
                JSONObject jsonObj = new JSONObject(mCardExtend);
                jsonObj.put("wuba_action", mWubaAction);
                jsonObject.put("card_extend", jsonObj);
            }
        } catch (Exception e) {
            LOGGER.e("im_wuba", "UniversalCard4Msg:putInfoToJson", e);
        }
    }

    /**
     * Messages are sent with exactly the JSON that encode produces.
     */
    @Override
    public void encodeForSending(JSONObject jsonObject) {
        encode(jsonObject);
    }

    /**
     * One card button, decoded from one element of "card_btnArray".
     */
    public static class CardButton {

        public String mCardSubBtnId;
        public String mCardSubBtnTitle;
        public String mCardSubBtnUrl;
        public String mCardSubBtnExtend;

        /**
         * Extracted from the "wuba_action" key of the card_sub_btnExtend JSON text. It is set only
         * when that text is non-empty and parses.
         */
        public String mWubaAction;    // wubaaction

        /**
         * Missing keys become empty strings. If the extend text does not parse, the four string
         * fields are already set and only mWubaAction is skipped.
         */
        public void decode(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            try {
                mCardSubBtnId = jsonObject.optString("card_sub_btnId");
                mCardSubBtnTitle = jsonObject.optString("card_sub_btnTitle");
                mCardSubBtnUrl = jsonObject.optString("card_sub_btnUrl");
                mCardSubBtnExtend = jsonObject.optString("card_sub_btnExtend");
                if (!TextUtils.isEmpty(mCardSubBtnExtend)){
                    mWubaAction = new JSONObject(mCardSubBtnExtend).optString("wuba_action");
                }
            } catch (Exception e) {
                LOGGER.e("im_wuba", "UniversalCard6Msg:parse", e);
            }
        }
    }
}
