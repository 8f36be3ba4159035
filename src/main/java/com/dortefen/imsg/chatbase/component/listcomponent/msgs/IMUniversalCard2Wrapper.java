/*
 * Turns "universal_card2" messages into UniversalCard2Message list items with a title, a picture
 * and card fields, supplies two view holders for them, and gives their preview text. Unlike the
 * card1, card3 and card4 wrappers, it neither refreshes the send time from the extend string nor
 * sets a centering flag.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard2Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.bean.UniversalCard2Message;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.UniversalCard2Holder;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.msgprotocol.UniversalCard2Msg;

import java.util.ArrayList;
import java.util.List;

public class IMUniversalCard2Wrapper extends IMMsgWrapper<UniversalCard2Holder, UniversalCard2Message, UniversalCard2Msg> {

    @Override
    public List<UniversalCard2Holder> onAddItemViewDelegates() {
        // Holders built with 1 and 2 are both returned as delegates for this card.
        ArrayList<UniversalCard2Holder> cardList = new ArrayList<>(2);
        cardList.add(new UniversalCard2Holder(1));
        cardList.add(new UniversalCard2Holder(2));
        LOGGER.d("im_new_wuba", "IMUniversalCard2Wrapper onAddItemViewDelegates");
        return cardList;
    }

    @Override
    public UniversalCard2Message convertMsg(Message message) {
        LOGGER.d("im_new_wuba", "IMUniversalCard2Wrapper convertMsg");
        // Unchecked cast: a mismatched content class throws, and the manager's convertMsg logs it
        // and returns null.
        IMUniversalCard2Msg imUniversalCard2Msg = (IMUniversalCard2Msg) message.getMsgContent();

        // A card needs a title: null content or an empty title returns null.
        if (imUniversalCard2Msg == null
                || TextUtils.isEmpty(imUniversalCard2Msg.mCardTitle)) {
            return null;
        }

        UniversalCard2Message universalCard2Message = new UniversalCard2Message();

        // Copies the fields shared by all messages before the card-specific ones below.
        MessageConvert.convertCommonParams(message, universalCard2Message);

        universalCard2Message.cardTitle = imUniversalCard2Msg.mCardTitle;
        universalCard2Message.cardPictureUrl = imUniversalCard2Msg.mCardPictureUrl;
        // Width and height are copied as stored in the content, with none of the string conversion
        // that card3 and card4 apply.
        universalCard2Message.cardPictureW = imUniversalCard2Msg.mCardPictureWidth;
        universalCard2Message.cardPictureH = imUniversalCard2Msg.mCardPictureHeight;
        universalCard2Message.cardContent = imUniversalCard2Msg.mCardContent;
        universalCard2Message.cardVersion = imUniversalCard2Msg.mCardVersion;
        universalCard2Message.cardSource = imUniversalCard2Msg.mCardSource;
        universalCard2Message.cardActionUrl = imUniversalCard2Msg.mCardActionUrl;
        universalCard2Message.cardActionPcUrl = imUniversalCard2Msg.mCardActionPCUrl;
        universalCard2Message.cardExtend = imUniversalCard2Msg.mCardExtend;
        universalCard2Message.cardPrice = imUniversalCard2Msg.mCardPrice;
        universalCard2Message.cardPlace = imUniversalCard2Msg.mCardPlace;
        universalCard2Message.cardLabelsJ = imUniversalCard2Msg.mCardLabels;

        return universalCard2Message;
    }

    @Override
    public UniversalCard2Msg parseImMessage() {
        return new UniversalCard2Msg();
    }

    @Override
    public String showMessagePlainText(Message message, boolean needPrefix) {
        // Talk type 18 always takes the base class text. Otherwise the title is the preview,
        // unless the content is null or the title is empty.
        if (message.mTalkType == 18) {
            return super.showMessagePlainText(message, needPrefix);
        } else {
            IMUniversalCard2Msg imUniversalCard2Msg = (IMUniversalCard2Msg) message.getMsgContent();
            if (imUniversalCard2Msg == null
                    || TextUtils.isEmpty(imUniversalCard2Msg.mCardTitle)) {
                return super.showMessagePlainText(message, needPrefix);
            } else {
                return imUniversalCard2Msg.mCardTitle;
            }
        }
    }

    @Override
    public String getShowType() {
        return "universal_card2";
    }
}
