/*
 * Holds the state of one chat session: the own and partner identity, the refer parameters (info
 * id, category ids, scene, role, transfer info) and display flags, mostly as public mutable
 * fields. The constructor fills the own info from login preferences and registers a receiver that
 * refreshes the own avatar when the user info fetch succeeds; onDestroy unregisters it.
 * getPaterUserInfo starts a user or group lookup whose shared callback stores the result and then
 * posts onIMSessionUpdate to the main looper, which notifies every registered listener.
 * changeReferData and changeDataForMsg merge refer data into the fields, and getMsgRefer,
 * makeExtend and toString serialize the merged values.
 */
package com.dortefen.imsg.chatbase.session;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.common.gmacs.parse.talk.Talk;
import com.dortefen.baseui.WubaHandler;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.model.IMKeyboardStatusBean;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.entity.IMBean;
import com.dortefen.imsg.entity.IMDefaultMsgBean;
import com.dortefen.imsg.group.IMGroupManger;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.group.GroupInfo;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.msgprotocol.IMIndexInfoBean;
import com.dortefen.imsg.msgprotocol.IMMedalBean;
import com.dortefen.imsg.msgprotocol.IMReferInfo;
import com.dortefen.imsg.msgprotocol.IMReferParser;
import com.dortefen.imsg.utils.IMLogger;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.StrUtils;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.components.Receiver;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IMSession {
    public IMKeyboardStatusBean mKeyboardStatusBean;
    /**
     * 对方ID
     */
    public String mPatnerID = "";

    /**
     * 微聊对方
     */
    @Deprecated
    public String mPatnerName = "";
    @Deprecated
    public String mPatnerNickName = "";
    /**
     * 展示给用户的昵称
     */
    public String mShowedName = "";

    public IMUserInfo mInfo;
    public IMUserInfo mPartnerInfo;
    public boolean mIsOnline = false;

    /**
     * 对方是否为一群多聊
     */
    public boolean isGroupTalk;
    /**
     * 群聊信息
     */
    public GroupInfo mGroupInfo;

    public Talk mTalk;
    public boolean mHasDefaultTip;

    //信息ID
    public String mInfoid = "";
    /**
     * 邀约id或信息id或uid
     */
    private String mInvitation;
    public String mPhoneNum;
    public String mInvitationUid = "";
    //根类目ID
    public String mRootCateId;
    public String mRecomlog;
    public String mUid;//自己的uid
    /**
     * Passed as the uid source or group lookup origin by getPaterUserInfo; defaults to 2.
     */
    public int mPatnerSource = 2;
    //分类ID
    public String mCateId;
    //分类参数
    public String mCateExtra;
    //聊天场景
    public String mScene;
    //聊天角色 1，2
    public String mRole;
    //来源
    public String mPageFrom;

    //外部传参
    public String mExtra;
    public String mShareContent;
    public boolean mIsSetTop;
    public boolean mIsSilent;
    //判断是否被对方拉入黑名单
    public boolean mIsInBlackList;
    //第一次建立IMTalk
    public boolean mIsFirstChat = false;
    //本地是否已有自己的消息
    public boolean mIsHasMyMsg = false;
    //漫游中对方的展示id
    public long mOtherShowedLastMsgId;
    //默认消息体
    public IMDefaultMsgBean mDefaultMsg;
    //keyBoard
    public ArrayList<IMIndexInfoBean.KB> mKBs;
    //ChatBaseMessage
    public ChatBaseMessage detail;

    /**
     * Built from the current field values, so the result reflects whatever changeReferData and
     * changeDataForMsg have merged so far; toString also includes it.
     */
    public String getMsgRefer() {
        return IMReferParser.makeRefer(mInvitation, mInfoid, mRootCateId, mCateId, mScene, mRole, mRecomlog, mCateExtra, mTransferInfo);
    }

    /**
     * 修改refer关键数据
     */
    public void changeReferData(IMReferInfo referInfo) {
        // A null referInfo skips the merge, but the full-invitation check after this block still
        // runs.
        if (referInfo != null) {//将扩展字段添加到全局参数中去
            // Invitation, scene and role are only filled while empty, so values already in the
            // session win over the refer.
            if (TextUtils.isEmpty(mInvitation) && !TextUtils.isEmpty(referInfo.invitationStr)) {
                mInvitation = referInfo.invitationStr;
            }
            if (TextUtils.isEmpty(mScene) && !TextUtils.isEmpty(referInfo.getScene())) {
                mScene = referInfo.getScene();
            }
            if (TextUtils.isEmpty(mRole) && !TextUtils.isEmpty(referInfo.getRole())) {
                mRole = referInfo.getRole();
            }
            // Info id and category id are adopted only when the session has no root category or
            // the same one as the refer. For example, with mRootCateId "9" and a refer root of
            // "8", mInfoid and mCateId stay untouched.
            if (TextUtils.isEmpty(mRootCateId) || TextUtils.equals(mRootCateId, referInfo.getrootCateId())) {
                if (TextUtils.isEmpty(mInfoid) && !TextUtils.isEmpty(referInfo.getInfoId())) {
                    mInfoid = referInfo.getInfoId();
                }
                if (TextUtils.isEmpty(mCateId) && !TextUtils.isEmpty(referInfo.getCateId())) {
                    mCateId = referInfo.getCateId();
                }
                if (TextUtils.isEmpty(mRootCateId) && !TextUtils.isEmpty(referInfo.getrootCateId())) {
                    // Listeners are told about the new root category before the field is assigned,
                    // so a listener reading mRootCateId inside the callback still sees the old
                    // empty value.
                    onIMSessionUpdate(IMSessionInvitation.newBuilder().setRootCateId(referInfo.getrootCateId()).build());
                    mRootCateId = referInfo.getrootCateId();
                }
            }
            if (TextUtils.isEmpty(mTransferInfo) && !TextUtils.isEmpty(referInfo.transfer_info)) {
                mTransferInfo = referInfo.transfer_info;
            }
        }
        // When there is no invitation from the action bean and all three ids are known, a full
        // invitation is broadcast. This happens on every call that meets the condition, even if
        // nothing changed.
        if ((mIMActionBean == null || mIMActionBean.getInvitationBean() == null) && !TextUtils.isEmpty(mInfoid) && !TextUtils.isEmpty(mCateId) && !TextUtils.isEmpty(mRootCateId)) {
            onIMSessionUpdate(IMSessionInvitation.newBuilder().setInfoId(mInfoid).setCateId(mCateId).setRootCateId(mRootCateId).build());
        }
    }

    /**
     * 修改scene关键数据
     */
    public void changeDataForMsg(ChatBaseMessage chatBaseMessage) {
        // chatBaseMessage is dereferenced without a check, so it must not be null. The invitation
        // string is copied even when it is empty.
        if (TextUtils.isEmpty(mInvitation) && chatBaseMessage.getImReferInfo() != null) {
            mInvitation = chatBaseMessage.getImReferInfo().invitationStr;
        }

        // mCateExtra is overwritten each time the message carries a non-empty invitation string. A
        // string without "cate_extra", or one that fails to parse, sets it to null.
        if (chatBaseMessage.getImReferInfo() != null && !TextUtils.isEmpty(chatBaseMessage.getImReferInfo().invitationStr)) {
            //cate参数修改
            mCateExtra = parseCateExtra(chatBaseMessage.getImReferInfo().invitationStr);
        }

        // Scene, recomlog, transfer info and info id are replaced whenever StrUtils.equalsChange
        // reports a change between the session value and the message value.
        if (StrUtils.equalsChange(mScene, chatBaseMessage.getScene())) {
            mScene = chatBaseMessage.getScene();
        }

        // The message role is turned into this user's own role. A message sent by me keeps "1",
        // and a message from the partner inverts it. For example, a partner message with role "1"
        // gives mRole "2". Any value other than "1" counts as "2".
        if (TextUtils.isEmpty(mRole) && !TextUtils.isEmpty(chatBaseMessage.getRole())) {
            if (chatBaseMessage.was_me) {
                mRole = "1".equals(chatBaseMessage.getRole()) ? "1" : "2";
            } else {
                mRole = "1".equals(chatBaseMessage.getRole()) ? "2" : "1";
            }
        }

        if (StrUtils.equalsChange(mRecomlog, chatBaseMessage.getRecomlog())) {
            mRecomlog = chatBaseMessage.getRecomlog();
        }

        if (StrUtils.equalsChange(mTransferInfo, chatBaseMessage.getTransferInfo())) {
            mTransferInfo = chatBaseMessage.getTransferInfo();
        }

        // When the info id changes, the root category is broadcast and overwritten even if the
        // message's value is empty. Category id and info id are only replaced when non-empty, and
        // then the final info id is broadcast.
        if (StrUtils.equalsChange(mInfoid, chatBaseMessage.getInfoId())) {
            onIMSessionUpdate(IMSessionInvitation.newBuilder().setRootCateId(chatBaseMessage.getRootCateId()).build());
            mRootCateId = chatBaseMessage.getRootCateId();
            if (!TextUtils.isEmpty(chatBaseMessage.getCateId())) {
                mCateId = chatBaseMessage.getCateId();
            }
            if (!TextUtils.isEmpty(chatBaseMessage.getInfoId())) {
                mInfoid = chatBaseMessage.getInfoId();
            }
            onIMSessionUpdate(IMSessionInvitation.newBuilder().setInfoId(mInfoid).build());
        }
    }

    /**
     * Returns the "cate_extra" string, or null when the key is absent or the input is not valid
     * JSON; the exception is logged.
     */
    private String parseCateExtra(String str) {
        try {
            JSONObject object = new JSONObject(str);
            if (object.has("cate_extra")) {
                return object.getString("cate_extra");
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return null;
    }

    /**
     * A set, so registering the same listener twice keeps a single entry.
     */
    private Set<OnIMSessionUpdateListener> listeners = new HashSet<>();
    public HashSet<String> mUniversalCard2InfoIds = new HashSet<>();
    public HashMap<String, Object> mCache = new HashMap<>();
    /**
     * Read once when the session is constructed; setCurrentPageSource changes the source used by
     * later user and group lookups.
     */
    private String mCurrentPageSource = IMInitializer.getInstance().getWubSource();


    public boolean mHasAtMsg = false;


    /**
     * True only when the current mInfoid has been added to mUniversalCard2InfoIds.
     */
    public boolean containsUniversalCard2ByInfoId() {
        return mUniversalCard2InfoIds.contains(mInfoid);
    }

    /**
     * Triggered by WalleReceiver. It compares the stored login avatar with the own info's avatar
     * and, on a difference, copies it and raises the flag that isRefreshUserInfo reports until
     * resetFetchedUserInfo clears it. Nothing happens when mInfo is null.
     */
    public void refreshUserInfo() {
        if (mInfo != null) {
            String uerHead = LoginPreferenceUtils.getUserHead();
            LOGGER.d("im_new_wuba", "IMSession-jdoe UserHead_new" + uerHead);
            if (!TextUtils.equals(uerHead, mInfo.avatar)) {
                LOGGER.d("im_new_wuba", "IMSession-jdoe UserHead_old" + mInfo.avatar);
                mInfo.avatar = uerHead;
                //刷新了用户信息
                this.mIsFetchedUserInfo = true;
            }
        }
    }

    public void resetFetchedUserInfo() {
        this.mIsFetchedUserInfo = false;
    }

    public boolean isRefreshUserInfo() {
        return mIsFetchedUserInfo;
    }

    private boolean mIsFetchedUserInfo;

    public String getTransferInfo() {
        return mTransferInfo;
    }

    public void setTransferInfo(String mTransferInfo) {
        this.mTransferInfo = mTransferInfo;
    }

    /**
     * Channel JSON; makeExtend includes it only when non-empty, while changeReferData fills it
     * only while empty.
     */
    private String mTransferInfo;//渠道json数据

    private CommonCallback mCommonCallback;
    private WalleReceiver mWalleReceiver; //接口回复收集器

    /**
     * initMyInfo runs first so mInfo exists before the receiver can call refreshUserInfo. The
     * receiver registers itself in its own constructor, so the session listens from construction
     * until onDestroy.
     */
    public IMSession() {
        initMyInfo();
        mCommonCallback = new CommonCallback(this);
        mWalleReceiver = new WalleReceiver(this);
    }

    private static class WalleReceiver implements Receiver {
        private IMSession mChatData;

        public WalleReceiver(IMSession data) {
            this.mChatData = data;
            register(); //初始化收集器
        }

        /**
         * Context and response are ignored; any delivery only triggers refreshUserInfo.
         */
        @Override
        public void onReceive(Context context, Response response) {
            LOGGER.d("im_new_wuba", "IMSession-jdoe onReceive");
            if (null != mChatData) {
                mChatData.refreshUserInfo();
                LOGGER.d("im_new_wuba", "IMSession-jdoe refreshUserInfo");
            }
        }
        public void register() {
            Walle.register("login/fetchUserInfoSuccess", this);
        }

        public void unregister() {
            Walle.unregister("login/fetchUserInfoSuccess", this);
        }
    }

    /**
     * One instance serves both user and group lookups. Results are stored in the session on the
     * calling thread, and listeners are then notified through a handler bound to the main looper.
     */
    private static class CommonCallback implements ICallback<Object> {

        private IMSession session;
        private WubaHandler mHandler;

        public CommonCallback(IMSession session) {
            this.session = session;
            mHandler = new WubaHandler(Looper.getMainLooper()) {

                @Override
                public boolean isFinished() {
                    return false;
                }
            };
        }

        @Override
        public void callback(final Object object) {
            // A null result updates nothing and notifies no listener.
            if (object == null) {
                return;
            }
            // Results of any other type leave the fields and mShowedName unchanged but are still
            // forwarded to listeners.
            if (object instanceof IMUserInfo) {
                IMUserInfo partnerInfo = (IMUserInfo) object;
                session.mPartnerInfo = partnerInfo;
                session.mShowedName = partnerInfo.getShowName();
            } else if (object instanceof GroupInfo) {
                session.mGroupInfo = (GroupInfo) object;
                session.mShowedName = session.mGroupInfo.getShowName();
                IMGroupManger.INSTANCE.setGroupInfo(session.mGroupInfo);
            }
            IMLogger.logDebugWLog("callback", "获取用户信息结束:" + session.mShowedName);
            // Fields are assigned before the post, so listeners running on the main thread can
            // read mShowedName and the stored info.
            final WeakReference<IMSession> weakReference = new WeakReference<>(session);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != weakReference.get()) {
                        weakReference.get().onIMSessionUpdate(object);
                    }
                }
            });
        }
    }

    /**
     * The uid comes from the IMClient user handle and is written both to mUid and to mInfo.userid.
     */
    private void initMyInfo() {
        mInfo = new IMUserInfo();
        mUid = IMClient.getIMUserHandle().getCurUid();
        mInfo.userid = IMClient.getIMUserHandle().getCurUid();
        mInfo.avatar = LoginPreferenceUtils.getUserHead();
        mInfo.gender = LoginPreferenceUtils.getUserGender();
    }


    /**
     * Empty values are left out by putJSON. For example, mInfoid "123", mRootCateId "9" and all
     * other fields empty give {"invitation":{"id":"123","rootcateid":"9"}}. The "transfer_info"
     * key appears only when that value is non-empty.
     */
    public String makeExtend() {
        JSONObject extendTop = new JSONObject();
        JSONObject invitation = new JSONObject();
        try {
            putJSON(invitation, "id", mInfoid);
            putJSON(invitation, "rootcateid", mRootCateId);
            putJSON(invitation, "cateid", mCateId);
            putJSON(invitation, "role", mRole);
            putJSON(invitation, "scene", mScene);
            extendTop.put("invitation", invitation);
            if (!TextUtils.isEmpty(mTransferInfo)) {
                extendTop.put("transfer_info", mTransferInfo);
            }
        } catch (Exception e) {
            IMLogs.logE("makeExtend", e);
        }
        return extendTop.toString();
    }

    /**
     * Exceptions are caught per key, so one failing key does not stop the remaining keys from
     * being added.
     */
    private void putJSON(JSONObject jsonObject, String key, String v) {
        try {
            if (!StrUtils.isEmpty(v)) {
                jsonObject.put(key, v);
            }
        } catch (Exception e) {
            IMLogs.logE("putJSON", e);
        }
    }

    /**
     * 设置对方信息改变的监听器，用于更新UI
     */
    public void setOnIMSessionUpdateListener(OnIMSessionUpdateListener l) {
        // A null listener is logged and ignored.
        if (l == null) {
            LOGGER.d("im_new_wuba", "OnIMSessionUpdateListener is null");
            return;
        }
        listeners.add(l);
    }

    public IMBean mIMActionBean;

    /**
     * The result arrives through mCommonCallback, which stores it as mPartnerInfo and notifies
     * listeners.
     */
    public void getUserInfo(String uid, int uidSource) {
        IMLogger.logDebugWLog("getUserInfo", "开始获取用户信息:" + uid);
        IMClient.getIMUserHandle(mCurrentPageSource).getUserInfo(uid, uidSource, mCommonCallback);
    }

    public void getGroupInfo(String patnerId, int from) {
        IMClient.getGroupHandle(mCurrentPageSource).getGroupInfo(patnerId, from, mCommonCallback);
    }

    /**
     * Chooses the group lookup when isGroupTalk is set and the user lookup otherwise; both use
     * mPatnerID and mPatnerSource.
     */
    public void getPaterUserInfo() {
        if (isGroupTalk) {
            getGroupInfo(mPatnerID, mPatnerSource);
            return;
        }
        getUserInfo(mPatnerID, mPatnerSource);
    }

    public void setCurrentPageSource(String currentPageSource) {
        this.mCurrentPageSource = currentPageSource;
    }

    public String getCurrentPageSource() {
        return mCurrentPageSource;
    }

    /**
     * Listeners run in HashSet iteration order, which is unspecified. Registering a listener from
     * inside a callback changes the set during iteration and can throw
     * ConcurrentModificationException.
     */
    public void onIMSessionUpdate(Object object) {
        for (OnIMSessionUpdateListener l : listeners) {
            l.onIMSessionUpdate(object);
        }
    }

    /**
     * medalBean must not be null. An empty medal string leaves the existing image unchanged.
     */
    public void updateImMedalBean(IMMedalBean medalBean) {
        if (!TextUtils.isEmpty(medalBean.myMedal) && mInfo != null) {
            mInfo.medalImg = medalBean.myMedal;
        }
        if (!TextUtils.isEmpty(medalBean.parMedal) && mPartnerInfo != null) {
            mPartnerInfo.medalImg = medalBean.parMedal;
        }
    }

    /**
     * Only the receiver is unregistered; listeners and handler posts that are already queued
     * remain.
     */
    public void onDestroy() {
        mWalleReceiver.unregister(); //销毁收集器
    }

    @Override
    public String toString() {
        // Builds a JSON snapshot for logging. On Android, putting a null value removes the key, so
        // null fields are absent from the output.
        JSONObject result = new JSONObject();
        try {
            result.put("uid", mPatnerID);
            result.put("userSource", mPatnerSource);
            result.put("patnerShowName", mShowedName);
            result.put("myUid", mUid);
            result.put("rootcateid", mRootCateId);
            result.put("cateid", mCateId);
            result.put("infoid", mInfoid);
            result.put("invitationUid", mInvitationUid);
            result.put("cateExtra", mCateExtra);
            result.put("scene", mScene);
            result.put("role", mRole);
            result.put("pageFrom", mPageFrom);
            result.put("extra", mExtra);
            result.put("shareContent", mShareContent);
            result.put("otherShowedLastMsgId", mOtherShowedLastMsgId);
            result.put("isSetTop", mIsSetTop);
            result.put("isSilent", mIsSilent);
            result.put("transfer_info", mTransferInfo);
            if (mDefaultMsg != null) {
                result.put("defaultMsg", mDefaultMsg.toJsonObject());
            }
            if (mPartnerInfo != null) {
                result.put("partnerInfo", mPartnerInfo.toJsonObject());
            }
            if (mInfo != null) {
                result.put("myInfo", mInfo.toJsonObject());
            }
            result.put("isFirstChat", mIsFirstChat);
            result.put("isHasMyMsg", mIsHasMyMsg);
            result.put("isInBlackList", mIsInBlackList);
            result.put("isOnline", mIsOnline);
            result.put("subTitle", mSubTitle);
            result.put("refer", getMsgRefer());
            result.put("params", mParams);
        } catch (JSONException e) {
            LOGGER.e(e);
        }
        return result.toString();
    }

    /**
     * In the code shown, these two fields are only read by toString.
     */
    public String mSubTitle;
    public String mParams;
}
