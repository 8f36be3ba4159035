// Stand-in for the IM client SDK (com.common.gmacs), which is not served: group operations, kept by the stand-in server.
package com.common.gmacs.core;

import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.pair.Pair;

import java.util.List;
import java.util.Set;

public class GroupManager implements IGroupManager {
    public interface CreateGroupCb {
        void done(int errorCode, String errorMessage, String groupId, int groupSource);
    }

    public interface GetGroupInfoCb {
        void done(int errorCode, String errorMessage, Group group);
    }

    private final WChatClient client;

    GroupManager(WChatClient client) {
        this.client = client;
    }

    private IMServer s() {
        return IMServer.get();
    }

    @Override
    public void createGroup(String name, String desc, int imageType, int joinType, String avatar, String jumpAction,
                            List<GroupMember> members, final CreateGroupCb cb) {
        final IMServer.Result r = s().createGroup(client, name, desc, joinType, avatar, members);
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                Group g = (Group) r.value;
                cb.done(r.code, r.message, g == null ? null : g.id, g == null ? 0 : g.source);
            }
        });
    }

    @Override
    public void inviteJoinGroup(Set<Pair> users, String groupId, int groupSource, String bizNo, String welcome,
                                ClientManager.CallBack cb) {
        MessageManager.post(cb, s().joinGroup(client, groupId, groupSource, users));
    }

    @Override
    public void acceptJoinGroup(String groupId, int groupSource, String bizNo, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().joinGroup(client, groupId, groupSource, null));
    }

    @Override
    public void applyJoinGroup(String groupId, int groupSource, String welcome, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().applyGroup(client, groupId, groupSource, welcome));
    }

    @Override
    public void masterConfirm(String groupId, int groupSource, String applyId, long result, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().confirmApply(client, groupId, groupSource, applyId, result == 1));
    }

    @Override
    public void updateGroupMemberNickName(String groupId, int groupSource, String nickName, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().updateGroup(client, groupId, "nickname", nickName));
    }

    @Override
    public void quitGroup(String groupId, int groupSource, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().leaveGroup(client, groupId, null));
    }

    @Override
    public void updateGroupName(String groupId, int groupSource, String name, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().updateGroup(client, groupId, "name", name));
    }

    @Override
    public void updateGroupAvatar(String groupId, int groupSource, String avatar, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().updateGroup(client, groupId, "avatar", avatar));
    }

    @Override
    public void updateGroupDesc(String groupId, int groupSource, String desc, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().updateGroup(client, groupId, "desc", desc));
    }

    @Override
    public void updateGroupNotice(String groupId, int groupSource, String notice, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().updateGroup(client, groupId, "notice", notice));
    }

    @Override
    public void updateGroupInviteCnt(String groupId, int groupSource, int count, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().updateGroup(client, groupId, "inviteCnt", count));
    }

    @Override
    public void updateGroupAuthType(String groupId, int groupSource, int authType, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().updateGroup(client, groupId, "authType", authType));
    }

    @Override
    public void setSilentInGroup(String groupId, long endTime, List<GroupMember> members, int groupSource,
                                 ClientManager.CallBack cb) {
        MessageManager.post(cb, s().silenceMembers(client, groupId, members, endTime));
    }

    @Override
    public void removeGroupMember(String groupId, int groupSource, List<GroupMember> members, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().leaveGroup(client, groupId, members));
    }

    @Override
    public void transferGroupAuthority(String groupId, int groupSource, String userId, int userSource,
                                       ClientManager.CallBack cb) {
        MessageManager.post(cb, s().transferGroup(client, groupId, userId, userSource));
    }

    @Override
    public void getGroupQRCodeId(String groupId, int groupSource, String bizNo, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().groupQRCode(client, groupId, groupSource));
    }

    @Override
    public void getGroupQRCodeInfo(String groupId, int groupSource, String qrCodeId, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().groupQRCodeInfo(qrCodeId));
    }

    @Override
    public void getGroupInfoAsync(String groupId, int groupSource, final GetGroupInfoCb cb) {
        final IMServer.Result r = s().groupInfo(client, groupId);
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                cb.done(r.code, r.message, (Group) r.value);
            }
        });
    }

    @Override
    public void disbandGroup(String groupId, int groupSource, ClientManager.CallBack cb) {
        MessageManager.post(cb, s().disbandGroup(client, groupId));
    }
}
