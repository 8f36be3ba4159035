/*
 * Card message of kind "universal_card5" with a list of sub-items, each like the card4 items plus
 * content text and labels. convertCardContentItem maps each protocol IMUniversalCard5Msg item to a
 * CardContent, calling getSubLabels to turn its label JSON array into strings; getWubaAction reads
 * an action string from an item's extend JSON.
 */
package com.dortefen.imsg.chat.bean;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard5Msg;
import com.dortefen.commons.log.LOGGER;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversalCard5Message extends AbsUniversalCardMessage {
    private static final String TAG = UniversalCard5Message.class.getSimpleName();

    public List<CardContent> cardContentList;

    public UniversalCard5Message() {
        super("universal_card5");
    }

    public static class CardContent {
        public String cardSubTitle;
        public String cardSubContent;
        public String cardSubPictureUrl;
        public int cardSubPictureW;
        public int cardSubPictureH;
        public String cardSubActionUrl;
        public String cardSubActionPcUrl;
        public String cardSubExtend;
        public String cardSubPrice;
        public String cardSubPlace;
        public List<String> cardSubLabels;

        /**
         * Returns null for a null or empty input list; otherwise one CardContent per item in the
         * same order.
         */
        public static List<CardContent> convertCardContentItem(List<IMUniversalCard5Msg.CardContentItem> cardContentItem) {
            if (null == cardContentItem || cardContentItem.size() == 0) {
                return null;
            }

            List<CardContent> list = new ArrayList<>();
            for (IMUniversalCard5Msg.CardContentItem item : cardContentItem) {
                CardContent cardContent = new CardContent();
                cardContent.cardSubTitle = item.cardSubTitle;
                cardContent.cardSubContent = item.cardSubContent;
                cardContent.cardSubPictureUrl = item.cardSubPictureUrl;
                cardContent.cardSubPictureW = item.cardSubPictureWidth;
                cardContent.cardSubPictureH = item.cardSubPictureHeight;
                cardContent.cardSubActionUrl = item.cardSubActionUrl;
                cardContent.cardSubActionPcUrl = item.cardSubActionPcUrl;
                cardContent.cardSubExtend = item.cardSubExtend;
                cardContent.cardSubPrice = item.cardSubPrice;
                cardContent.cardSubPlace = item.cardSubPlace;
                // Labels stay null when the item has no labels.
                cardContent.cardSubLabels = getSubLabels(item.cardLabels);
                list.add(cardContent);
            }

            return list;
        }

        /**
         * Builds the label list by reading each entry as a string and keeping only non-empty ones;
         * an entry that throws is logged and skipped without stopping the loop. For example
         * ["new", "", "sale"] gives ["new", "sale"]. Null or empty input gives null, but input
         * whose entries are all skipped gives an empty list.
         */
        private static List<String> getSubLabels(JSONArray jsonArray) {
            if (null == jsonArray || jsonArray.length() == 0) {
                return null;
            }

            List<String> list = new ArrayList<>();
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                try {
                    String value = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(value)) {
                        list.add(value);
                    }
                } catch (JSONException e) {
                    LOGGER.e(TAG, "UniversalCard5Message.CardContent getSubLabels catch exception: ", e);
                }
            }

            return list;
        }

        public String getWubaAction() {
            // Empty string is the result for empty extend text, unparsable JSON, or a missing key;
            // parse failures are only logged.
            String cardSubWubaAction = "";
            if (!TextUtils.isEmpty(this.cardSubExtend)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(this.cardSubExtend);
                } catch (JSONException e) {
                    LOGGER.e(TAG, "UniversalCard5Message.CardContent getWubaAction catch exception: ", e);
                }
                if (jsonObject != null) {
                    cardSubWubaAction = jsonObject.optString("wuba_action");
                }
            }

            return cardSubWubaAction;
        }
    }
}
