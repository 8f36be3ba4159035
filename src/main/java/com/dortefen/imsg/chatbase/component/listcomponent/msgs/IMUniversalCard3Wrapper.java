/*
 * Turns "universal_card3" messages into UniversalCard3Message list items, supplies two view
 * holders for them, and gives their preview text. convertMsg accepts any non-null content and
 * refreshes the send time from the extend string. It copies common and card fields, turns the
 * numeric picture size into strings, and derives isCenter through getIsCenter. The manager reaches
 * these methods by the show type returned at the end.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard3Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.bean.AbsUniversalCardMessage;
import com.dortefen.imsg.chat.bean.UniversalCard3Message;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.UniversalCard3Holder;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.msgprotocol.UniversalCard3Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IMUniversalCard3Wrapper extends IMMsgWrapper<UniversalCard3Holder, UniversalCard3Message, UniversalCard3Msg> {

    @Override
    public List<UniversalCard3Holder> onAddItemViewDelegates() {
        // Holders built with 1 and 2 are both registered as delegates for this card.
        ArrayList<UniversalCard3Holder> cardList = new ArrayList<>(2);
        cardList.add(new UniversalCard3Holder(1));
        cardList.add(new UniversalCard3Holder(2));
        LOGGER.d("im_new_wuba", "IMUniversalCard3Wrapper onAddItemViewDelegates");
        return cardList;
    }

    @Override
    public UniversalCard3Message convertMsg(Message message) {
        LOGGER.d("im_new_wuba", "IMUniversalCard3Wrapper convertMsg");
        // Unchecked cast: a different content class throws, which IMMsgWrappersManager.convertMsg
        // logs and maps to null.
        IMUniversalCard3Msg iMUniversalCard3Msg = (IMUniversalCard3Msg) message.getMsgContent();
        // Only null content is rejected. Unlike card1 and card2, an empty title still yields a
        // message carrying that empty title.
        if (iMUniversalCard3Msg == null) {
            return null;
        }
        UniversalCard3Message universalCard3Message = new UniversalCard3Message();

        // 设置一下发送时间
        AbsUniversalCardMessage.refreshSendTime(message, iMUniversalCard3Msg.cardExtend);
        // Called after refreshSendTime, so common fields are copied once that step has seen the
        // extend string.
        MessageConvert.convertCommonParams(message, universalCard3Message);

        universalCard3Message.cardTitle = iMUniversalCard3Msg.cardTitle;
        universalCard3Message.cardPictureUrl = iMUniversalCard3Msg.cardPictureUrl;
        // Concatenating with "" turns the number into text; for example, a width of 300 becomes
        // "300".
        universalCard3Message.cardPictureW = iMUniversalCard3Msg.cardPictureWidth + "";
        universalCard3Message.cardPictureH = iMUniversalCard3Msg.cardPictureHeight + "";
        universalCard3Message.cardContent = iMUniversalCard3Msg.cardContent;
        universalCard3Message.cardVersion = iMUniversalCard3Msg.cardVersion;
        universalCard3Message.cardSource = iMUniversalCard3Msg.cardSource;
        universalCard3Message.cardActionUrl = iMUniversalCard3Msg.cardActionUrl;
        universalCard3Message.cardActionPcUrl = iMUniversalCard3Msg.cardActionPcUrl;
        universalCard3Message.cardExtend = iMUniversalCard3Msg.cardExtend;
        universalCard3Message.cardPrice = iMUniversalCard3Msg.cardPrice;
        universalCard3Message.cardPlace = iMUniversalCard3Msg.cardPlace;
        universalCard3Message.cardLabelsJ = iMUniversalCard3Msg.cardLabels;
        // Example: an extend of {"was_center":true} gives true, and anything else gives false.
        universalCard3Message.isCenter = getIsCenter(iMUniversalCard3Msg.cardExtend);

        return universalCard3Message;
    }

    /**
     * 获取卡片居中显示的标记
     */
    private boolean getIsCenter(String cardExtend) {
        boolean isCenter = false;
        // Null or empty extend keeps false without parsing. Invalid JSON is caught, logged, and
        // keeps false. A missing key also gives false.
        if (!TextUtils.isEmpty(cardExtend)) {
            try {
                JSONObject thisJsonObject = new JSONObject(cardExtend);
                isCenter = thisJsonObject.optBoolean("was_center");
            } catch (Exception e) {
                LOGGER.d("IMUniversalCard3Wrapper", "parse-getIsCenter-error", e);
            }
        }
        return isCenter;
    }

    @Override
    public UniversalCard3Msg parseImMessage() {
        return new UniversalCard3Msg();
    }

    @Override
    public String showMessagePlainText(Message message, boolean needPrefix) {
        // Talk type 18 always uses the base class text. Otherwise the title is shown, or the base
        // text when the content is null or the title empty.
        if (message.mTalkType == 18) {
            return super.showMessagePlainText(message, needPrefix);
        } else {
            IMUniversalCard3Msg imUniversalCard3Msg = (IMUniversalCard3Msg) message.getMsgContent();
            if (imUniversalCard3Msg == null
                    || TextUtils.isEmpty(imUniversalCard3Msg.cardTitle)) {
                return super.showMessagePlainText(message, needPrefix);
            } else {
                return imUniversalCard3Msg.cardTitle;
            }
        }
    }

    @Override
    public String getShowType() {
        return "universal_card3";
    }
}
