/*
 * Card message of kind "universal_card6" with content text, a type, extra data and a list of
 * buttons. convertCardButtonItem copies each protocol IMUniversalCard6Msg button into a
 * CardButton, and getWubaAction reads an action string from a button's extend JSON.
 */
package com.dortefen.imsg.chat.bean;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard6Msg;
import com.dortefen.commons.log.LOGGER;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalCard6Message extends AbsUniversalCardMessage {
    private static final String TAG = UniversalCard6Message.class.getSimpleName();

    public String cardSubContent;
    public String type;
    public String extra;

    public List<CardButton> cardButtonList;

    public UniversalCard6Message() {
        super("universal_card6");
    }

    public static class CardButton {
        public String cardSubBtnId;
        public String cardSubBtnTitle;
        public String cardSubBtnUrl;
        public String cardSubBtnExtend;

        /**
         * Returns null for a null or empty list, so cardButtonList may be null; otherwise buttons
         * keep their input order.
         */
        public static List<CardButton> convertCardButtonItem(List<IMUniversalCard6Msg.CardButtonItem> itemList) {

            if (null == itemList || itemList.size() == 0) {
                return null;
            }

            List<CardButton> list = new ArrayList<>();
            for (IMUniversalCard6Msg.CardButtonItem item : itemList) {
                CardButton cardButton = new CardButton();
                cardButton.cardSubBtnId = item.cardSubBtnId;
                cardButton.cardSubBtnTitle = item.cardSubBtnTitle;
                cardButton.cardSubBtnUrl = item.cardSubBtnUrl;
                cardButton.cardSubBtnExtend = item.cardSubBtnExtend;
                list.add(cardButton);
            }

            return list;

        }

        public String getWubaAction() {
            // Gives an empty string when the extend text is empty, fails to parse, or lacks the
            // key; the parse error is logged and then ignored.
            String cardSubWubaAction = "";
            if (!TextUtils.isEmpty(this.cardSubBtnExtend)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(this.cardSubBtnExtend);
                } catch (JSONException e) {
                    LOGGER.e(TAG, "UniversalCard6Message.CardButton getWubaAction catch exception: ", e);
                }
                if (jsonObject != null) {
                    cardSubWubaAction = jsonObject.optString("wuba_action");
                }
            }

            return cardSubWubaAction;
        }
    }
}
