// Stand-in for the IM client SDK (com.common.gmacs), which is not served: one stored chat message, as one
// party's client holds it (local id, send state, sender/receiver and the decoded content).
package com.common.gmacs.parse.message;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;

public class Message {
    /** Send states, as the app reads them: 1 sending, 2 failed, 3 sent. */
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_SENT = 3;

    public long mLocalId;
    public long mMsgId;
    /** Server id of the message before this one in the talk; -3 when there is none. */
    public long mLinkMsgId = -3;
    public long mMsgUpdateTime;
    public int mTalkType;
    public boolean isSentBySelf;
    public MessageUserInfo mSenderInfo;
    public MessageUserInfo mReceiverInfo;
    /** The users this message mentions; an entry with an empty range at 0 mentions the whole group (a notice). */
    public AtInfo[] atInfoArray;

    private IMMessage mMsgContent;
    private String mRefer;
    private int mSendStatus;
    private int mPlayStatus;

    public Message() {
    }

    public IMMessage getMsgContent() {
        return mMsgContent;
    }

    public void setMsgContent(IMMessage content) {
        mMsgContent = content;
        if (content != null) {
            content.message = this;
        }
    }

    public String getRefer() {
        return mRefer;
    }

    public void setRefer(String refer) {
        mRefer = refer;
    }

    public int getSendStatus() {
        return mSendStatus;
    }

    public void setMsgSendStatus(int status) {
        mSendStatus = status;
    }

    /** 0 not played yet, 1 played. */
    public int getMsgPlayStatus() {
        return mPlayStatus;
    }

    public void setMsgPlayStatus(int playStatus) {
        mPlayStatus = playStatus;
    }

    /** The other party of the talk: the receiver of a message sent by self, else the sender (for a group, the group). */
    public MessageUserInfo getTalkOtherUserInfo() {
        if (isSentBySelf || mTalkType == com.common.gmacs.core.Gmacs.TalkType.TALKTYPE_GROUP.getValue()) {
            return mReceiverInfo;
        }
        return mSenderInfo;
    }

    @Override
    public String toString() {
        return "Message{localId=" + mLocalId + ", msgId=" + mMsgId + ", talkType=" + mTalkType
                + ", sender=" + mSenderInfo + ", receiver=" + mReceiverInfo + ", status=" + mSendStatus
                + ", content=" + (mMsgContent == null ? null : mMsgContent.getShowType()) + "}";
    }

    public static class MessageUserInfo {
        public String mUserId;
        public int mUserSource;
        public String mDeviceId;

        public MessageUserInfo() {
        }

        public MessageUserInfo(String userId, int userSource) {
            mUserId = userId;
            mUserSource = userSource;
        }

        public static MessageUserInfo createLoginUserInfo(WChatClient client) {
            MessageUserInfo info = new MessageUserInfo(client.getUserId(), client.getSource());
            info.mDeviceId = client.getDeviceId();
            return info;
        }

        public MessageUserInfo copy() {
            MessageUserInfo info = new MessageUserInfo(mUserId, mUserSource);
            info.mDeviceId = mDeviceId;
            return info;
        }

        @Override
        public String toString() {
            return mUserId + ":" + mUserSource;
        }
    }

    /** One mention in a message: whom, and where in the text. */
    public static class AtInfo {
        public String userId;
        public int userSource;
        public int startPosition;
        public int endPosition;

        public AtInfo(String userId, int userSource, int startPosition, int endPosition) {
            this.userId = userId;
            this.userSource = userSource;
            this.startPosition = startPosition;
            this.endPosition = endPosition;
        }
    }
}
