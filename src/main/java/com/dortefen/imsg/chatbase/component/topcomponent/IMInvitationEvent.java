/*
 * Plain holder for the info id, uid and root category id of an invitation request; the top
 * component shown here reads only infoId.
 */
package com.dortefen.imsg.chatbase.component.topcomponent;

/**
 * 首次聊天且会话没有帖子信息时，请求帖子的邀约信息
 */
public class IMInvitationEvent {
    public String infoId;
    public String uid;
    public String rootCateId;

    public IMInvitationEvent(String infoId, String uid, String rootCateId) {
        this.infoId = infoId;
        this.uid = uid;
        this.rootCateId = rootCateId;
    }
}
