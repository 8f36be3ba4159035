/*
 * Converts universal_card5 messages from the IM library into UniversalCard5Message beans for the
 * chat list, and supplies this type's view holders, empty protocol object and preview text.
 * convertMsg copies the common fields through MessageConvert, then copies the card fields, and
 * derives isCenter by reading the card's extend string as JSON. The preview text is the subtitle
 * of the first converted content item; when there is none, the base wrapper's text is used.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMUniversalCard5Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.bean.UniversalCard5Message;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.UniversalCard5Holder;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.msgprotocol.UniversalCard5Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IMUniversalCard5Wrapper extends IMMsgWrapper<UniversalCard5Holder, UniversalCard5Message, UniversalCard5Msg> {

    @Override
    public List<UniversalCard5Holder> onAddItemViewDelegates() {
        List<UniversalCard5Holder> list = new ArrayList<>(2);
        list.add(new UniversalCard5Holder(1));
        list.add(new UniversalCard5Holder(2));
        LOGGER.d("im_new_wuba", "IMUniversalCard5Wrapper onAddItemViewDelegates");
        return list;
    }

    @Override
    public UniversalCard5Message convertMsg(Message message) {

        LOGGER.d("im_new_wuba", "IMUniversalCard5Wrapper convertMsg");

        // If the content is null, no bean is built and convertMsg returns null.
        IMUniversalCard5Msg msg = (IMUniversalCard5Msg) message.getMsgContent();

        if (msg != null) {
            UniversalCard5Message universalCardMsg = new UniversalCard5Message();
            // 通用参数赋值
            MessageConvert.convertCommonParams(message, universalCardMsg);
            // 详细参数赋值
            universalCardMsg.cardVersion = msg.cardVersion;
            universalCardMsg.cardSource = msg.cardSource;
            // The source message's list URLs become the bean's action URLs.
            universalCardMsg.cardActionUrl = msg.mCardListUrl;
            universalCardMsg.cardActionPcUrl = msg.mCardListPcUrl;
            universalCardMsg.cardExtend = msg.mCardExtend;
            universalCardMsg.cardContentList = UniversalCard5Message.CardContent.convertCardContentItem(msg.mCardContentItems);
            // isCenter comes from the same extend string that is stored just above, so the raw
            // value and the flag always agree.
            universalCardMsg.isCenter = getIsCenter(msg.mCardExtend);
            return universalCardMsg;
        }

        return null;
    }

    /**
     * Returns the was_center flag from a JSON object string. Empty input, a missing key or
     * unparsable JSON all give false, and a parse failure is only logged. Example:
     * {"was_center":true} gives true, and {} gives false.
     */
    private boolean getIsCenter(String cardExtend) {
        if (TextUtils.isEmpty(cardExtend)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(cardExtend);
            return jsonObject.optBoolean("was_center");
        } catch (Exception e) {
            LOGGER.d("IMUniversalCard5Wrapper", "parse-getIsCenter-error", e);
        }
        return false;
    }

    @Override
    public UniversalCard5Msg parseImMessage() {
        return new UniversalCard5Msg();
    }

    @Override
    public String showMessagePlainText(Message message, boolean shouldSimplifyShowText) {
        IMUniversalCard5Msg imUniversalCard5Msg = (IMUniversalCard5Msg) message.getMsgContent();

        if (imUniversalCard5Msg != null) {
            // The content items are converted only to read the first one's subtitle. An empty
            // list, a null first item or a blank subtitle falls through to the base text.
            List<UniversalCard5Message.CardContent> list = UniversalCard5Message.CardContent.convertCardContentItem(imUniversalCard5Msg.mCardContentItems);
            if (list != null && list.size() > 0) {
                UniversalCard5Message.CardContent content = list.get(0);
                if (content != null && !TextUtils.isEmpty(list.get(0).cardSubTitle)) {
                    return list.get(0).cardSubTitle;
                }
            }
        }
        return super.showMessagePlainText(message, shouldSimplifyShowText);
    }

    @Override
    public String getShowType() {
        // Type key that links this wrapper to its messages.
        return "universal_card5";
    }
}
