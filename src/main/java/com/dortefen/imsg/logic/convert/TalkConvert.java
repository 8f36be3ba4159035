package com.dortefen.imsg.logic.convert;

import android.text.TextUtils;
import android.util.Pair;

import com.common.gmacs.msg.data.IMUniversalCard1Msg;
import com.common.gmacs.msg.data.IMUniversalCard3Msg;
import com.common.gmacs.msg.data.IMUniversalCard4Msg;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.parse.talk.TalkType;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.utils.TradeLineManagerUtils;
import com.dortefen.imsg.chatbase.helper.IMSessionLiveStatusHelper;
import com.dortefen.imsg.chatbase.msg.IMCommunicateTalkManager;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.group.GroupInfo;
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper;
import com.dortefen.imsg.logic.helper.IMTimeHelper;
import com.dortefen.imsg.logic.helper.MessageHelper;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.imsg.msgcenter.bean.SortByTime;
import com.dortefen.imsg.msgprotocol.IMReferInfo;
import com.dortefen.imsg.msgprotocol.IMReferParser;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wchat.logic.talk.vm.TalkWrapper;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts IM Talk objects into message-center list beans, with jump URIs built through
 * RoutePacket.
 */
public final class TalkConvert extends TalkWrapper {

    /**
     * A null list returns a bean with state 0 and nothing else set. The list fields are assigned
     * inside the loop, so an empty list also leaves mMsgs and unreadMsgCount unassigned.
     */
    public static MessageBean convert(List<Talk> list) {
        MessageBean bean = new MessageBean();
        bean.state = 0;
        if (list != null) {
            List<MessageBean.Message> messages = new ArrayList<>(list.size());
            long total = 0;
            for (Talk item : list) {

                String talkType = getTalkType(item);

                MessageBean.Message m = convertTalk2Message(item, talkType);
                if (m != null) {
                    // Only type "3" talks go through the job trade-line filter, since group,
                    // notification and service talks map to other types.
                    if (TextUtils.equals(talkType, "3")) {
                        if (TradeLineManagerUtils.isJobTradeLine(m.rootcateId, m.lastMsgRefer)) {
                            if (!IMClient.getIMTalkHandle().isShowTalk("job", item.getLastMessage(), true)) {
                                LOGGER.d("im_new_wuba", "业务线过滤此会话不在列表中展示");
                                // The continue also skips the unread sum below, so hidden job
                                // talks add nothing to the badge total.
                                continue;
                            } else {
                                String msgText = IMClient.getIMTalkHandle().getMsgText("job", item.getLastMessage());
                                // The handler's text replaces the content only when it is
                                // non-empty; otherwise the generic preview stays.
                                if (!TextUtils.isEmpty(msgText)) {
                                    m.content = msgText;
                                }
                            }
                        }
                    }
                    messages.add(m);
                }
                // Silent talks stay in the list but add nothing to the unread total.
                if (!item.isSilent()) {
                    total += item.mNoReadMsgCount;
                }
                bean.mMsgs = messages;
                bean.unreadMsgCount = total;
            }
        }
        return bean;
    }

    /**
     * Maps mTalkType 18 to "1", 19 to "19", group to "20", and everything else to "3". A non-group
     * contact with userType 24 is forced to "19", whatever its talk type. This never returns "21".
     */
    private static String getTalkType(Talk item) {
        String talkType;
        if (item.mTalkType == Constant.TalkType.TALKTYPE_NOTIFICATION) {
            talkType = "1";
        } else if (item.mTalkType == Constant.TalkType.TALKTYPE_SERVICE) {
            talkType = "19";
        } else if (item.mTalkType == Constant.TalkType.TALKTYPE_GROUP) {
            talkType = "20";
        } else {
            talkType = "3";
        }
        // 客服账号单独处理 talkType
        if (item.mTalkType != Constant.TalkType.TALKTYPE_GROUP) {
            if (item.mTalkOtherUserInfo instanceof Contact) {
                int userType = ((Contact) item.mTalkOtherUserInfo).userType;
                if (userType == 24) {
                    talkType = "19";
                }
            }
        }
        return talkType;
    }

    /*处理置顶的顺序，将置顶的消息放在最上面，其他的放在后面*/
    private static List<MessageBean.Message> convertOrderedMsg(List<MessageBean.Message> messages) {

        List<MessageBean.Message> setTopMsgs = new ArrayList<>();
        List<MessageBean.Message> unSetTopMsgs = new ArrayList<>();
        List<MessageBean.Message> orderedMsgs = new ArrayList<>();

        for (MessageBean.Message item : messages) {
            if (item.isStickPost) {
                setTopMsgs.add(item);
            } else {
                unSetTopMsgs.add(item);
            }
        }

        if (!setTopMsgs.isEmpty()) {
            Collections.sort(setTopMsgs, new SortByTime());
            orderedMsgs.addAll(setTopMsgs);
        }

        if (!unSetTopMsgs.isEmpty()) {
            Collections.sort(unSetTopMsgs, new SortByTime());
            orderedMsgs.addAll(unSetTopMsgs);
        }

        return orderedMsgs;
    }

    /**
     * Returns null only for a null talk. talkType picks the jump page in getJumpAction, and "3"
     * alone triggers the communicated check.
     */
    public static MessageBean.Message convertTalk2Message(Talk talk, String talkType) {
        if (talk == null) {
            return null;
        }
        MessageBean.Message msg = new MessageBean.Message();

        String infoId = null, cateId = null, rootcatedId = null, cateExtra = "";
        String recomlog = "";
        String scene = "";
        if (talk.getLastMessage() != null) {
            msg.lastMsgRefer = talk.getLastMessage().getRefer();

            IMReferInfo referInfo = new IMReferInfo();
            IMReferParser.parser(referInfo, talk.getLastMessage());
            if (referInfo.invitation != null) {
                infoId = referInfo.invitation.id;
                scene = referInfo.invitation.scene;
                rootcatedId = referInfo.invitation.rootcateid;
                cateId = referInfo.invitation.cateid;
                cateExtra = referInfo.cate_extra;
            }
            recomlog = referInfo.recomlog;
        }

        msg.friendId = talk.mTalkOtherUserId;
        msg.imageUrl = talk.getOtherAvatar();
        msg.gender = talk.getOtherGender();

        // A pair comes back only when the avatar URL is empty. Null halves leave the default
        // avatar fields untouched.
        Pair<Integer, String> pair = getAvatarRes(msg.imageUrl, msg.friendId, msg.gender);
        if (pair != null) {
            if (pair.first != null) {
                msg.avatarId = pair.first;
            }
            if (pair.second != null) {
                msg.avatarResName = pair.second;
            }
        }

        msg.unreadmsgcount = talk.mNoReadMsgCount;
        msg.type = talkType;
        msg.mTalkOtherUserSource = talk.mTalkOtherUserSource;

        final UserInfo userInfo = talk.mTalkOtherUserInfo;
        if (userInfo != null) {
            if (userInfo.remark != null) {
                msg.remarkJson = userInfo.remark.remark;
            }

            if (userInfo.remark != null && !TextUtils.isEmpty(userInfo.remark.remark_name)) {
                msg.title = userInfo.remark.remark_name;
            } else {
                msg.title = userInfo.getName();
            }
            msg.isSilent = userInfo.isSilent;

            final String subTitleJson = userInfo.getSubtitle();
            if (!TextUtils.isEmpty(subTitleJson)) {
                try {
                    JSONObject obj = new JSONObject(subTitleJson);
                    msg.subTitle = obj.optString("subTitle");
                } catch (Exception e) {
                    LOGGER.e("im_wuba", "TalkConvert: convertTalk2Message", e);
                }
            }
            msg.userType = userInfo instanceof Contact ? ((Contact) userInfo).userType : -1;
        }

        // 处理生成的空指针
        if (TextUtils.isEmpty(msg.title)) {
            msg.title = "";
        }
        // Timestamp precedence: last message update time, then talk update time. A positive
        // service-card send_time overrides both, and the sort time is used only if the result is
        // still 0. The zero check must stay after checkServiceTalkTime.
        if (talk.getLastMessage() != null) {
            msg.time_stamp = talk.getLastMessage().mMsgUpdateTime;
        } else {
            msg.time_stamp = talk.getTalkUpdateTime();
        }
        checkServiceTalkTime(msg, talk.getLastMessage());
        if (msg.time_stamp == 0) {
            msg.time_stamp = talk.mTalkSortTime;
        }
        msg.time = IMTimeHelper.toAbstractTime(msg.time_stamp);

        // 最后一条消息内容
        msg.content = MessageHelper.showMessage(talk.getLastMessage(), true);

        // With no sessionInfo, ids come from the last message's refer. Otherwise the refer ids are
        // dropped and only keys in sessionInfo's "invitation" object are set. A missing invitation
        // leaves all three ids null.
        if (TextUtils.isEmpty(talk.sessionInfo)) {
            msg.infoId = infoId;
            msg.rootcateId = rootcatedId;
            msg.cateId = cateId;
        } else {
            msg.sessionInfo = talk.sessionInfo;
            try {
                JSONObject jsonObject = new JSONObject(talk.sessionInfo);
                final String infoStr = jsonObject.optString("invitation", "");
                getCateIdFromString(infoStr, msg);
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }

        msg.isGroupTalk = TalkType.isGroupTalk(talk);
        msg.hasAtMsg = talk.mHasAtMsg;
        // Group parsing runs after sessionInfo, so the group's customInfo ids override those.
        if (msg.isGroupTalk) {
            initGroupInfo(talk, msg);
        }

        // This must follow the sessionInfo and group steps, because the extension lookup is keyed
        // by the final rootcateId.
        msg.userExtension = parseUserExtension(userInfo, msg.rootcateId);

        msg.pagetype = "im";
        msg.scene = scene;

        msg.isStickPost = talk.isStickPost();
        msg.otherShowedLastMsgId = talk.otherShowedLastMsgId;
        msg.lastShowedMsgId = talk.lastShowedMsgId;

        // Both jump payloads read msg fields set above: ids, userExtension, isStickPost and the
        // shown-message id. Keep these calls after all of them.
        msg.action = getJumpAction(talkType, msg, recomlog, cateExtra);
        msg.actionParams = getJumpActionParams(msg, recomlog);

        msg.isLiving = IMSessionLiveStatusHelper.isInLiving(msg.friendId, msg.mTalkOtherUserSource);
        if (msg.isLiving) {
            msg.livingData = IMSessionLiveStatusHelper.getData(msg.friendId, msg.mTalkOtherUserSource);
        }

        if (Objects.equals(talkType, "3")) {
            // The lookup key is the login user id followed directly by the other user id, with no
            // separator.
            msg.isCommunicate = IMCommunicateTalkManager.getInstance().isCommunicated(LoginClient.getUserID() + talk.mTalkOtherUserId);
        }

        return msg;
    }

    public static MessageBean.Message convertTalk2Message(Talk talk) {
        return convertTalk2Message(talk, getTalkType(talk));
    }

    /**
     * Casts mTalkOtherUserInfo to Group, so call this only when TalkType.isGroupTalk is true.
     */
    private static void initGroupInfo(Talk talk, MessageBean.Message msg) {

        //1. convert group info
        msg.mGroupInfo = GroupConvert.INSTANCE.convert((Group) talk.mTalkOtherUserInfo);
        // The group name and avatar fill in only where the contact gave none, so a remark name or
        // a set avatar wins.
        if (msg.mGroupInfo != null && TextUtils.isEmpty(msg.title)) {
            msg.title = msg.mGroupInfo.getShowPlantText();
        }
        if (msg.mGroupInfo != null && TextUtils.isEmpty(msg.imageUrl)) {
            msg.imageUrl = GroupInfo.Companion.getAvatar(msg.mGroupInfo);
        }

        // fill content
        final Message lastMessage = talk.getLastMessage();
        if (lastMessage != null) {
            GroupMember groupMember = UserInfoCacheLogic.getInstance().
                    getGroupMember(talk.mTalkOtherUserId, talk.mTalkOtherUserSource, lastMessage.mSenderInfo.mUserId, lastMessage.mSenderInfo.mUserSource);
            // 先试着去本地缓存取群成员的 name
            // 缓存取不到再去补全群成员信息
            if (groupMember != null) {
                // Prefixes the sender's cached name with a full-width colon. On a cache miss, a
                // fill-up is requested and this render keeps the plain preview.
                msg.content = groupMember.getContact().name + "：" + MessageHelper.showMessage(talk.getLastMessage(), true);
            } else {
                // 添加到 fillupGroupMember 列表
                groupMember = new GroupMember(lastMessage.mSenderInfo.mUserId, lastMessage.mSenderInfo.mUserSource, 3);
                List<GroupMember> groupMembers = Collections.singletonList(groupMember);
                UserInfoCacheLogic.getInstance().fillUpGroupMember(groupMembers, null);
            }
        }

        if (msg.hasAtMsg) {
            // The notice prefix goes on after the sender prefix, so it leads the final text.
            msg.content = "[群公告]" + msg.content;
        }
        getCateIdFromString(((Group) talk.mTalkOtherUserInfo).customInfo, msg);
    }

    /**
     * Only keys present in the JSON overwrite msg. A parse error leaves the earlier values
     * untouched.
     */
    private static void getCateIdFromString(String infoStr, MessageBean.Message msg) {
        if (TextUtils.isEmpty(infoStr)) return;
        try {
            JSONObject detailObj = new JSONObject(infoStr);
            if (detailObj.has("id")) {
                msg.infoId = detailObj.optString("id", msg.infoId);
            }
            if (detailObj.has("cateid")) {
                msg.cateId = detailObj.optString("cateid", msg.cateId);
            }
            if (detailObj.has("rootcateid")) {
                msg.rootcateId = detailObj.optString("rootcateid", msg.rootcateId);
            }
        } catch (JSONException e) {
            LOGGER.e(e);
        }
    }

    /**
     * Applies only to talk-type-19 messages whose content is universal card 1, 3 or 4; any other
     * content returns with the timestamp unchanged.
     */
    private static void checkServiceTalkTime(MessageBean.Message msg, Message lastMsg) {
        if (lastMsg != null && lastMsg.mTalkType == Constant.TalkType.TALKTYPE_SERVICE) {
            String cardExtend = null;
            if (lastMsg.getMsgContent() instanceof IMUniversalCard1Msg) {
                cardExtend = ((IMUniversalCard1Msg) lastMsg.getMsgContent()).mCardExtend;
            } else if (lastMsg.getMsgContent() instanceof IMUniversalCard4Msg) {
                cardExtend = ((IMUniversalCard4Msg) lastMsg.getMsgContent()).cardExtend;
            } else if (lastMsg.getMsgContent() instanceof IMUniversalCard3Msg) {
                cardExtend = ((IMUniversalCard3Msg) lastMsg.getMsgContent()).cardExtend;
            } else {
                return;
            }
            long send_time = getCardExtendTime(cardExtend);
            if (send_time > 0) {
                msg.time_stamp = send_time;
            }
        }
    }

    /**
     * Returns -1 for an empty string, bad JSON or a missing "send_time", and the caller ignores
     * anything not greater than 0.
     */
    private static long getCardExtendTime(String cardExtend) {
        if (TextUtils.isEmpty(cardExtend)) return -1;
        try {
            JSONObject obj = new JSONObject(cardExtend);
            return obj.optLong("send_time", -1);
        } catch (Exception e) {
            LOGGER.d("talk convert", "parse-time-error", e);
        }
        return -1;
    }

    /**
     * Later rules override earlier ones. bid 600 takes the whole extension string, a matching
     * "rootcateid_<id>" entry takes its extra_name, and userType 24 takes service_tag, even an
     * empty one. zp_extra is consulted only if the result is still empty on the job line. Any
     * exception returns whatever had been set so far.
     */
    private static String parseUserExtension(UserInfo userInfo, String rootId) {
        String userExtension = "";
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserExtension())) {
            return userExtension;
        }

        try {
            JSONObject object = new JSONObject(userInfo.getUserExtension());
            // With a null rootId the key becomes "rootcateid_null".
            final String cateExtension = object.optString("rootcateid_" + rootId);
            if (object.has("bid") && object.optInt("bid") == 600) {
                userExtension = userInfo.getUserExtension();
            }

            if (!TextUtils.isEmpty(cateExtension)) {
                JSONObject extensionObj = new JSONObject(cateExtension);
                userExtension = extensionObj.optString("extra_name");
            }

            if (userInfo instanceof Contact && ((Contact) userInfo).getUserType() == 24) {
                userExtension = object.optString("service_tag", "");
            }

            if (TextUtils.isEmpty(userExtension) && TradeLineManagerUtils.isJobTradeLine(rootId)) {

                String zpExtra = object.getString("zp_extra");
                JSONObject json = new JSONObject(zpExtra);
                String extra = json.getString("extra_name");
                if (!TextUtils.isEmpty(extra)) {
                    return extra;
                }
            }
        } catch (Exception e) {
            LOGGER.d("TalkConvert", "parse-error", e);
        }
        return userExtension;
    }

    public static String getJumpAction(String talkType, MessageBean.Message msg, String recomlog, String cateExtra) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", msg.friendId);
            jsonObject.put("jumpfrom", "talk");
            jsonObject.put("infoid", msg.infoId);
            jsonObject.put("otherShowedLastMsgId", msg.otherShowedLastMsgId);
            jsonObject.put("isGroupTalk", msg.isGroupTalk);
            jsonObject.put("isSetTop", msg.isStickPost);
            jsonObject.put("isSilent", msg.isSilent);

            jsonObject.put("userSource", msg.mTalkOtherUserSource);
            jsonObject.put("uname", msg.title);
            jsonObject.put("cateid", msg.cateId);
            jsonObject.put("rootcateid", msg.rootcateId);
            jsonObject.put("userExtension", msg.userExtension);
            jsonObject.put("hasAtMessage", msg.hasAtMsg);
            jsonObject.put("cate_extra", cateExtra);
            if (!TextUtils.isEmpty(recomlog)) {
                JSONObject contentObj = new JSONObject();
                contentObj.put("recomlog", recomlog);
                jsonObject.put("referExtend", contentObj);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        RoutePacket packet = new RoutePacket("", jsonObject);
        packet.putCommonParameter("needLogin", "true").setTradeLine("core");
        // "21" is reached only when a caller passes it to convertTalk2Message directly. It also
        // switches the trade line, replacing "core".
        switch (talkType) {
            case "1":
                packet.setPageType("chatNotification");
                break;
            case "19":
                packet.setPageType("chatServiceNotification");
                break;
            case "20":
                packet.setPageType("chatGroupDetail");
                break;
            case "21":
                packet.setTradeLine("town").setPageType("JY_IMChat");
                break;
            default:
                packet.setPageType("chatDetail");
                break;
        }
        return packet.toUri().toString();
    }

    private static String getJumpActionParams(MessageBean.Message msg, String recomlog) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", msg.friendId);
            jsonObject.put("jumpfrom", "talk");
            jsonObject.put("infoid", msg.infoId);
            jsonObject.put("otherShowedLastMsgId", msg.otherShowedLastMsgId);
            jsonObject.put("isGroupTalk", msg.isGroupTalk);
            jsonObject.put("isSetTop", msg.isStickPost);
            jsonObject.put("userSource", msg.mTalkOtherUserSource);
            jsonObject.put("uname", msg.title);
            // These category ids are fixed here and do not follow msg.cateId or msg.rootcateId,
            // unlike getJumpAction.
            jsonObject.put("cateid", "404704");
            jsonObject.put("rootcateid", "12550");
            jsonObject.put("userExtension", msg.userExtension);
            if (!TextUtils.isEmpty(recomlog)) {
                JSONObject contentObj = new JSONObject();
                contentObj.put("recomlog", recomlog);
                jsonObject.put("referExtend", contentObj);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return jsonObject.toString();
    }

    /**
     * 将会话列表转换为联系人列表
     */
    public static String talksToContacters(List<Talk> talks) {
        if (talks == null || talks.isEmpty()) {
            return "";
        }
        int size = talks.size();
        JSONArray array = new JSONArray();
        for (int i = 0; i < size; i++) {
            try {
                Talk talk = talks.get(i);
                String id = talk.mTalkOtherUserId;
                String uname = talk.mTalkOtherUserInfo != null ? talk.mTalkOtherUserInfo.name : "";
                String avatarUrl = talk.getOtherAvatar();
                int avatarResId = 0;
                String avatarResName = "";
                Pair<Integer, String> pair = getAvatarRes(avatarUrl, id, talk.getOtherGender());
                if (pair != null) {
                    if (pair.first != null) {
                        avatarResId = pair.first;
                    }
                    if (pair.second != null) {
                        avatarResName = pair.second;
                    }
                }
                int userSource = talk.mTalkOtherUserSource;
                long timeStamp = talk.getTalkUpdateTime();
                String refer = talk.getLastMessage() != null ? talk.getLastMessage().getRefer() : "";

                JSONObject object = new JSONObject();

                object.put("uid", id);
                object.put("uname", uname);
                object.put("userSource", userSource);
                object.put("avatar", avatarUrl);
                object.put("avatarId", avatarResId);
                object.put("avatarRes", avatarResName);
                object.put("timeStamp", timeStamp);
                object.put("refer", refer);

                array.put(object);
            } catch (Exception e) {
                LOGGER.e("im_wuba", "talksToContacters", e);
                break;
            }
        }
        return array.toString();
    }

    private static Pair<Integer, String> getAvatarRes(String avatarUrl, String friendId, int gender) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return IMRandomAvatarHelper.loadRandomAvatarResByUserId(AppEnv.mAppContext, friendId, gender);
        }
        return null;
    }

    @Override
    public HashSet<com.common.gmacs.parse.pair.Pair> collectGroupMemberToFetch() {
        final Talk talk = getTalk();
        if (talk != null && talk.mTalkOtherUserInfo instanceof Group) {
            List<GroupMember> members = ((Group) talk.mTalkOtherUserInfo).getMembers();
            if (members != null) {
                int size = members.size();
                HashSet<com.common.gmacs.parse.pair.Pair> pairs = new HashSet<>(size);
                for (int i = 0; i < size; i++) {
                    GroupMember member = members.get(i);
                    pairs.add(new com.common.gmacs.parse.pair.Pair(member.getId(), member.getSource()));
                }
                return pairs;
            }
        }
        return null;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {

    }

}
