/*
 * Keeps a running count of non-tip messages in a session and passes it, together with session ids,
 * to an IMEvaluate that decides on showing an evaluate card. Batches and single messages both go
 * through dealEvaluateData, which flags the card as already sent when an EvaluateCardMessage
 * appears, adds the non-tip messages to the count and requests the card. initEvaluateStatus,
 * setEvaluateStatus and the no-argument requestEvaluateCard act only for house root categories,
 * while the message paths request the card for any category.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.adapter;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.EvaluateCardMessage;
import com.dortefen.imsg.chat.bean.TipMessage;
import com.dortefen.imsg.chat.bean.TipsClickMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.IMEvaluate;
import com.dortefen.imsg.chatbase.helper.IMCateIdHelper;
import com.dortefen.imsg.chatbase.session.IMSession;

import java.util.ArrayList;
import java.util.List;

public class IMAdapterDataHelper {

    private IMSession mSession;

    /**
     * Only ever grows and skips TipMessage and TipsClickMessage; for example, a batch of five with
     * two tips adds 3, and one more text message then makes 4.
     */
    public int mNotTipMessageCount;

    private IMEvaluate mEvaluate;

    public IMAdapterDataHelper(IMSession session) {
        mSession = session;

        mEvaluate = new IMEvaluate();
    }

    /**
     * 初始化评价状态
     */
    public void initEvaluateStatus() {
        // The status key passed on is the user id concatenated with the partner id, and non-house
        // categories are skipped.
        if (!IMCateIdHelper.isHouse(mSession.mRootCateId)) {
            return;
        }
        mEvaluate.initEvaluateStatus(mSession.mRootCateId, mSession.mUid + mSession.mPatnerID);
    }

    /**
     * 评价卡片状态的改变，请求评价卡片显示状态
     *
     * @param fullPath
     * @param locateId
     * @param userId
     * @param partnerId
     * @param infoId
     * @param houseUsertype
     * @param cateId
     * @param actionType
     * @param from
     * @param markerId
     * @param listener
     */
    public void evaluateCard(String fullPath, String locateId, String userId, String partnerId, String infoId,
                             int houseUsertype, String cateId, int actionType,
                             String from, String markerId, IMEvaluate.OnEvaluate listener) {
        mEvaluate.evaluateCard(fullPath, locateId, userId, partnerId, infoId, houseUsertype, cateId, actionType, from, markerId, listener);
    }

    /**
     * 处理消息列表，包括评价卡片显示等
     *
     * @param messageList
     */
    public void dealAdapterData(ArrayList<ChatBaseMessage> messageList) {
        dealEvaluateData(messageList);
    }

    public void dealAdapterData(ChatBaseMessage message) {
        dealEvaluateData(message);
    }

    private void dealEvaluateData(ArrayList<ChatBaseMessage> messageList) {
        // The batch count is added to the running total before the request, so IMEvaluate always
        // sees the cumulative number.
        mNotTipMessageCount = mNotTipMessageCount + getNotTipsMessageCount(messageList);
        if (mEvaluate != null) {
            mEvaluate.requestEvaluateCard(mNotTipMessageCount, mSession.mPatnerID, mSession.mUid, mSession.mInfoid, mSession.mRootCateId, mSession.mCateId);
        }
    }

    /**
     * 每次收到消息都请求一次评价卡片的显示接口
     *
     * @param chatBaseMessage
     */
    private void dealEvaluateData(ChatBaseMessage chatBaseMessage) {
        // The card flag is set first, so a card in this message is marked before the request goes
        // out.
        setHasSendEvaluateCard(chatBaseMessage);

        if (!(chatBaseMessage instanceof TipMessage) && !(chatBaseMessage instanceof TipsClickMessage)) {
            mNotTipMessageCount++;
        }

        if (mEvaluate != null) {
            mEvaluate.requestEvaluateCard(mNotTipMessageCount, mSession.mPatnerID, mSession.mUid, mSession.mInfoid, mSession.mRootCateId, mSession.mCateId);
        }
    }

    /**
     * Besides counting, this marks the evaluate card as sent when the list holds an
     * EvaluateCardMessage; a null or empty list returns 0.
     */
    public int getNotTipsMessageCount(List<ChatBaseMessage> messageList) {
        int notTipMessageNumber = 0;
        if (messageList != null && messageList.size() >= 1) {
            for (ChatBaseMessage message : messageList) {
                setHasSendEvaluateCard(message);

                if (!(message instanceof TipMessage) && !(message instanceof TipsClickMessage)) {
                    notTipMessageNumber++;
                }
            }
        }
        return notTipMessageNumber;
    }

    /**
     * 标记已发送过评价卡片
     *
     * @param message
     */
    private void setHasSendEvaluateCard(ChatBaseMessage message) {
        if (message != null) {
            if (message instanceof EvaluateCardMessage) {
                mEvaluate.hasSendEvaluateCard = true;
            }
        }
    }

    /**
     * 设置本地保存的评价状态
     */
    public void setEvaluateStatus() {
        if (!IMCateIdHelper.isHouse(mSession.mRootCateId)) {
            return;
        }
        // The key here takes the user id from mSession.mInfo, whereas initEvaluateStatus takes it
        // from mSession.mUid.
        mEvaluate.setEvaluateStatus(mSession.mRootCateId, mSession.mInfo.userid + mSession.mPatnerID);
    }

    /**
     * 是否需要发送评价请求
     *
     * @return
     */
    public boolean isNeedSendEvaluateRequest() {
        return mEvaluate.mNeedSendEvaluateRequest;
    }

    /**
     * Re-requests with the current count without adding messages, and only for house categories.
     */
    public void requestEvaluateCard() {
        if (!IMCateIdHelper.isHouse(mSession.mRootCateId)) {
            return;
        }
        mEvaluate.requestEvaluateCard(mNotTipMessageCount, mSession.mPatnerID, mSession.mUid, mSession.mInfoid, mSession.mRootCateId, mSession.mCateId);
    }
}
