// Stand-in for the IM client SDK (com.common.gmacs), which is not served: group operations of a client. groupSource is the
// user source the group lives in.
package com.common.gmacs.core;

import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.pair.Pair;

import java.util.List;
import java.util.Set;

public interface IGroupManager {
    void createGroup(String name, String desc, int imageType, int joinType, String avatar, String jumpAction,
                     List<GroupMember> members, GroupManager.CreateGroupCb cb);

    void inviteJoinGroup(Set<Pair> users, String groupId, int groupSource, String bizNo, String welcome,
                         ClientManager.CallBack cb);

    void acceptJoinGroup(String groupId, int groupSource, String bizNo, ClientManager.CallBack cb);

    void applyJoinGroup(String groupId, int groupSource, String welcome, ClientManager.CallBack cb);

    void masterConfirm(String groupId, int groupSource, String applyId, long result, ClientManager.CallBack cb);

    void updateGroupMemberNickName(String groupId, int groupSource, String nickName, ClientManager.CallBack cb);

    void quitGroup(String groupId, int groupSource, ClientManager.CallBack cb);

    void updateGroupName(String groupId, int groupSource, String name, ClientManager.CallBack cb);

    void updateGroupAvatar(String groupId, int groupSource, String avatar, ClientManager.CallBack cb);

    void updateGroupDesc(String groupId, int groupSource, String desc, ClientManager.CallBack cb);

    void updateGroupNotice(String groupId, int groupSource, String notice, ClientManager.CallBack cb);

    void updateGroupInviteCnt(String groupId, int groupSource, int count, ClientManager.CallBack cb);

    void updateGroupAuthType(String groupId, int groupSource, int authType, ClientManager.CallBack cb);

    void setSilentInGroup(String groupId, long endTime, List<GroupMember> members, int groupSource,
                          ClientManager.CallBack cb);

    void removeGroupMember(String groupId, int groupSource, List<GroupMember> members, ClientManager.CallBack cb);

    void transferGroupAuthority(String groupId, int groupSource, String userId, int userSource,
                                ClientManager.CallBack cb);

    void getGroupQRCodeId(String groupId, int groupSource, String bizNo, ClientManager.CallBack cb);

    void getGroupQRCodeInfo(String groupId, int groupSource, String qrCodeId, ClientManager.CallBack cb);

    void getGroupInfoAsync(String groupId, int groupSource, GroupManager.GetGroupInfoCb cb);

    void disbandGroup(String groupId, int groupSource, ClientManager.CallBack cb);
}
