/*
 * Turns a JSON chat-launch payload into an IMBean, copies that bean's fields onto an IMSession,
 * and offers small helpers that route into chat screens, broadcast audio/video status, and read
 * preference and message flags. getDataFromJson parses text and hands the object to
 * parserDataFromJsonObject. That method fills the bean key by key and passes nested invitation,
 * defaultMsg, refer and referExtend values to private parsers. setDataByArguments then reads such
 * a bean onto a session and derives the session's role from the refer data. Every member is
 * static, and no state is kept beyond the TAG constant.
 */
package com.dortefen.imsg.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.entity.IMBean;
import com.dortefen.imsg.entity.IMDefaultMsgBean;
import com.dortefen.imsg.entity.IMInvitationBean;
import com.dortefen.imsg.entity.IMReferBean;
import com.dortefen.imsg.entity.IMReferExtendBean;
import com.dortefen.sdk.privacy.PrivateAccessApiManager;
import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMUtils {

    public static final String TAG = "IMUtils";

    /**
     * Returns null only when the text is not valid JSON. A JSON error thrown later while reading
     * fields is caught inside parserDataFromJsonObject, which then returns a partly filled bean
     * rather than null.
     */
    public static IMBean getDataFromJson(String str) {
        try {
            JSONObject object = new JSONObject(str);
            return parserDataFromJsonObject(object);
        } catch (JSONException e) {
            LOGGER.e(TAG, "parserDataFromJsonObject", e);
            return null;
        }
    }

    /**
     * Each key is copied only when present, so absent keys leave the bean's defaults in place.
     * getString turns any non-null value into text, but getInt, getLong and getBoolean throw
     * JSONException when a value can't be coerced. That exception stops the remaining keys from
     * being read, and the bean comes back holding only the fields set so far. Returns null only
     * when jsonObject is null.
     */
    public static IMBean parserDataFromJsonObject(JSONObject jsonObject) {
        IMBean imActionBean = null;
        try {
            imActionBean = new IMBean();
            // The bean has already been built above, but a null input still yields null rather
            // than an empty bean.
            if (jsonObject == null)
                return null;

            // optString gives an empty string when jumpfrom is missing, so this line never leaves
            // pageFrom null.
            imActionBean.pageFrom = jsonObject.optString("jumpfrom");
            if (jsonObject.has("cateid")) {
                String cateid = jsonObject.getString("cateid");
                imActionBean.setCateid(cateid);
            }

            if (jsonObject.has("catename")) {
                String catename = jsonObject.getString("catename");
                imActionBean.setCatename(catename);
            }

            if (jsonObject.has("infoid")) {
                String infoid = jsonObject.getString("infoid");
                imActionBean.setInfoid(infoid);
            }

            if (jsonObject.has("infoimg")) {
                String infoimg = jsonObject.getString("infoimg");
                imActionBean.setInfoimg(infoimg);
            }

            if (jsonObject.has("title")) {
                String title = jsonObject.getString("title");
                imActionBean.setTitle(title);
            }

            if (jsonObject.has("nickname")) {
                String nickname = jsonObject.getString("nickname");
                imActionBean.setNickName(nickname);
            }

            if (jsonObject.has("online")) {
                String online = jsonObject.getString("online");
                // An empty online string leaves the flag unset. Boolean.parseBoolean maps any text
                // other than a case-insensitive "true" to false, so "1" becomes false.
                if ((online != null) && !online.equals("")) {
                    imActionBean.setOnline(Boolean.parseBoolean(online));
                }
            }

            if (jsonObject.has("price")) {
                String price = jsonObject.getString("price");
                imActionBean.setPrice(price);
            }

            if (jsonObject.has("rootcateid")) {
                String rootcateid = jsonObject.getString("rootcateid");
                imActionBean.setRootcateid(rootcateid);
            }

            if (jsonObject.has("cate_extra")) {
                String cate_extra = jsonObject.getString("cate_extra");
                imActionBean.setCateExtra(cate_extra);
            }

            if (jsonObject.has("uid")) {
                String uid = jsonObject.getString("uid");
                imActionBean.setUid(uid);
            }

            if (jsonObject.has("uname")) {
                String uname = jsonObject.getString("uname");
                imActionBean.setUname(uname);
            }

            if (jsonObject.has("url")) {
                String url = jsonObject.getString("url");
                imActionBean.setUrl(url);
            }

            if (jsonObject.has("sidDict")) {
                String sidDict = jsonObject.getString("sidDict");
                imActionBean.setSidDict(sidDict);
            }

            if (jsonObject.has("tradeline")) {
                imActionBean.setTradeline(jsonObject.getString("tradeline"));
            }

            if (jsonObject.has("sourcetype")) {
                String sourcetype = jsonObject.getString("sourcetype");
                imActionBean.setSourcetype(sourcetype);
            }

            if (jsonObject.has("extra")) {
                String extra = jsonObject.getString("extra");
                imActionBean.setExtra(extra);
            }
            // invitation may arrive as a nested object or as a string holding JSON. optJSONObject
            // returns null for the string form, which is then parsed here. Failures are caught
            // locally, so a bad invitation doesn't stop the remaining keys from being read.
            if (jsonObject.has("invitation")) {
                try {
                    JSONObject jsonObj = jsonObject.optJSONObject("invitation");
                    if (jsonObj == null) {
                        String invitation = jsonObject.optString("invitation");
                        jsonObj = new JSONObject(invitation);
                    }
                    imActionBean.setInvitationBean(parserInvitationBean(jsonObj));
                } catch (Exception e) {
                    LOGGER.e(TAG, "parserInvitationBean", e);
                }
            }

            // A defaultMsg that is not a JSON object is skipped. If an element of its list is not
            // an object, the exception leaves parserDefaultBean and ends the whole parse at this
            // point.
            if (jsonObject.has("defaultMsg")) {
                JSONObject defaultMsgObj = jsonObject.optJSONObject("defaultMsg");
                if (defaultMsgObj != null) {
                    imActionBean.setDefaultMsgBean(parserDefaultBean(defaultMsgObj));
                }
            }

            if (jsonObject.has("userSource")) {
                // getInt also accepts numeric strings, so "3" gives 3. Non-numeric text throws and
                // ends parsing with the fields read so far.
                int userSource = jsonObject.getInt("userSource");
                imActionBean.setUserSource(userSource);
            }

            if (jsonObject.has("shareMessageContent")) {
                String shareContent = jsonObject.getString("shareMessageContent");
                imActionBean.setShareData(shareContent);
            }

            if (jsonObject.has("otherShowedLastMsgId")) {
                long otherShowedLastMsgId = jsonObject.getLong("otherShowedLastMsgId");
                imActionBean.setOtherShowedLastMsgId(otherShowedLastMsgId);
            }

            // getBoolean accepts real booleans and the strings "true" or "false". Any other value
            // throws and ends parsing here, as it does for isSetTop and isSilent below.
            if (jsonObject.has("isGroupTalk")) {
                boolean isGroupTalk = jsonObject.getBoolean("isGroupTalk");
                imActionBean.setIsGroupTalk(isGroupTalk);
            }
            if (jsonObject.has("isSetTop")) {
                boolean isSetTop = jsonObject.getBoolean("isSetTop");

                imActionBean.setSetTop(isSetTop);
            }

            if (jsonObject.has("isSilent")) {
                boolean isSilent = jsonObject.getBoolean("isSilent");

                imActionBean.setSilent(isSilent);
            }

            if (jsonObject.has("subTitle")) {
                String subTitle = jsonObject.getString("subTitle");
                imActionBean.setSubTitle(subTitle);
            }

            if (jsonObject.has("hasAtMessage")) {
                // Unlike the other boolean keys, optBoolean falls back to false on an
                // unconvertible value instead of throwing.
                boolean hasAtMessage = jsonObject.optBoolean("hasAtMessage", false);
                imActionBean.setHasAtMsg(hasAtMessage);
            }
            // refer and referExtend are read even when absent. optString then gives an empty
            // string, the helper parsers return null, and the bean's refer fields end up null. A
            // malformed JSON string throws and is caught below; a bad referExtend also means refer
            // is never read.
            String imReferExtend = jsonObject.optString("referExtend");
            imActionBean.setReferExtend(parserReferExtend(imReferExtend));

            String imRefer = jsonObject.optString("refer");
            imActionBean.setRefer(parserRefer(imRefer));
        } catch (JSONException e) {
            LOGGER.e(TAG, "parserDataFromJsonObject", e);
        }
        return imActionBean;
    }

    /**
     * Keeps the raw text in beanString next to the parsed scene and role. Each of those defaults
     * to an empty string when missing.
     */
    private static IMReferBean parserRefer(String imRefer) throws JSONException {
        if (TextUtils.isEmpty(imRefer)) {
            return null;
        } else {
            IMReferBean bean = new IMReferBean();
            bean.beanString = imRefer;
            JSONObject jsonObject = new JSONObject(imRefer);
            bean.scene = jsonObject.optString("scene", "");
            bean.role = jsonObject.optString("role", "");
            return bean;
        }
    }

    /**
     * Follows the same pattern as parserRefer but extracts only recomlog, which defaults to an
     * empty string.
     */
    private static IMReferExtendBean parserReferExtend(String imReferExtend) throws JSONException {
        if (TextUtils.isEmpty(imReferExtend)) {
            return null;
        } else {
            IMReferExtendBean bean = new IMReferExtendBean();
            bean.beanString = imReferExtend;
            JSONObject jsonObject = new JSONObject(imReferExtend);
            bean.recomlog = jsonObject.optString("recomlog");
            return bean;
        }
    }

    /**
     * A missing or non-array list returns a bean whose list was never assigned. Otherwise every
     * element is converted in order. getJSONObject throws if an element isn't an object, and that
     * exception reaches the caller.
     */
    private static IMDefaultMsgBean parserDefaultBean(JSONObject obj) throws JSONException {
        IMDefaultMsgBean defaultBean = new IMDefaultMsgBean();
        JSONArray array = obj.optJSONArray("list");
        if (array == null) return defaultBean;
        ArrayList<IMDefaultMsgBean.DefaultMsg> list = new ArrayList<>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject defaultObj = array.getJSONObject(i);
            IMDefaultMsgBean.DefaultMsg msg = parserDefaultMsg(defaultObj);
            list.add(msg);
        }
        defaultBean.list = list;
        return defaultBean;
    }

    /**
     * Every field is read with optString, so missing keys become empty strings rather than null.
     */
    private static IMDefaultMsgBean.DefaultMsg parserDefaultMsg(JSONObject jsonObject) {
        IMDefaultMsgBean.DefaultMsg bean = new IMDefaultMsgBean.DefaultMsg();
        bean.msgPosition = jsonObject.optString("msgPosition");
        bean.operation = jsonObject.optString("operation");
        bean.sender = jsonObject.optString("sender");
        bean.sendType = jsonObject.optString("sendType");
        bean.detail = jsonObject.optString("detail");
        return bean;
    }

    /**
     * Copies the parsed launch data onto the session. mIMActionBean must be non-null because it is
     * dereferenced at once. The session stores the bean reference itself, so it shares that object
     * with the caller.
     */
    public static void setDataByArguments(IMSession data, IMBean mIMActionBean) {
        data.mPatnerName = mIMActionBean.getUname();
        data.mPatnerNickName = mIMActionBean.getNickName();
        data.mInfoid = StrUtils.convertNull(mIMActionBean.getInfoid());
        data.mCateId = mIMActionBean.getCateid();
        data.mPageFrom = mIMActionBean.pageFrom;
        data.mShareContent = mIMActionBean.getShareData();
        data.mPatnerID = mIMActionBean.getUid();
        data.mCateExtra = mIMActionBean.getCateExtra();
        data.mOtherShowedLastMsgId = mIMActionBean.getOtherShowedLastMsgId();
        // A user source of 2 is not copied, so the session keeps whatever mPatnerSource it already
        // held.
        if (mIMActionBean.getUserSource() != 2) {
            data.mPatnerSource = mIMActionBean.getUserSource();
        }
        data.mIsSetTop = mIMActionBean.isSetTop();
        data.mIsSilent = mIMActionBean.isSilent();
        data.mRootCateId = mIMActionBean.getRootcateid();
        data.mIMActionBean = mIMActionBean;
        data.mDefaultMsg = mIMActionBean.getDefaultMsgBean();
        data.mExtra = mIMActionBean.getExtra();
        // A missing refer or referExtend maps scene and recomlog to empty strings instead of null.
        data.mScene = mIMActionBean.getRefer() == null ? "" : mIMActionBean.getRefer().scene;
        data.mRecomlog = mIMActionBean.getReferExtend() == null ? "" : mIMActionBean.getReferExtend().recomlog;
        String tempRole = mIMActionBean.getRefer() == null ? "" : mIMActionBean.getRefer().role;
        // 没有role时根据scene推断对方角色
        if (TextUtils.isEmpty(tempRole)) {
            // With no role given, only the scenes listing and publisher set mRole to "2"; any
            // other scene leaves mRole as it was.
            if (TextUtils.equals("listing",data.mScene) || TextUtils.equals("publisher",data.mScene)) {
                data.mRole = "2";
            }
        } else if (TextUtils.equals(tempRole,"2")) {
            // A given role is flipped to its counterpart: refer role "2" gives mRole "1", and "1"
            // gives "2". Any other role value leaves mRole unchanged.
            data.mRole = "1";
        } else if (TextUtils.equals(tempRole,"1")) {
            data.mRole = "2";
        }
        data.mSubTitle = mIMActionBean.getSubTitle();
        data.isGroupTalk = mIMActionBean.isGroupTalk();
        data.mHasAtMsg = mIMActionBean.isHasAtMsg();
    }

    /**
     * Each known key is copied only when present. The two nested telephone objects go to their own
     * parsers, and getJSONObject throws if either is not an object. That exception is caught, and
     * the bean comes back with only the fields set before it. CVText and CVStatus are read last
     * and default to empty strings, unless an earlier step threw.
     */
    private static IMInvitationBean parserInvitationBean(JSONObject json) {
        IMInvitationBean invitationBean = new IMInvitationBean();
        try {
            if (json.has("subtitle")) {
                invitationBean.subTitle = json.optString("subtitle");
            }

            if (json.has("pricenum")) {
                invitationBean.pricenum = json.optString("pricenum");
            }

            if (json.has("priceunit")) {
                invitationBean.priceunit = json.optString("priceunit");
            }

            if (json.has("telaction")) {
                invitationBean.telaction = json.optString("telaction");
            }

            if (json.has("detailaction")) {
                invitationBean.detailaction = json.optString("detailaction");
            }

            if (json.has("teltype")) {
                invitationBean.teltype = json.optString("teltype");
            }

            if (json.has("freetel")) {
                invitationBean.freeTelBean = parserFreeTelBean(json.getJSONObject("freetel"));
            }
            if (json.has("relationtel")) {
                invitationBean.relationTelBean = parserRelaTelBean(json.getJSONObject("relationtel"));
            }

            invitationBean.butText = json.optString("CVText");
            invitationBean.butStatus = json.optString("CVStatus");

        } catch (Exception e) {
            LOGGER.e(TAG, "parserInvitationBean", e);
        }
        return invitationBean;
    }

    /**
     * Copies action and title when present. Errors are caught here, so the caller gets a partly
     * filled bean instead of an exception.
     */
    private static IMInvitationBean.FreeTelBean parserFreeTelBean(JSONObject json) {
        IMInvitationBean.FreeTelBean freeTelBean = new IMInvitationBean.FreeTelBean();
        try {

            if (json.has("action")) {
                freeTelBean.action = json.optString("action");
            }

            if (json.has("title")) {
                freeTelBean.title = json.optString("title");
            }

        } catch (Exception e) {
            LOGGER.e(TAG, "parserFreeTelBean", e);
        }
        return freeTelBean;
    }

    /**
     * Has the same shape as parserFreeTelBean, with an extra tradeline field.
     */
    private static IMInvitationBean.RelationTelBean parserRelaTelBean(JSONObject json) {
        IMInvitationBean.RelationTelBean freeTelBean = new IMInvitationBean.RelationTelBean();
        try {

            if (json.has("action")) {
                freeTelBean.action = json.optString("action");
            }

            if (json.has("title")) {
                freeTelBean.title = json.optString("title");
            }
            if (json.has("tradeline")) {
                freeTelBean.tradeline = json.optString("tradeline");
            }

        } catch (Exception e) {
            LOGGER.e(TAG, "parserFreeTelBean", e);
        }
        return freeTelBean;
    }

    /**
     * Both overloads route to the same chat-detail path. This one passes the whole bean as the
     * params query; the other passes a raw protocol string.
     */
    public static void startIMPrivateChat(Context context, IMBean imBean) {
        Walle.route(context,
                Request.obtain()
                        .setPath("im/startChatDetail")
                        .addQuery("params", imBean));
    }

    public static void startIMPrivateChat(Context context, String protocol) {
        Walle.route(context,
                Request.obtain()
                        .setPath("im/startChatDetail")
                        .addQuery("protocol", protocol));
    }

    /**
     * Routes to the offline-message path with no query parameters.
     */
    public static void dealMsg(Context context) {
        Walle.route(context,
                Request.obtain()
                        .setPath("im/dealOfflineMsg"));
    }

    /**
     * 判断sourceType是否为 "2" 或 "26"
     */
    public static boolean isMultiSource(String sourceType) {
        // A null sourceType returns false, because equals is called on the literals.
        boolean isMultiSource = false;
        if ("2".equals(sourceType) || "26".equals(sourceType)) {
            isMultiSource = true;
        }
        return isMultiSource;
    }

    /**
     * A null context sends nothing. The broadcast goes through LocalBroadcastManager, so receivers
     * must register with that same manager for action.im_audio_video_status_change and read the
     * int extra named status.
     */
    public static void notifyImAvStatusChanged(Context context, int status) {
        if (context != null) {
            LOGGER.d("notify_im_status", "status--->" + status);
            Intent intent = new Intent("action.im_audio_video_status_change");
            intent.putExtra("status", status);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static boolean checkServiceMsgShow() {
        // 默认为1，为0时返回false
        return PrivatePreferencesUtils.getInt("key_is_load_service_session", 1) != 0;
    }

    /**
     * A group message counts as a notice when its first @ entry is an empty span at position 0,
     * meaning start equals end equals 0. For example, startPosition 0 with endPosition 3 returns
     * false. atInfoArray is checked for null and length before it is indexed, but message itself
     * must be non-null.
     */
    public static boolean checkGroupNoticeMessage(Message message) {
        return (message.atInfoArray != null)
                && (message.atInfoArray.length >= 1)
                && (message.atInfoArray[0].startPosition == message.atInfoArray[0].endPosition)
                && (message.atInfoArray[0].startPosition == 0)
                && (message.mTalkType == Constant.TalkType.TALKTYPE_GROUP);
    }

    /**
     * 判断当前用户是否为访客模式，访客模式 Mode 是 0
     */
    public static boolean isGuestMode() {
        return PrivateAccessApiManager.Companion.getInstance().getPrivacyAccessApi().getMode() == 0;
    }
}
