/*
 * Decides whether an incoming IM message produces an in-app banner or a status-bar notification,
 * and builds the payload for it. showMsgNotification applies the switches and filters, refreshes
 * unread state, and checks the page and its configuration before handing off to
 * showIMNotification. From there, three nested asynchronous callbacks run in turn: an unread-count
 * query, a current-talk lookup that can drop silent or job-filtered talks and supplies the jump
 * action, and a user-info lookup that fills title and avatar. The last step is posted to a
 * main-looper handler, which sends a system notification when the app is in the background and
 * otherwise passes the payload to IMNotificationViewManager. All state is static, including the
 * switches, the icon and mCurrentSource, which the callbacks read when they run.
 */
package com.dortefen.imsg.notification;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.common.gmacs.parse.message.Message;
import com.dortefen.actionlog.client.SourceID;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.im.R;
import com.dortefen.im.utils.BangBangNotifierUtils;
import com.dortefen.im.utils.TradeLineManagerUtils;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.chatbase.helper.IMUserSourceHelper;
import com.dortefen.imsg.event.DetailTalkEvent;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.imsg.logic.convert.TalkConvert;
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper;
import com.dortefen.imsg.logic.helper.MessageHelper;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.imsg.utils.AppUtil;
import com.dortefen.imsg.utils.IMLogger;
import com.dortefen.imsg.utils.IMUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 类名：IMNotificationManager.java
 * 功能: im消息展示、推送相关
 */
public class IMNotificationManager {

    private static final String TAG = IMNotificationManager.class.getSimpleName();
    /**
     * 通讯context
     */
    private static Context mContext = AppEnv.mAppContext;
    /**
     * 当前进入APP的平台
     */
    private static String mCurrentSource = "2";
    /**
     * 通知的Icon
     */
    public static int notifyIcon;
    /**
     * 是否开启被踢时的推送
     */
    private static boolean isOpenKickOffNotify = true;
    /**
     * 是否开启消息推送
     */
    private static boolean isOpenMsgNotification = true;

    /**
     * Bound to the main looper so the final show step, which touches views, runs on the UI thread
     * whatever thread the user-info callback arrives on.
     */
    private static WubaHandler mHandler = new WubaHandler(Looper.getMainLooper()) {
        @Override
        public boolean isFinished() {
            return false;
        }
    };

    private IMNotificationManager() {
    }

    /**
     * 外部通知开启或关闭本地通知
     *
     * @param isOpen 是否开启
     */
    public static void openMsgNotification(boolean isOpen) {
        isOpenMsgNotification = isOpen;
    }

    /**
     * 外部通知开启或关闭被踢推送
     *
     * @param isOpen 是否开启
     */
    public static void openKickOffNotify(boolean isOpen) {
        isOpenKickOffNotify = isOpen;
    }

    static {
        // Chosen once at class initialization from the client-type flag; because notifyIcon is
        // public and not final, any later assignment changes the icon of every later notification,
        // kick-off ones included.
        if (WubaSettingCommon.IS_TOWN_CLIENT) {
            notifyIcon = R.drawable.im_push_wbu_icon;
        } else {
            notifyIcon = R.drawable.im_push_notify_icon;
        }
    }

    /**
     * 消息弹出推送
     *
     * @param currentSource 客户端唯一标识
     * @param incoming      收到的消息
     */
    public static void showMsgNotification(String currentSource, Message incoming) {
        // This switch returns before notifyMessageReceived, so with it off even the unread and
        // list updates are skipped, not just the banner.
        if (!isOpenMsgNotification) {
            IMLogger.logDebugWLog("showMsgNotification", "推送开关关闭，不展示横幅");
            return;
        }
        // 没有消息，自己发的消息不通知，通知类型不弹窗，服务号不弹窗
        if (incoming == null || incoming.isSentBySelf || 18 == incoming.mTalkType ||
                (19 == incoming.mTalkType && !whiteSessionList().contains(incoming.mSenderInfo.mUserId)) ||
                IMUtils.isGuestMode()) {
            // The null check comes first in the || chain, so the field reads after it never run on
            // a null message; talk type 19 passes only when the sender's user id equals an entry
            // of whiteSessionList.
            IMLogger.logDebugWLog("showMsgNotification", "消息为空||通知类型||服务号||不在白名单||游客模式，不展示横幅");
            return;
        }
        // Set only after the filters pass, so a rejected message never changes the client that
        // later lookups query.
        mCurrentSource = currentSource;
        //列表弹窗未读数等更新
        IMMessageNotification.notifyMessageReceived(currentSource, incoming);
        //判断当前页面是否需要展示横幅
        if (!IMLifeCycleManager.isNeedToPush(incoming)) {
            IMLogger.logDebugWLog("showMsgNotification", "在横幅黑名单页面或者IM页面，不展示横幅");
            return;
        }
        //通过黑名单判断是否需要展示横幅
        Activity activity = IMLifeCycleManager.getAttachActivity();
        // With no attached activity, the per-page config check is skipped and the message still
        // goes on to showIMNotification; the banner versus status-bar choice is made later by
        // isAppBackground.
        if (activity != null) {
            boolean notificationConfig = IMNotificationConfigManager.getInstance().isNotificationEnable(activity, incoming);
            if (!notificationConfig) {
                //会停止后续操作，包括状态栏通知
                return;
            }
        } else {
            IMLogger.logDebugWLog("showMsgNotification", "Activity为空，不展示横幅");
        }
        showIMNotification(incoming);
    }

    /**
     * Builds a new fixed-size list on every call; contains compares the sender id by String
     * equality against its single entry.
     */
    public static List<String> whiteSessionList() {
        return Arrays.asList("70241556868099");
    }

    /**
     * 处理消息通知
     *
     * @param incoming 收到的消息
     */
    private static void showIMNotification(Message incoming) {
        //处理 SourceID
        SourceID.dealFromNotify();
        // 展示
        showIMMsgNotification(mContext, incoming);
    }

    /**
     * IM消息通知
     *
     * @param context      上下文
     * @param incomingMsgs 消息
     */
    private static void showIMMsgNotification(final Context context, final Message incomingMsgs) {
        if (incomingMsgs == null) {
            return;
        }

        // The unread count passed to this callback is not read; the callback only starts the talk
        // lookup, whose callback in turn calls showNotificationWithUserInfo.
        IMClientManager.getInstance().getClient(mCurrentSource).getTalkHandle().getUnreadTotalCountAsync(new ICallback<Integer>() {
            @Override
            public void callback(Integer integer) {
                // Without peer info, the silent and trade-line checks are skipped and the jump
                // action is empty; showNotificationWithUserInfo then takes its no-user-info
                // branch, so nothing is shown.
                if (incomingMsgs.getTalkOtherUserInfo() == null) {
                    showNotificationWithUserInfo(context, incomingMsgs, "");
                    return;
                }
                //查询当前会话是否是免打扰的会话
                IMClientManager.getInstance().getClient(mCurrentSource).getMessageHandle().getCurrentTalk(incomingMsgs.getTalkOtherUserInfo().mUserId, incomingMsgs.getTalkOtherUserInfo().mUserSource, new ICallback<DetailTalkEvent>() {
                    @Override
                    public void callback(DetailTalkEvent event) {
                        //说明是免打扰的会话
                        if (event != null && event.mDetailTalk != null && event.mDetailTalk.isSilent()) {
                            IMLogger.logDebugWLog("showIMMsgNotification", "免打扰的会话不显示消息通知");
                            return;
                        }
                        String jump_action = "";
                        // A null event leaves jump_action as the empty string, and the
                        // notification is still shown.
                        if (event != null) {
                            MessageBean.Message talkMessage = TalkConvert.convertTalk2Message(event.mDetailTalk);
                            if (talkMessage != null) {
                                // Only job trade-line talks go through isShowTalk; when it returns
                                // false the message is dropped entirely.
                                boolean isJobTradeLine = TradeLineManagerUtils.isJobTradeLine(talkMessage.rootcateId, talkMessage.lastMsgRefer);
                                if (isJobTradeLine) {
                                    //说明是业务线过滤此会话，不拉起
                                    if (!IMClient.getIMTalkHandle()
                                            .isShowTalk("job", event.mDetailTalk.getLastMessage(), false)) {
                                        LOGGER.d("im_new_wuba", "业务线过滤此会话不在顶部横幅中展示");
                                        return;
                                    }
                                }
                                // This action string becomes the banner's click target, which
                                // IMNotificationViewManager navigates to through WBRouter.
                                jump_action = talkMessage.action;
                            }
                        }
                        showNotificationWithUserInfo(context, incomingMsgs, jump_action);
                    }
                });
            }
        });
    }

    private static void showNotificationWithUserInfo(final Context context, final Message msg, final String jump_action) {
        try {
            // The body text is computed before the asynchronous user-info lookup and captured by
            // the callback as a final local.
            final String content = MessageHelper.showMessage(msg);
            final BangBangNotifierUtils.APS aps = new BangBangNotifierUtils.APS();
            aps.slot = 6;
            aps.alert = AppUtil.getAppName(AppEnv.mAppContext) + "：" + "你收到一条新消息";
            aps.pushsource = 2;
            aps.icon = notifyIcon;
            aps.audioRes = R.raw.msg;
            aps.content = MsgCenterJumpPush.createMsgCenterContent();
            aps.msgCount = 1;
            aps.msgTime = msg.mMsgUpdateTime;
            aps.userSource = IMUserSourceHelper.convertUserSource(context, msg);
            aps.cateId = IMUserSourceHelper.convertMessageCateId(msg);
            aps.jump_action = jump_action;

            // Without peer info, no lookup is started and nothing is shown, neither banner nor
            // status bar.
            Message.MessageUserInfo otherUserInfo = msg.getTalkOtherUserInfo();
            if (otherUserInfo != null) {
                aps.userId = otherUserInfo.mUserId;
                //根据UserId 获取用户信息
                IMClientManager.getInstance().getClient(mCurrentSource)
                        .getUserHandle().getUserInfo(otherUserInfo.mUserId, otherUserInfo.mUserSource,
                        new ICallback<IMUserInfo>() {
                            @Override
                            public void callback(IMUserInfo userInfo) {
                                if (userInfo != null) {
                                    //优先显示备注名
                                    aps.title = TextUtils.isEmpty(userInfo.remark) ? userInfo.nickname : userInfo.remark;
                                    aps.headImg = userInfo.avatar;
                                }
                                aps.hint = content;
                                // The fallbacks run whether or not userInfo arrived, so a null
                                // userInfo still gives a banner with the default title and hint.
                                if (TextUtils.isEmpty(aps.title)) {
                                    aps.title = "58私信消息";
                                }
                                if (TextUtils.isEmpty(aps.hint)) {
                                    aps.hint = "您有未读消息";
                                }
                                // 获取随机系统头像
                                if (userInfo != null && TextUtils.isEmpty(aps.headImg)) {
                                    aps.headRes = IMRandomAvatarHelper
                                            .loadRandomAvatarByUserId(mContext, userInfo.userid, userInfo.gender);
                                }

                                //横幅样式
                                aps.style = IMNotificationConfigManager.getInstance().getNotificationStyle(IMLifeCycleManager.getAttachActivity(), msg);
                                aps.showTime = IMNotificationConfigManager.getInstance().getNotificationShowTime();

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The background check runs on the main thread at post
                                        // time, so an app that went to the background during the
                                        // lookups gets a status-bar notification instead of a
                                        // banner.
                                        if (IMLifeCycleManager.isAppBackground()) {
                                            BangBangNotifierUtils.sendNotify(context, aps);
                                            IMLogger.logDebugWLog("showNotificationWithUserInfo", "app处于后台，只展示通知栏通知，不展示横幅");
                                        } else {
                                            IMNotificationViewManager.getInstance().showMessageNotificationView(aps);
                                        }
                                    }
                                });
                            }
                        });
            } else {
                IMLogger.logDebugWLog("showNotificationWithUserInfo", "用户信息为空，不展示横幅");
            }
        } catch (Exception e) {
            // Any exception thrown while building the payload is logged, and the message is not
            // shown.
            LOGGER.e(TAG, e.toString());
        }
    }

    /**
     * Obeys only the kick-off switch, not isOpenMsgNotification, and always goes to the system
     * notifier whether the app is in the foreground or not.
     */
    public static void showKickOffNotification(Context context, String title, String hitStr) {
        if (!isOpenKickOffNotify) {
            return;
        }
        final BangBangNotifierUtils.APS aps = new BangBangNotifierUtils.APS();
        aps.slot = 99;
        aps.pushsource = 2;
        aps.icon = notifyIcon;
        aps.audioRes = R.raw.msg;
        aps.content = MsgCenterJumpPush.createMsgCenterContent();
        aps.title = title;
        aps.hint = hitStr;
        aps.msgCount = 1;
        BangBangNotifierUtils.sendNotify(context, aps);
    }
}
