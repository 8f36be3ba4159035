/*
 * Card message of kind "universal_card4" holding a list of sub-items. convertCardContentItem
 * copies each item of the protocol-level IMUniversalCard4Msg array field by field into a
 * CardContent, and getWubaAction later reads one action string out of an item's extend JSON.
 */
package com.dortefen.imsg.chat.bean;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard4Msg;
import com.dortefen.commons.log.LOGGER;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalCard4Message extends AbsUniversalCardMessage {

    private static final String TAG = UniversalCard4Message.class.getSimpleName();

    public List<CardContent> cardContentList;

    public UniversalCard4Message() {
        super("universal_card4");
    }

    public static class CardContent {
        public String cardSubTitle;
        public String cardSubPictureUrl;
        public int cardSubPictureW;
        public int cardSubPictureH;
        public String cardSubActionUrl;
        public String cardSubActionPcUrl;
        public String cardSubExtend;
        public String cardSubPrice;
        public String cardSubPlace;

        /**
         * Returns null, not an empty list, for a null or zero-length array, so callers must
         * null-check cardContentList; otherwise the list keeps the array's order and size.
         */
        public static List<CardContent> convertCardContentItem(IMUniversalCard4Msg.CardContentItem[] itemArray) {
            if (null == itemArray || itemArray.length == 0) {
                return null;
            }

            List<CardContent> list = new ArrayList<>();
            for (IMUniversalCard4Msg.CardContentItem item : itemArray) {
                CardContent cardContent = new CardContent();
                cardContent.cardSubTitle = item.cardSubTitle;
                cardContent.cardSubPictureUrl = item.cardSubPictureUrl;
                cardContent.cardSubPictureW = item.cardSubPictureWidth;
                cardContent.cardSubPictureH = item.cardSubPictureHeight;
                cardContent.cardSubActionUrl = item.cardSubActionUrl;
                cardContent.cardSubActionPcUrl = item.cardSubActionPcUrl;
                cardContent.cardSubExtend = item.cardSubExtend;
                cardContent.cardSubPrice = item.cardSubPrice;
                cardContent.cardSubPlace = item.cardSubPlace;
                list.add(cardContent);
            }

            return list;
        }

        public String getWubaAction() {
            // Starts as an empty string so that empty extend text, JSON that fails to parse, or a
            // missing key all give "" rather than null; a parse failure is only logged.
            String cardSubWubaAction = "";
            if (!TextUtils.isEmpty(this.cardSubExtend)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(this.cardSubExtend);
                } catch (JSONException e) {
                    LOGGER.e(TAG, "UniversalCard4Message.CardContent getWubaAction catch exception: ", e);
                }
                if (jsonObject != null) {
                    // optString returns an empty string when the key is absent.
                    cardSubWubaAction = jsonObject.optString("wuba_action");
                }
            }

            return cardSubWubaAction;
        }
    }
}
