/*
 * Wraps one group manager from the chat client SDK and exposes group operations such as create,
 * invite, join, quit, rename, notice, mute, remove, transfer and fetch as asynchronous calls. The
 * manager is picked once, at construction, by matching the page source against the initializer's
 * config list. Most operations forward their arguments, log the SDK's code and message under the
 * "im_new_wuba" tag, and pass an android.util.Pair to the caller's ICallback, normally (errorCode,
 * errMsg). Fetching group info also stores the raw group in IMGroupManger and fills in member
 * details, after which the shared group LiveData is reposted.
 */
package com.dortefen.imsg.logic.internal;

import android.text.TextUtils;
import android.util.Pair;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.GroupManager;
import com.common.gmacs.core.IGroupManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.group.IMGroupManger;
import com.dortefen.imsg.im.IMConfig;
import com.dortefen.imsg.logic.convert.GroupConvert;
import com.dortefen.imsg.logic.group.GroupUserInfo;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one page source, so every call on it goes to the same SDK client; a
 * handle for another source needs a new instance.
 */
public class IMGroupHandle {
    /**
     * Compared against IMConfig.getSource() in getSource to find the index of the SDK client this
     * handle talks to.
     */
    private   String           mCurrentPageSource;
    private   IGroupManager    mGroupManager;

    public IMGroupHandle(String pageSource) {
        this.mCurrentPageSource = pageSource;
        // The page source must be assigned before this line, because getSource reads it; with a
        // null field the lookup would match only a config whose source is also null, or fall back
        // to index 0.
        mGroupManager = WChatClient.at(getSource()).getGroupManager();
    }

    /**
     * Unlike the other operations, the Pair here changes shape with the outcome: success gives
     * (groupId, wchatGroupId), failure gives (errMsg, errorCode). The caller has to check the
     * first element's type to tell them apart.
     */
    private void createGroup(final String groupName, final String desc, final int groupImageType,
                                       final int groupJoinType, final String imgUrl, final String jumpAction, List<GroupUserInfo> groupUserInfos, final ICallback<Pair> callback) {
        // Each GroupUserInfo becomes a GroupMember built from its userid, userSource and
        // authority; the list is sized to the input, and a null list throws before any SDK call.
        List<GroupMember> groupMembers = new ArrayList<>(groupUserInfos.size());
        for (GroupUserInfo info : groupUserInfos) {
            GroupMember m = new GroupMember(info.userid, info.userSource, info.getAuthority());
            groupMembers.add(m);
        }
        mGroupManager.createGroup(groupName, desc, groupImageType, groupJoinType, imgUrl, jumpAction, groupMembers, new GroupManager.CreateGroupCb() {
            @Override
            public void done(int errorCode, String errMsg, String groupId, int wchatGroupId) {
                LOGGER.d("im_new_wuba", "create group info--->code:" + errorCode + " , msg:" + errMsg);
                // A code of 0 means success. For example, a group "g1" with number 7 yields
                // Pair("g1", 7), while code 100 yields Pair(errMsg, 100).
                if (errorCode == 0) {
                    callback.callback(new Pair<>(groupId, wchatGroupId));
                } else {
                    callback.callback(new Pair<>(errMsg, errorCode));
                }
            }
        });
    }

    /**
     * Only one invitee is sent per call: the user id and source are wrapped in a one-element set,
     * the form the SDK accepts.
     */
    public void inviteJoinGroup(String userId, int userSource, final String groupId,
                                int wChatGroupId, String bizNo, String inviteWelcome, final ICallback<Pair> callback) {
        // The SDK's own Pair type is written fully qualified because android.util.Pair, imported
        // above, is the type used for callback results.
        HashSet<com.common.gmacs.parse.pair.Pair> users = new HashSet<>();
        com.common.gmacs.parse.pair.Pair pair = new com.common.gmacs.parse.pair.Pair(userId, userSource);
        users.add(pair);
        mGroupManager.inviteJoinGroup(users, groupId, wChatGroupId, bizNo, inviteWelcome, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "invite join group --->code:" + errorCode + " , msg:" + errMsg);
                // There is no success branch here: the caller receives (errorCode, errMsg) either
                // way and must test for code 0 itself.
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });

    }
    /**
     * Accepts an invitation identified by group id, numeric group id and bizNo, presumably the
     * values that came with inviteJoinGroup.
     */
    public void acceptJoinGroup(final String groupId, int wChatGroupId, String bizNo, final ICallback<Pair> callback) {
        mGroupManager.acceptJoinGroup(groupId, wChatGroupId, bizNo, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "accept join group --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    /**
     * Sends a join request with a welcome text; the result is the bare (errorCode, errMsg) pair.
     */
    public void applyJoinGroup(final String groupId, int groupType, String applyWelcome, final ICallback<Pair> callback) {
        mGroupManager.applyJoinGroup(groupId, groupType, applyWelcome, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "apply join group --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    /**
     * applyId and applyResult are forwarded unchanged; what each applyResult value means is
     * decided by the SDK, not here.
     */
    private void masterConfirm(String groupId, int groupType, String applyId, long applyResult, final ICallback<Pair> callback) {
        mGroupManager.masterConfirm(groupId, groupType, applyId, applyResult, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "masterConfirm join group --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    private void updateGroupMemberNickName(String groupId, int groupType, String nickName, final ICallback<Pair> callback) {
        mGroupManager.updateGroupMemberNickName(groupId, groupType, nickName, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "update group member nick name --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    /**
     * Quitting, like the renaming and update calls below, only reports the SDK result; no local
     * group state is changed in this class.
     */
    public void quitGroup(String groupId, int groupType, final ICallback<Pair> callback) {
        mGroupManager.quitGroup(groupId, groupType, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "quit Group --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    public void updateGroupName(String groupId, int groupType, String name, final ICallback<Pair> callback) {
        mGroupManager.updateGroupName(groupId, groupType, name, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "update Group Name --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    public void updateGroupAvatar(String groupId, int groupType, String avatar, final ICallback<Pair> callback) {
        mGroupManager.updateGroupAvatar(groupId, groupType, avatar, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "update Group avatar --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    public void updateGroupDesc(String groupId, int groupType, String desc, final ICallback<Pair> callback) {
        mGroupManager.updateGroupDesc(groupId, groupType, desc, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "update Group desc --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    /**
     * The notice text is not sent as is: it is wrapped as {"content": notice} and the JSON string
     * goes to the SDK. A null notice leaves the key out, so "{}" is sent.
     */
    public void updateGroupNotice(String groupId, int groupType, String notice, final ICallback<Pair> callback) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("content", notice);
        } catch (JSONException e) {
            LOGGER.e(e.getMessage());
        }
        mGroupManager.updateGroupNotice(groupId, groupType, extra.toString(), new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "update Group notice --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    /**
     * Takes a raw ICallback, yet the value delivered is still an android.util.Pair of (errorCode,
     * errMsg).
     */
    public void updateGroupInviteCnt(String groupId, int groupType, int cnt, final ICallback callBack) {
        mGroupManager.updateGroupInviteCnt(groupId, groupType, cnt, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "update Group InviteCnt --->code:" + errorCode + " , msg:" + errMsg);
                callBack.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    public void updateGroupAuthType(String groupId, int groupType, int authType, final ICallback callBack) {
        mGroupManager.updateGroupAuthType(groupId, groupType, authType, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "update Group AuthType --->code:" + errorCode + " , msg:" + errMsg);
                callBack.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    /**
     * 设置群成员禁言
     */
    private void setSilentInGroup(String groupId, long entTime, List<GroupUserInfo> user, int groupType, final ICallback callBack) {
        // The members to mute are converted the same way as in createGroup; entTime is passed
        // through unchanged as the end of the silence period.
        List<GroupMember> mMembers = new ArrayList<>(user.size());
        for (GroupUserInfo info : user) {
            GroupMember m = new GroupMember(info.userid, info.userSource, info.getAuthority());
            mMembers.add(m);
        }
        mGroupManager.setSilentInGroup(groupId, entTime, mMembers, groupType, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "update Group Silent --->code:" + errorCode + " , msg:" + errMsg);
                callBack.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    public void removeGroupMember(String groupId, int groupType, List<GroupUserInfo> deleteUsers, final ICallback<Pair> callback) {
        // Full GroupMember objects, authority included, are built even though the call only
        // removes them; the SDK method takes this type.
        List<GroupMember> mMembers = new ArrayList<>(deleteUsers.size());
        for (GroupUserInfo info : deleteUsers) {
            GroupMember m = new GroupMember(info.userid, info.userSource, info.getAuthority());
            mMembers.add(m);
        }
        mGroupManager.removeGroupMember(groupId, groupType, mMembers, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "remove Group members --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    /**
     * The new owner is identified by user id plus user source, both forwarded unchanged.
     */
    private void transferGroupAuthority(final String groupId, int groupType, String newMasterUserid, int newMaterUserSource, final ICallback callback) {
        mGroupManager.transferGroupAuthority(groupId, groupType, newMasterUserid, newMaterUserSource, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "transfer Group to user --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    private void getGroupQRCodeId(String groupId, int groupType, String bizNo, final ICallback callback) {
        // Only the code and message reach the caller, so any QR code id must come back through
        // errMsg if it is returned at all.
        mGroupManager.getGroupQRCodeId(groupId, groupType, bizNo, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "get Group QRCodeId --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    private void getGroupQRCodeInfo(String groupId, int groupType, String qrCodeId, final ICallback callback) {
        // Same callback shape as getGroupQRCodeId: the result is (errorCode, errMsg) and nothing
        // else.
        mGroupManager.getGroupQRCodeInfo(groupId, groupType, qrCodeId, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                LOGGER.d("im_new_wuba", "get Group QRCode info --->code:" + errorCode + " , msg:" + errMsg);
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    /**
     * Returns the index of the first config whose source equals the page source, and that index
     * selects the SDK client. For configs [A, B] and source "B" it returns 1; an unknown source,
     * or an empty list, gives 0, which silently uses the first client.
     */
    private int getSource() {
        List<IMConfig> configList = IMInitializer.getInstance().getConfigList();
        for (int i = 0; i < configList.size(); i++) {
            if (TextUtils.equals(configList.get(i).getSource(), mCurrentPageSource)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The callback is called only when the code is 0, with the group converted by GroupConvert; on
     * any other code it is never invoked.
     */
    public void getGroupInfo(final String groupId, final int groupType, final ICallback<Object> callback) {
        mGroupManager.getGroupInfoAsync(groupId, groupType, new GroupManager.GetGroupInfoCb() {
            @Override
            public void done(int errorCode, String errMsg, Group group) {
                LOGGER.d("im_new_wuba", "getGroupInfo errorCode:" + errorCode + " errMsg-->" + errMsg + ", [group] is " + group);
                if (errorCode == 0) {
                    callback.callback(GroupConvert.INSTANCE.convert(group));
                    // The raw SDK group is stored before the member fill starts, so the later
                    // refresh runs after this group has been recorded.
                    IMGroupManger.INSTANCE.setOriginGroup(group);
                    //群成员填充
                    fillUpGroupMembers(group.members, null);
                }
            }
        });
    }

    /**
     * Unlike the other operations, this one writes no log line; the caller still receives
     * (errorCode, errMsg).
     */
    public void disbandGroup(String groupId, int groupType, final ICallback<Pair> callback) {
        mGroupManager.disbandGroup(groupId, groupType, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errMsg) {
                callback.callback(new Pair<>(errorCode, errMsg));
            }
        });
    }

    /**
     * Does nothing for a null or empty list, and then the callback is never called. Otherwise
     * UserInfoCacheLogic fills in the members, and each completion notice, whether from local
     * cache or from network, runs the same refresh.
     */
    public void fillUpGroupMembers(final List<GroupMember> members, final ICallback<Object> callback){
        if (members != null && !members.isEmpty()){
            UserInfoCacheLogic.getInstance().fillUpGroupMember(members, new UserInfoCacheLogic.FillUpGroupMemberCallback() {
                // The caller first gets true, then IMGroupManger rebuilds its group info and posts
                // it to the LiveData. postValue is used because the fill callbacks may arrive off
                // the main thread.
                private void refreshMembers(){
                    // getGroupInfo passes a null callback, so this check is what lets that path
                    // refresh only the shared state.
                    if (callback != null) {
                        callback.callback(true);
                    }
                    IMGroupManger.INSTANCE.refreshGroupInfo();
                    IMGroupManger.INSTANCE.getGroupInfoLiveData().postValue(IMGroupManger.INSTANCE.getGroupInfo());
                }
                @Override
                public void onFillUpGroupMemberFromLocal() {
                    refreshMembers();
                }

                @Override
                public void onFillUpGroupMemberFromNetwork() {
                    refreshMembers();
                }
            });
        }
    }
}
