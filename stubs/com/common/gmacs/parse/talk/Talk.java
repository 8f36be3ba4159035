// Stand-in for the IM client SDK (com.common.gmacs), which is not served: one recent talk of a user
// (the other party, its last message, unread count, top/silent flags).
package com.common.gmacs.parse.talk;

import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;

public class Talk {
    public String mTalkOtherUserId;
    public int mTalkOtherUserSource;
    public UserInfo mTalkOtherUserInfo;
    public int mTalkType;
    public long mNoReadMsgCount;
    public long mTalkSortTime;
    public boolean mHasAtMsg;
    public String sessionInfo;
    /** Id of the last message this user has been shown. */
    public long lastShowedMsgId;
    /** Id of the last message the other party has been shown. */
    public long otherShowedLastMsgId;

    private Message mLastMessage;
    private boolean mStickPost;
    private long mUpdateTime;

    public Talk(String otherId, int otherSource, int talkType) {
        mTalkOtherUserId = otherId;
        mTalkOtherUserSource = otherSource;
        mTalkType = talkType;
    }

    public Message getLastMessage() {
        return mLastMessage;
    }

    public void setLastMessage(Message message) {
        mLastMessage = message;
        if (message != null) {
            mUpdateTime = message.mMsgUpdateTime;
            mTalkSortTime = message.mMsgUpdateTime;
        }
    }

    public String getOtherAvatar() {
        return mTalkOtherUserInfo == null ? "" : mTalkOtherUserInfo.avatar;
    }

    public int getOtherGender() {
        return mTalkOtherUserInfo instanceof Contact ? ((Contact) mTalkOtherUserInfo).gender : 0;
    }

    public long getTalkUpdateTime() {
        return mUpdateTime;
    }

    public void setTalkUpdateTime(long time) {
        mUpdateTime = time;
    }

    public boolean isSilent() {
        return mTalkOtherUserInfo != null && mTalkOtherUserInfo.isSilent;
    }

    public boolean isStickPost() {
        return mStickPost;
    }

    public void setStickPost(boolean stickPost) {
        mStickPost = stickPost;
    }
}
