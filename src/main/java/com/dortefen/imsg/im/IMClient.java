/*
 * Wraps one IM connection, keyed by a source string, around the WChatClient found at that source's
 * index in the initializer's config list. The constructor builds one handle object of each kind
 * for the source and registers a listener with the underlying client manager. That listener logs
 * each event and passes it on to listeners added through addConnectListener. For the main source
 * only, it also runs onStatusChanged. Static accessors look handles up through IMClientManager,
 * and the no-argument forms use the initializer's main source. Instance methods forward to the
 * WChatClient's managers, re-resolving the client on every call.
 */
package com.dortefen.imsg.im;

import android.text.TextUtils;

import com.common.gmacs.core.BusinessManager;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.CommandManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.command.EventCommand;
import com.common.gmacs.parse.message.Message;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.av.floatwindow.FloatWindowManager;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.kickoff.KickOffManager;
import com.dortefen.imsg.logic.internal.IMCallHandle;
import com.dortefen.imsg.logic.internal.IMGroupHandle;
import com.dortefen.imsg.logic.internal.IMMessageHandle;
import com.dortefen.imsg.logic.internal.IMTalkHandle;
import com.dortefen.imsg.logic.internal.IMUserHandle;
import com.dortefen.imsg.logic.weakable.WeakableMessageInsertListener;
import com.dortefen.imsg.utils.IMLoginUtils;

import java.util.ArrayList;
import java.util.List;

public class IMClient {

    /**
     * Created lazily by the first addConnectListener and left null until then; both dispatch
     * methods skip their loop while it is null.
     */
    private List<ClientManager.ConnectListener> connectListenerList;

    /**
     * The source string that keys this client in IMClientManager and is matched against
     * IMConfig.getSource() to pick the WChatClient index.
     */
    private String mSource;

    private IMUserHandle mUserHandle;
    private IMTalkHandle mTalkHandle;
    private IMMessageHandle mMessageHandle;
    private IMCallHandle mCallHandle;
    private IMGroupHandle mGroupHandle;

    /**
     * Registration below goes through getSource(), so the config list must already be available;
     * if this source is not in that list, the listener lands on WChatClient index 0.
     */
    public IMClient(String source) {
        mSource = source;
        mUserHandle = new IMUserHandle(source);
        mTalkHandle = new IMTalkHandle(source);
        mMessageHandle = new IMMessageHandle(source);
        mCallHandle = new IMCallHandle(source);
        mGroupHandle = new IMGroupHandle(source);
        // This listener is registered with the SDK client manager rather than added to
        // connectListenerList, and it is the only path by which status and token events reach that
        // list.
        regConnectListener(new ClientManager.ConnectListener() {
            @Override
            public void connectStatusChanged(int status) {
                ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im","connectStatusRecord","source:"+mSource,"status:"+status);
                // External listeners are notified before the main-source handling and the
                // login-status refresh below.
                dispatchConnectStatusChanged(status);
                // Only the main source reaches onStatusChanged, so only it triggers the kick-off
                // handling and the token flag update; every source still dispatches and refreshes
                // login status.
                if (IMInitializer.getInstance().getWubSource().equals(source)) { //只有主source的链接有影响
                    onStatusChanged(status);
                }

                IMLoginUtils.INSTANCE.refreshStatus(status);
            }

            @Override
            public void connectionTokenInvalid(String errorInfo) {
                ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im","connectStatusRecord","source:"+mSource,"TokenInvalid："+errorInfo);
                dispatchConnectTokenInvalid(errorInfo);
                // Passes false to setTokenInvalid, the opposite of the true passed when the main
                // source reaches status 3 in onStatusChanged.
                mUserHandle.setTokenInvalid(false);
                IMLoginUtils.INSTANCE.refreshConnectMsg(errorInfo);
                LOGGER.d("im_acme", "Acme登录状态失效, 请重新登录! 具体错误信息信息为：" + errorInfo);
            }
        });
    }

    /**
     * Maps a connection status code to a log message, and two codes also have side effects. For
     * example, status 3 passes true to the main user handle's setTokenInvalid and logs
     * "...已经连接->3". Status 4 dismisses the float window, runs the kick-off handling, then logs.
     * Any code outside 0 to 4 only logs "未知状态".
     */
    private static void onStatusChanged(int status) {
        String msg;
        switch (status) {
            case 2:
                msg = "IM长连接状态为：正在连接...";
                break;
            case 3:
                msg = "IM长连接状态为：已经连接";
                // getIMUserHandle() resolves the main source's handle; because the caller runs
                // this only for the main source, that is the handle of the client whose status
                // changed.
                getIMUserHandle().setTokenInvalid(true); //连接成功，将token有效置为true
                break;
            case 4:
                // The float window is dismissed before the kick-off handling runs.
                FloatWindowManager.dismiss();
                KickOffManager.dealKickOff();
                msg = "账号在别处登录, 您已被踢下线!";
                break;
            case 0:
                msg = "IM长连接状态为：已经断开";
                break;
            case 1:
                msg = "IM长连接状态为：等待连接";
                break;
            default:
                msg = "未知状态";
                break;
        }

        LOGGER.d("im_acme", msg + "->" + status);
    }

    /**
     * Null is ignored, but duplicates are not checked, so a listener added twice is called twice
     * per event.
     */
    public void addConnectListener(ClientManager.ConnectListener connectListener) {
        if (connectListener != null) {
            if (connectListenerList == null) {
                connectListenerList = new ArrayList<>();
            }
            this.connectListenerList.add(connectListener);
        }
    }

    /**
     * Removes only the first matching entry, and does nothing if no listener was ever added.
     */
    public void removeConnectListener(ClientManager.ConnectListener connectListener) {
        if (connectListenerList != null) {
            this.connectListenerList.remove(connectListener);
        }
    }

    /**
     * Calls listeners in the order they were added, skipping null entries.
     */
    private void dispatchConnectTokenInvalid(String errorInfo) {
        if (connectListenerList != null) {
            for (ClientManager.ConnectListener connectListener : connectListenerList) {
                if (connectListener != null) {
                    connectListener.connectionTokenInvalid(errorInfo);
                }
            }
        }
    }

    private void dispatchConnectStatusChanged(int status) {
        if (connectListenerList != null) {
            for (ClientManager.ConnectListener connectListener : connectListenerList) {
                if (connectListener != null) {
                    connectListener.connectStatusChanged(status);
                }
            }
        }
    }

    /**
     * Looks up the main source; an unregistered source falls back to IMClientManager.getWubaClient
     * instead of returning null.
     */
    public static IMUserHandle getIMUserHandle() {
        return getIMUserHandle(IMInitializer.getInstance().getWubSource());
    }

    public static IMUserHandle getIMUserHandle(String source) {
        return IMClientManager.getInstance().getClient(source).getUserHandle();
    }

    public IMUserHandle getUserHandle() {
        return mUserHandle;
    }


    public static IMTalkHandle getIMTalkHandle() {
        return getIMTalkHandle(IMInitializer.getInstance().getWubSource());
    }

    public static IMTalkHandle getIMTalkHandle(String source) {
        return IMClientManager.getInstance().getClient(source).getTalkHandle();
    }

    public IMTalkHandle getTalkHandle() {
        return mTalkHandle;
    }


    public static IMMessageHandle getIMMessageHandle() {
        return getIMMessageHandle(IMInitializer.getInstance().getWubSource());
    }

    public static IMMessageHandle getIMMessageHandle(String source) {
        return IMClientManager.getInstance().getClient(source).getMessageHandle();
    }

    public IMMessageHandle getMessageHandle() {
        return mMessageHandle;
    }


    public static IMCallHandle getIMCallHandle() {
        return getIMCallHandle(IMInitializer.getInstance().getWubSource());
    }

    public static IMCallHandle getIMCallHandle(String source) {
        return IMClientManager.getInstance().getClient(source).getCallHandle();
    }

    public IMCallHandle getCallHandle() {
        return mCallHandle;
    }

    /**
     * Unlike the other handle accessors, this one has no no-argument form and reads the field
     * directly.
     */
    public static IMGroupHandle getGroupHandle(String source) {
        return IMClientManager.getInstance().getClient(source).mGroupHandle;
    }

    /**
     * 开启IM服务
     */
    public static void startIM(String userId, String userName, String nickName, String clientType) {
        // Initializes only the main source's call handle.
        getIMCallHandle().init(userId, userName, nickName, clientType);
    }

    /**
     * 结束IM后台服务
     */
    public static void stopIM() {
        // Logs out every WChatClient in one batch, then destroys the main source's talk, message
        // and call handles; user and group handles are not destroyed here.
        WChatClient.logoutBatch(WChatClient.getClients());
        getIMTalkHandle().destory();
        getIMMessageHandle().destory();
        getIMCallHandle().destory();
    }

    /**
     * Every forwarding method from here on calls getSource(), which walks the config list on each
     * call to find the WChatClient index.
     */
    public Message.MessageUserInfo createLoginUserInfo(){
        return Message.MessageUserInfo.createLoginUserInfo(WChatClient.at(getSource()));
    }

    public boolean isLoggedIn() {
        return WChatClient.at(getSource()).isLoggedIn();
    }

    public int getConnectionStatus() {
        return WChatClient.at(getSource()).getClientManager().getConnectionStatus();
    }

    public WChatClient getWClient() {
        return WChatClient.at(getSource());
    }

    public String getUserId() {
        return WChatClient.at(getSource()).getUserId();
    }

    public void insertLocalMessage(int msgType, Message.MessageUserInfo sourceUser, Message.MessageUserInfo targetUser,
                                   String content, IMMessage quoteMessage, boolean nativeSync, boolean removeUnreadCount,
                                   boolean needStore, MessageManager.InsertLocalMessageCb insertLocalMessageCb) {
        // The caller's callback is wrapped in a WeakableMessageInsertListener before being handed
        // to the message manager.
        WChatClient.at(getSource()).getMessageManager()
                .insertLocalMessage(msgType, sourceUser, targetUser, content, quoteMessage, nativeSync,
                        removeUnreadCount, needStore, new WeakableMessageInsertListener(insertLocalMessageCb));
    }

    public void getTalkByMsgTypeAndCountAsync(int[] msgType, int offset, int count,
                                              RecentTalkManager.GetTalkByMsgTypeCb getTalkByMsgTypeCb) {
        WChatClient.at(getSource()).getRecentTalkManager()
                .getTalkByMsgTypeAndCountAsync(msgType, offset, count, getTalkByMsgTypeCb);
    }

    public boolean isSelf(String userId, int source) {
        return WChatClient.at(getSource()).isSelf(userId, source);
    }

    public void regConnectListener(ClientManager.ConnectListener connectListener) {
        WChatClient.at(getSource()).getClientManager().regConnectListener(connectListener);
    }

    public void checkFile(String userId, String type, String fileMd5, ClientManager.CallBack callback) {
        WChatClient.at(getSource()).getBusinessManager().checkFile(userId, type, fileMd5, callback);
    }

    public void updateMessage(Message message, ClientManager.CallBack callBack) {
        WChatClient.at(getSource()).getMessageManager().updateMessage(message, callBack);
    }

    public void sendEventCommand(String userId, int userSource, boolean needOfflinePush, String eventType,
                                 String eventInfo) {
        // Copies the arguments field by field into a fresh EventCommand, which is sent through the
        // command manager.
        EventCommand eventCommand = new EventCommand();
        eventCommand.userId = userId;
        eventCommand.userSource = userSource;
        eventCommand.eventType = eventType;
        eventCommand.eventInfo = eventInfo;
        eventCommand.needOfflinePush = needOfflinePush;
        WChatClient.at(getSource()).getCommandManager().sendEventCommand(eventCommand);
    }

    public void startCall(String userId, int userSource, String callType, String callId, String device,
                          CommandManager.OnStartCallCb onStartCallCb) {
        WChatClient.at(getSource()).getCommandManager()
                .startCall(userId, userSource, callType, callId, device, onStartCallCb);
    }

    public void getCaptcha(BusinessManager.GetCaptchaCb getCaptchaCb) {
        WChatClient.at(getSource()).getBusinessManager().getCaptcha(getCaptchaCb);
    }

    public void validateCaptcha(String userId, String captcha, ClientManager.CallBack validateCaptchaCb) {
        WChatClient.at(getSource()).getBusinessManager().validateCaptcha(userId, captcha, validateCaptchaCb);
    }

    public void updateCaptcha(BusinessManager.UpdateCaptchaCb updateCaptchaCb) {
        WChatClient.at(getSource()).getBusinessManager().updateCaptcha(updateCaptchaCb);
    }

    /**
     * 删除发起的会话
     */
    public void deactiveTalk(String userId, int userSource) {
        WChatClient.at(getSource()).getRecentTalkManager().deactiveTalk(userId, userSource);
    }

    public void updateCallState(String callId, int source, String callType, int call_state_disconnect, String domain,
                                long call_duration, String disconnectReason,
                                int disconnectType, String dp, String device) {
        WChatClient.at(getSource()).getCommandManager()
                .updateCallState(callId, source, callType, call_state_disconnect, domain, call_duration,
                        disconnectReason, disconnectType, dp, device);
    }

    /**
     * Returns the source string itself, not the WChatClient index that getSource() computes.
     */
    public String getUserSource() {
        return mSource;
    }

    /**
     * Returns the position of the first config whose source equals mSource, comparing null-safely
     * with TextUtils.equals. For example, with configs for sources "2" and "26", the value "26"
     * yields 1. When nothing matches it returns 0, so an unregistered source silently uses the
     * first WChatClient.
     */
    private int getSource(){
        List<IMConfig> iMConfigs = IMInitializer.getInstance().getConfigList();

        for (int i = 0;i < iMConfigs.size(); i ++) {   //查询应用注册状态
            IMConfig iMConfig = iMConfigs.get(i);
            if (TextUtils.equals(iMConfig.getSource(),mSource)) {   //匹配 source
                return i;
            }
        }
        return 0;
    }


}
