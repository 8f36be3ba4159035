/*
 * Turns "universal_card4" messages into UniversalCard4Message list items whose body is a list of
 * content items rather than one string. It supplies two view holders for them and gives their
 * preview text. convertMsg accepts any non-null content, refreshes the send time from the extend
 * string, copies common and card fields, and derives isCenter through getIsCenter. Its preview has
 * no talk-type branch, unlike the card1 to card3 wrappers.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard4Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.bean.AbsUniversalCardMessage;
import com.dortefen.imsg.chat.bean.UniversalCard4Message;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.UniversalCard4Holder;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.msgprotocol.UniversalCard4Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IMUniversalCard4Wrapper extends IMMsgWrapper<UniversalCard4Holder, UniversalCard4Message, UniversalCard4Msg> {

    @Override
    public List<UniversalCard4Holder> onAddItemViewDelegates() {
        // Holders built with 1 and 2 are both returned as item view delegates.
        ArrayList<UniversalCard4Holder> cardList = new ArrayList<>(2);
        cardList.add(new UniversalCard4Holder(1));
        cardList.add(new UniversalCard4Holder(2));
        LOGGER.d("im_new_wuba", "IMUniversalCard4Wrapper onAddItemViewDelegates");
        return cardList;
    }

    @Override
    public UniversalCard4Message convertMsg(Message message) {
        LOGGER.d("im_new_wuba", "IMUniversalCard4Wrapper convertMsg");
        // Unchecked cast: a mismatched content class throws, and the manager's convertMsg logs it
        // and returns null.
        IMUniversalCard4Msg iMUniversalCard4Msg = (IMUniversalCard4Msg) message.getMsgContent();
        // Only null content is rejected; an empty title still produces a message.
        if (iMUniversalCard4Msg == null) {
            return null;
        }
        UniversalCard4Message universalCard4Message = new UniversalCard4Message();

        // 设置一下发送时间
        AbsUniversalCardMessage.refreshSendTime(message, iMUniversalCard4Msg.cardExtend);

        // Runs after refreshSendTime, so common fields come from the message after that step.
        MessageConvert.convertCommonParams(message, universalCard4Message);

        universalCard4Message.cardTitle = iMUniversalCard4Msg.cardTitle;
        universalCard4Message.cardPictureUrl = iMUniversalCard4Msg.cardPictureUrl;
        // Numbers become text by concatenation; for example, a width of 200 becomes "200".
        universalCard4Message.cardPictureW = iMUniversalCard4Msg.cardPictureWidth + "";
        universalCard4Message.cardPictureH = iMUniversalCard4Msg.cardPictureHeight + "";
        // The raw items go through CardContent.convertCardContentItem to build the display list.
        // Unlike the other universal cards, no labels are copied.
        universalCard4Message.cardContentList = UniversalCard4Message.CardContent.convertCardContentItem(iMUniversalCard4Msg.cardContentItems);
        universalCard4Message.cardVersion = iMUniversalCard4Msg.cardVersion;
        universalCard4Message.cardSource = iMUniversalCard4Msg.cardSource;
        universalCard4Message.cardActionUrl = iMUniversalCard4Msg.cardActionUrl;
        universalCard4Message.cardActionPcUrl = iMUniversalCard4Msg.cardActionPcUrl;
        universalCard4Message.cardExtend = iMUniversalCard4Msg.cardExtend;
        universalCard4Message.cardPrice = iMUniversalCard4Msg.cardPrice;
        universalCard4Message.cardPlace = iMUniversalCard4Msg.cardPlace;
        universalCard4Message.isCenter = getIsCenter(iMUniversalCard4Msg.cardExtend);

        return universalCard4Message;
    }

    /**
     * 获取卡片居中显示的标记
     */
    private boolean getIsCenter(String cardExtend) {
        boolean isCenter = false;
        // Null or empty extend keeps false. Malformed JSON is caught, logged, and keeps false. A
        // missing "was_center" key also gives false.
        if (!TextUtils.isEmpty(cardExtend)) {
            try {
                JSONObject thisJsonObject = new JSONObject(cardExtend);
                isCenter = thisJsonObject.optBoolean("was_center");
            } catch (Exception e) {
                LOGGER.d("IMUniversalCard4Wrapper", "parse-getIsCenter-error", e);
            }
        }
        return isCenter;
    }

    @Override
    public UniversalCard4Msg parseImMessage() {
        return new UniversalCard4Msg();
    }

    @Override
    public String showMessagePlainText(Message message, boolean needPrefix) {
        // Applies to every talk type: the title is the preview, or the base class text when the
        // content is null or the title empty.
        IMUniversalCard4Msg imUniversalCard4Msg = (IMUniversalCard4Msg) message.getMsgContent();
        if (imUniversalCard4Msg == null
                || TextUtils.isEmpty(imUniversalCard4Msg.cardTitle)) {
            return super.showMessagePlainText(message, needPrefix);
        } else {
            return imUniversalCard4Msg.cardTitle;
        }
    }

    @Override
    public String getShowType() {
        return "universal_card4";
    }
}
