/*
 * Converts universal_card6 messages into UniversalCard6Message beans for the chat list, and
 * supplies this type's view holders, empty protocol object and preview text. convertMsg first
 * copies the common fields through MessageConvert, then copies title, picture, content, action and
 * extend fields, converts the button items and derives isCenter from the extend JSON. The preview
 * is the card title, or the base wrapper's text when the title is empty or the content is null.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard6Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.bean.UniversalCard6Message;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.UniversalCard6Holder;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.msgprotocol.UniversalCard6Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IMUniversalCard6Wrapper extends IMMsgWrapper<UniversalCard6Holder, UniversalCard6Message, UniversalCard6Msg> {

    @Override
    public List<UniversalCard6Holder> onAddItemViewDelegates() {
        List<UniversalCard6Holder> list = new ArrayList<>(2);
        list.add(new UniversalCard6Holder(1));
        list.add(new UniversalCard6Holder(2));
        LOGGER.d("im_new_wuba", "IMUniversalCard6Wrapper onAddItemViewDelegates");
        return list;
    }

    @Override
    public UniversalCard6Message convertMsg(Message message) {

        LOGGER.d("im_new_wuba", "IMUniversalCard6Wrapper convertMsg");

        // A null content gives a null result instead of a partly filled bean.
        IMUniversalCard6Msg msg = (IMUniversalCard6Msg) message.getMsgContent();

        if (msg != null) {
            UniversalCard6Message universalCardMsg = new UniversalCard6Message();
            // 通用参数赋值
            MessageConvert.convertCommonParams(message, universalCardMsg);
            // 详细参数赋值
            universalCardMsg.cardTitle = msg.mCardTitle;
            // The picture URL and its width and height are copied together, so the holder gets the
            // URL along with its stated size.
            universalCardMsg.cardPictureUrl = msg.mCardPictureUrl;
            universalCardMsg.cardPictureW = msg.mCardPictureWidth;
            universalCardMsg.cardPictureH = msg.mCardPictureHeight;
            universalCardMsg.cardContent = msg.mCardContent;
            universalCardMsg.cardSubContent = msg.mCardSubContent;
            universalCardMsg.cardVersion = msg.mCardVersion;
            universalCardMsg.cardSource = msg.mCardSource;
            universalCardMsg.cardActionUrl = msg.mCardActionUrl;
            universalCardMsg.cardActionPcUrl = msg.mCardActionPCUrl;
            universalCardMsg.cardExtend = msg.mCardExtend;
            universalCardMsg.extra = msg.extra;
            // Button items go through CardButton's converter rather than being copied as they are.
            universalCardMsg.cardButtonList = UniversalCard6Message.CardButton.convertCardButtonItem(msg.mCardButtonItems);
            // The flag is derived from mCardExtend, the same string that is stored in cardExtend.
            universalCardMsg.isCenter = getIsCenter(msg.mCardExtend);
            return universalCardMsg;
        }

        return null;
    }

    /**
     * Reads was_center from the extend JSON. Empty text, a missing key or unparsable JSON all give
     * false, and a parse failure is logged. Example: {"was_center":true} gives true.
     */
    private boolean getIsCenter(String cardExtend) {
        if (TextUtils.isEmpty(cardExtend)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(cardExtend);
            return jsonObject.optBoolean("was_center");
        } catch (Exception e) {
            LOGGER.d("IMUniversalCard6Wrapper", "parse-getIsCenter-error", e);
        }
        return false;
    }

    @Override
    public UniversalCard6Msg parseImMessage() {
        return new UniversalCard6Msg();
    }

    @Override
    public String showMessagePlainText(Message message, boolean shouldSimplifyShowText) {
        IMUniversalCard6Msg imUniversalCard6Msg = (IMUniversalCard6Msg) message.getMsgContent();

        if (imUniversalCard6Msg != null) {
            // A non-empty title wins over the base preview. An empty title, like a null content,
            // falls through to the base preview.
            if (!TextUtils.isEmpty(imUniversalCard6Msg.mCardTitle)) {
                return imUniversalCard6Msg.mCardTitle;
            }
        }
        return super.showMessagePlainText(message, shouldSimplifyShowText);
    }

    @Override
    public String getShowType() {
        // Type key that links this wrapper to its messages.
        return "universal_card6";
    }
}
