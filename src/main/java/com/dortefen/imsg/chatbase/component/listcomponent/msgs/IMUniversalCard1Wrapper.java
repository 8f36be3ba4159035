/*
 * Turns "universal_card1" messages into UniversalCard1Message list items, supplies the two view
 * holders that draw them, and gives their preview text. convertMsg rejects content without a title
 * and copies the common and card fields. It then derives isCenter from the extend JSON through
 * getIsCenter. IMMsgWrappersManager reaches these methods by the show type returned at the end.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard1Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.bean.AbsUniversalCardMessage;
import com.dortefen.imsg.chat.bean.UniversalCard1Message;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.UniversalCard1Holder;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.msgprotocol.UniversalCard1Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IMUniversalCard1Wrapper extends IMMsgWrapper<UniversalCard1Holder, UniversalCard1Message, UniversalCard1Msg> {

    @Override
    public List<UniversalCard1Holder> onAddItemViewDelegates() {
        // Two holders, built with 1 and 2, are both handed back as this card's item view
        // delegates.
        ArrayList<UniversalCard1Holder> cardList = new ArrayList<>(2);
        cardList.add(new UniversalCard1Holder(1));
        cardList.add(new UniversalCard1Holder(2));
        LOGGER.d("im_new_wuba", "IMUniversalCard1Wrapper onAddItemViewDelegates");
        return cardList;
    }

    @Override
    public UniversalCard1Message convertMsg(Message message) {
        LOGGER.d("im_new_wuba", "IMUniversalCard1Wrapper convertMsg");
        // Unchecked cast: content of another class throws ClassCastException, which the manager's
        // convertMsg logs and turns into null.
        IMUniversalCard1Msg imUniversalCard1Msg = (IMUniversalCard1Msg) message.getMsgContent();

        // Null content or an empty title means no card; the manager then gets null.
        if (imUniversalCard1Msg == null
                || TextUtils.isEmpty(imUniversalCard1Msg.mCardTitle)) {
            return null;
        }

        UniversalCard1Message universalCard1Message = new UniversalCard1Message();

        // 设置一下发送时间
        AbsUniversalCardMessage.refreshSendTime(message, imUniversalCard1Msg.mCardExtend);
        // Runs after refreshSendTime has seen the message and extend string, so common fields are
        // copied after that step.
        MessageConvert.convertCommonParams(message, universalCard1Message);

        universalCard1Message.cardTitle = imUniversalCard1Msg.mCardTitle;
        universalCard1Message.cardContent = imUniversalCard1Msg.mCardContent;
        universalCard1Message.cardVersion = imUniversalCard1Msg.mCardVersion;
        universalCard1Message.cardSource = imUniversalCard1Msg.mCardSource;
        universalCard1Message.cardActionUrl = imUniversalCard1Msg.mCardActionUrl;
        universalCard1Message.cardActionPcUrl = imUniversalCard1Msg.mCardActionPCUrl;
        universalCard1Message.cardExtend = imUniversalCard1Msg.mCardExtend;
        universalCard1Message.cardPrice = imUniversalCard1Msg.mCardPrice;
        universalCard1Message.cardPlace = imUniversalCard1Msg.mCardPlace;
        universalCard1Message.cardLabelsJ = imUniversalCard1Msg.mCardLabels;
        // Example: a cardExtend of {"was_center":true} gives true; a missing key or unparsable
        // text gives false.
        universalCard1Message.isCenter = getIsCenter(imUniversalCard1Msg.mCardExtend);

        return universalCard1Message;
    }

    /**
     * 获取卡片居中显示的标记
     */
    private boolean getIsCenter(String cardExtend) {
        boolean isCenter = false;
        // Null or empty extend keeps false without parsing. Malformed JSON throws, is logged, and
        // keeps false. optBoolean also reads the strings "true" and "false".
        if (!TextUtils.isEmpty(cardExtend)) {
            try {
                JSONObject thisJsonObject = new JSONObject(cardExtend);
                isCenter = thisJsonObject.optBoolean("was_center");
            } catch (Exception e) {
                LOGGER.d("IMUniversalCard1Wrapper", "parse-getIsCenter-error", e);
            }
        }
        return isCenter;
    }

    @Override
    public UniversalCard1Msg parseImMessage() {
        return new UniversalCard1Msg();
    }

    @Override
    public String showMessagePlainText(Message message, boolean needPrefix) {
        // Talk type 18 always uses the base class text, even when there is a title. Other talk
        // types show the title, or the base text when content is null or the title empty.
        if (message.mTalkType == 18) {
            return super.showMessagePlainText(message, needPrefix);
        } else {
            IMUniversalCard1Msg imUniversalCard1Msg = (IMUniversalCard1Msg) message.getMsgContent();
            if (imUniversalCard1Msg == null
                    || TextUtils.isEmpty(imUniversalCard1Msg.mCardTitle)) {
                return super.showMessagePlainText(message, needPrefix);
            } else {
                return imUniversalCard1Msg.mCardTitle;
            }
        }
    }

    @Override
    public String getShowType() {
        return "universal_card1";
    }
}
