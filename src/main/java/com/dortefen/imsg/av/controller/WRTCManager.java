/*
 * Coordinates one-to-one audio, video and IP calls between the call UI, the IM client and the
 * WRTCContext media engine. Outgoing calls start in startCall, which builds the shared State, may
 * request a pid and opens the call page; joinToRoom then joins a new room and asks IM to send the
 * invitation. Incoming IM command JSON is queued by onReceivedCommand and handled in order on one
 * CallCommandDispatcher thread, which sends VR commands to the WVR classes and plain call commands
 * to joinToWRTCRoom. Engine callbacks such as onRoomStatus and onCallConnected change
 * mCurrentState and forward events to the single bound StateSubscriber. Ending a current call goes
 * through notifyWRTCFinalState, which stores the duration, writes a local call record, syncs the
 * result to IM and clears state and timers.
 */
package com.dortefen.imsg.av.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.CommandManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.parse.message.Message;
import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.baseui.WubaHandler;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.imsg.av.IMAVChatActivity;
import com.dortefen.imsg.av.listener.GetPidListener;
import com.dortefen.imsg.av.listener.PidRequestListener;
import com.dortefen.imsg.av.sound.SoundPlayer;
import com.dortefen.imsg.av.tel.AVPhoneStateListener;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.command.WRTCCallCommand;
import com.dortefen.imsg.command.WRTCCommand;
import com.dortefen.imsg.command.WRTCEventCommand;
import com.dortefen.imsg.command.WRTCIPCallCommand;
import com.dortefen.imsg.command.WRTCRunningModeCommand;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.logic.internal.IMCallHandle;
import com.dortefen.imsg.logic.vr.WVROrderCommandLogic;
import com.dortefen.imsg.utils.IMLogger;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.IMUtils;
import com.dortefen.imsg.utils.ThreadUtils;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.imsg.utils.WRTCNetworkUtil;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.wsrtc.api.OnJoinRoomCallback;
import com.dortefen.wsrtc.api.WRTCConfiguration;
import com.dortefen.wsrtc.api.WRTCContext;
import com.dortefen.wsrtc.api.WRTCStatusCallback;
import com.dortefen.wsrtc.api.WRTCSurfaceView;
import com.dortefen.wsrtc.util.Constants;
import com.dortefen.wsrtc.util.UrlUtils;
import com.dortefen.wvrchat.WVRManager;
import com.dortefen.wvrchat.command.WVRCallCommand;
import com.dortefen.wvrchat.command.WVROrderCommand;
import com.dortefen.wvrchat.command.WVRUserInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WRTC管理类，WRTC的上层类
 * <b/>
 * 负责初始化WRTC需要的参数，处理WRTC信令，管理WRTC状态，管理应用层和WRTC之间的交互
 * <b/>
 * 应用层对音视频的控制都是通过此管理类来实现的
 */
public class WRTCManager extends WRTCStatusCallback implements CommandManager.OnStartCallCb, IMCallHandle.WRTCProxy, GetPidListener {

    /**
     * Holder-class singleton: mInstance is built the first time getInstance touches Singleton, and
     * JVM class initialization guarantees that happens once even if several threads race.
     */
    private static class Singleton {
        private static final WRTCManager mInstance = new WRTCManager();
    }

    /**
     * Message codes for TimeCountHandler: CHAT_TIME_COUNT is the one-second call timer,
     * SHOW_REMOTE_RENDERER is a one-second fallback for reporting remote video, and DISCONNECT is
     * the 22-second timeout armed by room status 1000.
     */
    private static final int CHAT_TIME_COUNT = 1;
    private static final int SHOW_REMOTE_RENDERER = 2;
    private static final int DISCONNECT = 3;

    /**
     * 上下文context，初始化时候传入
     */
    private Context mContext;
    /**
     * Shared between onReceivedCommand, which adds to it on the caller's thread, and
     * CallCommandDispatcher, which takes from it; FIFO order means commands are handled one at a
     * time in the order they arrived.
     */
    private LinkedBlockingDeque<String> mBlockingDeque = new LinkedBlockingDeque<>();
    /**
     * Created and started on the first received command; after that its loop blocks on the deque,
     * so one thread serves all later commands.
     */
    private Thread mCallCommandDispatcher;
    /**
     * IM Token，初始化时候传入
     */
    private String mImToken;
    /**
     * 音视频状态
     */
    private volatile com.dortefen.imsg.av.model.State mCurrentState;

    /**
     * 状态回调给应用层
     */
    private StateSubscriber mStateSubscriber;
    /**
     * Source of pid lookups for mixed and freecall calls; while it is unset, requestPid does
     * nothing and onGetPid is never reached through it.
     */
    private PidRequestListener mPidRequestListener;
    private LoginPreferenceUtils.Receiver mReceiver;
    /**
     * Told each time a call record is stored locally; being a HashSet, registering the same
     * listener twice keeps a single entry and one notification.
     */
    private Set<OnCallMessageListener> listeners = new HashSet<>();
    /**
     * 音视频聊天计时
     */
    private int chatTimeInSeconds;

    /**
     * Main-looper handler that exists only from initState until notifyWRTCFinalState sets it to
     * null; onToggleMicMode and onVideoFirstFrameRendered check for null because outside a call
     * there is no handler.
     */
    private TimeCountHandler mTimeCountHandler;

    /**
    *判断每次通话是否将信息插入到双方聊天记录
    */
    private boolean callMediaChatWithHistory = true;

    /**
     * 通知对方进行电话
     */
    private boolean callMediaChatTellPartner = true;

    /**
     * Private so that the Singleton holder creates the only instance.
     */
    private WRTCManager() {
    }

    /**
     * Reset to 0 whenever initState builds a new call and when an IP call is switched back to an
     * audio call.
     */
    private int mRequestRoomCount;
    /**
     * Activity class used by launchAVChatPage; when null the default IMAVChatActivity is opened
     * instead, and finishCall clears it.
     */
    private Class<? extends Activity> mAVChatPage;

    /**
     * All callers get the same object, so every method here acts on the one current call held in
     * mCurrentState.
     */
    public static WRTCManager getInstance() {
        return Singleton.mInstance;
    }

    /**
     * Filled by initialize and then adjusted per join (room id, bs param, cate id, rtc app id)
     * before create(); joinToRoom and joinToWRTCRoom use it directly, so initialize must have run
     * at least once before either.
     */
    private WRTCConfiguration.Builder configBuilder;

    /**
     * 初始化WRTCContext，设置需要的参数
     *
     * @param context  ：上下文
     * @param imAppId  ：APP_ID, -> APP_CON
     * @param clientId ：CLIENT_ID -> CLIENT_CON
     * @param imToken  ：token
     * @param userId   :用户ID
     */
    public void initialize(Context context, String imAppId, String clientId, String imToken, String userId, int userSource, String deviceId, String cateId) {
        // The context is required because both the manager and the engine keep its application
        // context.
        if (context == null)
            throw new IllegalArgumentException("Context must not be null");
        // The application context is kept, not the passed one, so the long-lived singleton does
        // not hold on to an Activity.
        this.mContext = context.getApplicationContext();
        this.mImToken = imToken;
        WRTCContext.getInstance().setContext(context.getApplicationContext());
        // Maps the IM server environment to the engine URL environment: 0 and 3 give ONLINE, 4
        // gives INTEG, and any other value, for example 1 or 2, gives TEST.
        int serverEnvi = WChatClient.getServerEnvi();
        UrlUtils.ENV env;
        switch (serverEnvi) {
            case 0:
            case 3:
                env = UrlUtils.ENV.ONLINE;
                break;
            case 4:
                env = UrlUtils.ENV.INTEG;
                break;
            default:
                env = UrlUtils.ENV.TEST;
        }
        WRTCContext.getInstance().setEnv(env);
        // Registers this object both as the IM call-handle proxy and as the engine callback, so IM
        // commands and media events both come back here.
        IMClient.getIMCallHandle().setWRTCProxy(this);
        WRTCContext.getInstance().setWRTCCallback(this);
        // A new builder is made on each call, dropping the room id and bs param of the previous
        // call; joinToWRTCRoom and joinToRoom call initialize again before using it.
        configBuilder = new WRTCConfiguration.Builder();
        // Business type "1v1" and rtc app id "1" are fixed here and set again before each join;
        // the numeric user source is stored as its decimal string.
        configBuilder.setBiz("1v1");
        configBuilder.setCateId(cateId);
        configBuilder.setImAppId(imAppId);
        configBuilder.setClientType(clientId);
        configBuilder.setImToken(imToken);
        configBuilder.setUserId(userId);
        configBuilder.setSource(String.valueOf(userSource));
        configBuilder.setDeviceId(deviceId);
        configBuilder.setRtcAppId("1");
    }

    /**
     *是否将信息插入到双方聊天记录，默认为插入
     */
    public void setCallMediaChatWithHistory(boolean callMediaChatWithHistory){
        this.callMediaChatWithHistory = callMediaChatWithHistory;
    }

    /**
     *是否通知对方，默认通知
     */
    public void setCallMediaChatTellPartner(boolean callMediaChatTellPartner) {
        // launchAVChatPage turns this back on before opening the default page, so a false value
        // lasts only while a custom page is registered.
        this.callMediaChatTellPartner = callMediaChatTellPartner;
    }

    /**
     * 用视频控件初始化WRTC，其中localRenderer用来作为本地预览画面展示，用remoteRenderer来作为对方画面展示
     *
     * @param localRenderer  :本地预览视频渲染控件
     * @param remoteRenderer :远端视频渲染控件
     */
    public void start(WRTCSurfaceView localRenderer, WRTCSurfaceView remoteRenderer) {
        // Hands both surfaces to the engine; changeRender later replaces them without going
        // through this method again.
        WRTCContext.getInstance().initVideoRenderer(localRenderer, remoteRenderer);
    }

    public void resume() {
        // Lifecycle calls reach the engine only while a call State exists; with no call they are
        // ignored.
        if (mCurrentState != null)
            WRTCContext.getInstance().onResume();
    }

    public void pause() {
        if (mCurrentState != null)
            WRTCContext.getInstance().onPause();
    }

    /**
     * 请求房间
     */
    public void requestRoomInfo() {
        requestRoomInfo(null);
    }

    /**
     * A null pid means a plain call, a non-null pid an IP or freecall call; joinToRoom reads
     * state.callCommand, so this needs a current State, which startCall creates.
     */
    public void requestRoomInfo(String pid) {
        joinToRoom(mCurrentState, pid);
    }

    /**
     * 接受视频请求
     */
    public void accept() {
        // Status becomes 7 before the engine accepts; onCallConnected only moves a state from 7 to
        // 8, so this order lets the connection callback start the timer.
        if (mCurrentState != null) {
            mCurrentState.isSelfAction = true;
            mCurrentState.status = 7;
            WRTCContext.getInstance().accept(null);
            IMLogger.logDebugWLog("accept", "接受视频");
        }
    }

    /**
     * 接受音频请求
     */
    public void audioAccept() {
        if (mCurrentState != null) {
            // Setting the call type to 1 (audio) first makes onCallConnected report
            // onAudioConnected at once instead of waiting for remote video.
            mCurrentState.currentCallType = 1;
            mCurrentState.isSelfAction = true;
            mCurrentState.status = 7;
            WRTCContext.getInstance().audioAccept(null);
            IMLogger.logDebugWLog("accept", "接受音频");
        }
    }

    /**
     * 拒绝
     */
    public void refuse() {
        // Local refusal records status 1 with code 202, the same code the caller receives in
        // onRoomStatus; notifyWRTCFinalState then stores the record and clears the call.
        if (mCurrentState != null) {
            WRTCContext.getInstance().refuse(null);
            IMLogger.logDebugWLog("refuse", "拒绝音视频");
            mCurrentState.status = 1;
            mCurrentState.statusCode = 202;
            mCurrentState.isSelfAction = true;
            notifyWRTCFinalState();
        }
    }

    /**
     * 取消
     */
    public void cancel() {
        // Local cancellation records status 0 with code 201, the code the callee handles in
        // onRoomStatus; the call is then finished and cleared.
        if (mCurrentState != null) {
            WRTCContext.getInstance().cancel(null);
            IMLogger.logDebugWLog("cancel", "取消音视频");
            mCurrentState.status = 0;
            mCurrentState.statusCode = 201;
            mCurrentState.isSelfAction = true;
            notifyWRTCFinalState();
        }
    }

    public boolean switchToIPCall() {
        // Needs the pid that onGetPid stores for mixed calls; without a call or a pid it returns
        // false and changes nothing. Otherwise it cancels the current invitation with the
        // command's extend, turns video off, sets status 6 and type 3, and joins a new room using
        // the pid.
        if (mCurrentState == null || TextUtils.isEmpty(mCurrentState.pid))
            return false;
        WRTCContext.getInstance().cancel(mCurrentState.callCommand.extend);
        getInstance().initVideoEnable(false);
        mCurrentState.status = 6;
        mCurrentState.currentCallType = 3;
        mCurrentState.isSelfAction = true;
        requestRoomInfo(mCurrentState.pid);
        return true;
    }

    /**
     * Reverse of switchToIPCall: cancels the IP call, resets to status 6 with type 1, rewrites the
     * command's callType to "audio" so the new room and later records use audio, then joins a room
     * without a pid.
     */
    public void switchFromIPCall2AudioCall() {
        if (mCurrentState != null) {
            WRTCContext.getInstance().cancel(null);
            getInstance().initVideoEnable(false);
            mCurrentState.status = 6;
            mCurrentState.currentCallType = 1;
            mCurrentState.isSelfAction = true;
            mRequestRoomCount = 0;
            mCurrentState.callCommand.callType = "audio";
            requestRoomInfo();
        }
    }

    /**
     * 挂断
     */
    public void hangup() {
        // Any exception in the engine call or in finishing the state is caught and logged, so UI
        // callers and the disconnect timer never see it.
        try {
            if (mCurrentState != null) {
                WRTCContext.getInstance().hangup(null);
                IMLogger.logDebugWLog("hangup", "挂断，结束通话");
                mCurrentState.status = 3;
                // Code 203 when this side started the call and 204 otherwise, matching the
                // caller-hangup and callee-hangup codes the peer handles in onRoomStatus.
                if (mCurrentState.isInitiator) {
                    mCurrentState.statusCode = 203;
                } else {
                    mCurrentState.statusCode = 204;
                }
                mCurrentState.isSelfAction = true;
                notifyWRTCFinalState();
            }
        } catch (Exception e) {
            IMLogs.log("#hangup", e);
        }
    }

    /**
     * 切换前后摄像头请求
     */
    public void switchCamera() {
        if (mCurrentState != null) {
            // The flag is flipped before the engine switch so the subscriber is told the new
            // camera side.
            mCurrentState.isRearCamera = !mCurrentState.isRearCamera;
            WRTCContext.getInstance().switchCamera();
            if (mStateSubscriber != null) {
                mStateSubscriber.onCameraSwitch(mCurrentState.isRearCamera);
            }
        }
    }

    /**
     * 切换视频主播界面
     */
    public void switchUI() {
        // Only the UI is told; nothing is sent to the engine.
        if (mCurrentState != null) {
            if (mStateSubscriber != null) {
                mStateSubscriber.onSwitchUI();
            }
        }
    }

    /**
     * 静音请求
     *
     * @return 当前是否处于静音状态
     */
    public boolean onToggleMicMute() {
        if (mCurrentState != null) {
            // The engine's return value is stored inverted as isMicMute, and that flag is
            // returned; with no call the result is false.
            mCurrentState.isMicMute = !WRTCContext.getInstance().onToggleMicMute();
        }
        return mCurrentState != null && mCurrentState.isMicMute;
    }

    /**
     * 切换麦克风模式
     */
    public void onToggleMicMode() {
        // The toggle is posted to the main-looper handler so it runs on the main thread, and it is
        // dropped when no call exists since the handler is then null.
        if (mTimeCountHandler != null) {
            mTimeCountHandler.post(new Runnable() {
                @Override
                public void run() {
                    WRTCContext.getInstance().onToggleMicMode();
                }
            });
        }
    }

    /**
     * 开启视频
     *
     * @param enabled 是否开启视频
     */
    public void initVideoEnable(boolean enabled) {
        // Only acts during a call; switchToIPCall and switchFromIPCall2AudioCall call it with
        // false before joining a new room.
        if (mCurrentState != null) {
            WRTCContext.getInstance().initVideoEnable(enabled);
            IMLogger.logDebugWLog("initVideoEnable", Boolean.toString(enabled));
        }
    }

    /**
     * 开启关闭视频按钮
     */
    public void onVideoEnabled(boolean videoEnabled) {
        // Enabling video sets call type 2 and tells the subscriber nothing. Disabling sets type 1
        // and reports an inviting-to-audio switch while status is 6 or 7, or a connected-to-audio
        // switch when status is 8; other statuses get no callback.
        if (mCurrentState != null) {
            WRTCContext.getInstance().onVideoEnabled(videoEnabled);
            IMLogger.logDebugWLog("onVideoEnabled", "视频切换：" + videoEnabled);
            mCurrentState.currentCallType = videoEnabled ? 2 : 1;
            if (!videoEnabled) {
                if (mCurrentState.status == 6 || mCurrentState.status == 7) {
                    if (mStateSubscriber != null)
                        mStateSubscriber.onVideoInvitingSwitchToAudioInvitingLocal();
                } else if (mCurrentState.status == 8) {
                    if (mStateSubscriber != null)
                        mStateSubscriber.onVideoConnectedSwitchToAudioConnectedLocal();
                }
            }
        }
    }

    /**
     * 更换用于视频渲染的View
     *
     * @param localRenderer  :本地预览视频渲染控件
     * @param remoteRenderer :远端视频渲染控件
     */
    public void changeRender(WRTCSurfaceView localRenderer, WRTCSurfaceView remoteRenderer) {
        // Swaps the render surfaces given earlier to start, for example when the call page is
        // re-created.
        WRTCContext.getInstance().changeRender(localRenderer, remoteRenderer);
    }

    /**
     * 切换视频的画面显示
     */
    public void switchRender() {
        WRTCContext.getInstance().switchRender();
    }

    /**
     * 绑定状态回调订阅者
     *
     * @param stateSubscriber 状态订阅
     */
    public void bindStateSubscriber(StateSubscriber stateSubscriber) {
        // Only one subscriber is kept; binding replaces the previous one, and notifyWRTCFinalState
        // clears it, so each call page must bind again.
        mStateSubscriber = stateSubscriber;
    }

    /**
     * 设置获取pid请求结果的回调，这个一般只在混合呼叫的时候使用
     *
     * @param listener 当startCall的command中{@link WRTCCallCommand#isMixed}字段为true时设置
     */
    public void setPidRequestListener(PidRequestListener listener) {
        mPidRequestListener = listener;
    }


    /**
     * 解绑状态回调订阅者
     *
     * @param stateSubscriber 状态订阅
     */
    public void unbindStateSubscriber(StateSubscriber stateSubscriber) {
        // Clears only when the same object is passed, so a closing page cannot detach a newer page
        // that already bound.
        if (mStateSubscriber == stateSubscriber) {
            mStateSubscriber = null;
        }
    }

    /**
     * 绑定微聊订阅者
     *
     * @param messageListener 状态订阅
     */
    public void bindOnCallMessageListener(OnCallMessageListener messageListener) {
        // Null listeners are ignored so the insert callback never meets a null entry.
        if (messageListener == null)
            return;
        listeners.add(messageListener);
    }

    public void registerBindListener(LoginPreferenceUtils.Receiver receiver) {
        mReceiver = receiver;
    }

    public void unRegisterBindListener(LoginPreferenceUtils.Receiver receiver) {
        if (mReceiver == receiver) {
            mReceiver = null;
        }
    }

    /**
     * 解绑微聊订阅者
     *
     * @param messageListener 状态订阅
     */
    public void unbindOnCallMessageListener(OnCallMessageListener messageListener) {
        listeners.remove(messageListener);
    }

    /**
     * The page stays registered until unregisterAVChatPage or finishCall clears it.
     */
    public void registerAVChatPage(Class<? extends Activity> avChatPage) {
        mAVChatPage = avChatPage;
    }

    public void unregisterAVChatPage() {
        mAVChatPage = null;
    }

    /**
     * NEW_TASK is added because callers in this class pass the application context, which cannot
     * start an Activity without it.
     */
    public void launchAVChatPage(Context context) {
        if (mAVChatPage != null) {
            Intent intent = new Intent(context, mAVChatPage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            setCallMediaChatTellPartner(true);
            IMAVChatActivity.launch(context);
        }
    }

    /**
     * 获取当前状态
     */
    public com.dortefen.imsg.av.model.State getCurrentState() {
        // Null whenever no call is in progress, including right after notifyWRTCFinalState.
        return mCurrentState;
    }

    /* 以下是WRTC反馈部分的处理 */

    /**
     * 开始通话
     *
     * @param callCommand
     */
    @Override
    public void startCall(final WRTCCallCommand callCommand) {
        // A null command is ignored without any feedback.
        if (callCommand == null) {
            return;
        }
        // The rest runs on the UI thread so state checks, toasts and page launches happen on the
        // main thread.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // No current call: with network, stop any sound, build the State, ask for a pid if
                // the call is mixed, post the outgoing status and open the page; without network
                // only a toast is shown and no State is made.
                if (mCurrentState == null) {
                    if (WRTCNetworkUtil.isNetworkAvailable()) {
                        SoundPlayer.getInstance().stopPlayAndAnimation();
                        initState(callCommand);
                        if (callCommand.isMixed) {
                            requestPid(callCommand.toId);
                        }
                        notifyCallStatus(callCommand.callType, false);
                        launchAVChatPage(AppEnv.mAppContext);
                    } else {
                        ToastUtils.toastShort(R.string.no_network);
                    }

                } else if (TextUtils.equals(mCurrentState.callCommand.toId, callCommand.toId) &&
                        mCurrentState.callCommand.toSource == callCommand.toSource) {
                    // Same peer (id and source) as the current call: with status 8 and a bound
                    // page the UI is switched; with status 8 and no page, or status 7, the page is
                    // reopened and the phone-state listener registered; status 6 does nothing.
                    if (mCurrentState.status == 8 && mStateSubscriber != null) {
                        mStateSubscriber.onSwitchUI();
                    } else if (mCurrentState.status == 8 || mCurrentState.status == 7) {
                        notifyCallStatus(callCommand.callType, false);
                        launchAVChatPage(AppEnv.mAppContext);
                        registerPhoneCallStatus();
                    }
                } else {
                    // A call to a different peer is refused with a toast naming the current call
                    // kind, video for type 2 and audio for any other type.
                    ToastUtils.toastShort(AppEnv.mAppContext.getString(R.string.calling,
                            WRTCManager.this.mCurrentState.currentCallType == 2 ? "视频" : "音频"));
                }
            }
        });
    }

    /**
     * Event code sent to the app: an incoming invitation (callerInvite true) gives 5 for video and
     * 3 otherwise, an outgoing one gives 4 for video and 2 otherwise; only the exact string
     * "video" counts as video, so "audio" or "freecall" give the non-video code.
     */
    private void notifyCallStatus(String callType, boolean callerInvite) {
        int callEvent;
        if (callerInvite) {
            callEvent = TextUtils.equals("video", callType) ? 5 : 3;
        } else {
            callEvent = TextUtils.equals("video", callType) ? 4 : 2;
        }
        IMUtils.notifyImAvStatusChanged(AppEnv.mAppContext, callEvent);
    }

    /**
     * 初始化状态机
     *
     * @param callCommand
     */
    private void initState(WRTCCallCommand callCommand) {
        // Each call gets a new State and a new main-looper handler; isSelfAction starts equal to
        // isInitiator and status starts at 6, the value later moved to 7 and then 8.
        mCurrentState = new com.dortefen.imsg.av.model.State(callCommand.callType);
        mRequestRoomCount = 0;
        mCurrentState.callCommand = callCommand;
        mCurrentState.isInitiator = callCommand.isInitiator;
        mCurrentState.isSelfAction = callCommand.isInitiator;
        mCurrentState.status = 6;
        mTimeCountHandler = new TimeCountHandler(Looper.getMainLooper());
    }

    @Override
    public int getChattingType() {
        // Returns -1 when no call exists; isChatting treats any value of 0 or more as a call in
        // progress.
        if (mCurrentState != null) {
            return mCurrentState.currentCallType;
        }
        return -1;
    }

    @Override
    public void updateCallState(WRTCEventCommand eventCommand) {
        // Only a running-mode event for the current mixed call's room with runningMode 1 is used,
        // marking that the callee has shown its inviting page; joinToWRTCRoom sends exactly such
        // an event from the callee side. Other events are ignored.
        if (eventCommand instanceof WRTCRunningModeCommand && mCurrentState != null) {
            String callRoomId = mCurrentState.callCommand.roomId;
            String roomId = ((WRTCRunningModeCommand) eventCommand).roomId;
            if (mCurrentState.callCommand.isMixed
                    && TextUtils.equals(callRoomId, roomId)
                    && ((WRTCRunningModeCommand) eventCommand).runningMode == 1) {
                mCurrentState.calleeShownInvitingActivity = true;
            }
        }
    }

    /**
     * 结束通话
     */
    @Override
    public void finishCall() {
        // While still inviting or accepting (status 6 or 7) the initiator cancels and the callee
        // refuses; in any other status the call is hung up. The page is unregistered first, so a
        // later call falls back to the default page.
        if (mCurrentState != null) {
            unregisterAVChatPage();
            if (mCurrentState.status == 6 || mCurrentState.status == 7) {
                if (mCurrentState.isInitiator) {
                    cancel();
                } else {
                    refuse();
                }
            } else {
                hangup();
            }
        }
    }

    /**
     * WUBA的微聊SDK进行消息处理
     */
    @Override
    public void onReceivedCommand(final String commandJson) {
        // The deque is unbounded, so put does not wait in practice; the dispatcher thread is
        // started on the first command only.
        try {
            mBlockingDeque.put(commandJson);
            if (mCallCommandDispatcher == null) {
                mCallCommandDispatcher = new CallCommandDispatcher();
                mCallCommandDispatcher.start();
            }
        } catch (InterruptedException e) {
            LOGGER.e("im_wuba", "WRTCManager: onReceivedCommand", e);
        }
    }

    /**
     * WRTC连接成功触发的时机
     *
     * @param callState
     */
    @Override
    public void onCallConnected(Constants.CALL_STATE callState) {
        // On COMMUNICATION, only a state at status 7 moves to 8 and starts the timer; earlier
        // removal of CHAT_TIME_COUNT keeps a single tick chain running.
        if (callState == Constants.CALL_STATE.WRTC_CALL_STATE_COMMUNICATION) {
            IMLogger.logDebugWLog("onCallConnected", "音视频通话：" + "WRTC_CALL_STATE_COMMUNICATION");
            if (mCurrentState != null && mCurrentState.status == 7) {
                mCurrentState.status = 8;
                mTimeCountHandler.removeMessages(CHAT_TIME_COUNT);
                mTimeCountHandler.sendEmptyMessage(CHAT_TIME_COUNT);
                IMLogger.logDebugWLog("onCallConnected", "开始计时");
                // connectMsg was set by onRoomStatus 101, 102 or 104 before the media link came
                // up; if none of these arrived it is still at its initial value and only a log
                // line is written.
                switch (mCurrentState.connectMsg) {
                    // Case 1 (room status 101): video waits for the first frame or the one-second
                    // fallback, audio is reported at once.
                    case 1:
                        // 视频通话延迟显示远端画面，音频通话直接回调
                        if (mStateSubscriber != null) {
                            if (mCurrentState.currentCallType == 2)
                                mTimeCountHandler.sendEmptyMessageDelayed(SHOW_REMOTE_RENDERER, 1000);
                            else
                                mStateSubscriber.onAudioConnected();
                        }
                        break;
                    // Case 2 (room status 102): always waits for the first frame or the fallback,
                    // whatever the call type.
                    case 2:
                        if (mStateSubscriber != null) {
                            mTimeCountHandler.sendEmptyMessageDelayed(SHOW_REMOTE_RENDERER, 1000);
                        }
                        break;
                    // Case 3 (room status 104): only an audio call is reported; a video call here
                    // sends nothing.
                    case 3:
                        if (mCurrentState.currentCallType == 1 && mStateSubscriber != null) {
                            mStateSubscriber.onAudioConnected();
                        }
                        break;
                    default:
                        IMLogger.logDebugWLog("onCallConnected", "P2P连接成功，但是没有收到信令回调！");
                }
            }
        } else if (callState == Constants.CALL_STATE.WRTC_CALL_STATE_RINGTONE) {
            // RINGTONE is the ringing stage of an IP call; the flag is kept on the State and the
            // page is told.
            IMLogger.logDebugWLog("onCallConnected", "IP电话：" + "WRTC_CALL_STATE_RINGTONE");
            if (mCurrentState != null) {
                mCurrentState.isIPCallRinging = true;
                if (mStateSubscriber != null) {
                    mStateSubscriber.onIPCallRingtone();
                }
            }
        }
    }

    @Override
    public void onVideoFirstFrameRendered() {
        IMLogger.logDebugWLog("onVideoFirstFrameRendered", "回调视频第一帧");
        // If the first frame arrives before the fallback fires, the fallback is cancelled and
        // onVideoConnected is sent now; if the fallback already fired, the message is gone and
        // nothing is sent, so the subscriber hears it once.
        if (mTimeCountHandler != null && mTimeCountHandler.hasMessages(SHOW_REMOTE_RENDERER)) {
            mTimeCountHandler.removeMessages(SHOW_REMOTE_RENDERER);
            if (mCurrentState != null && mStateSubscriber != null) {
                mStateSubscriber.onVideoConnected();
            }
        }
    }

    /**
     * 房间状态回调
     *
     * @param statusCode
     * @param statusMsg
     */
    @Override
    public void onRoomStatus(int statusCode, String statusMsg) {
        IMLogger.logDebugWLog("onRoomStatus:", statusCode + ":" + statusMsg);

        if (mCurrentState != null) {
            // Every code is stored, handled or not, so the final record and updateCallState carry
            // the latest status code.
            mCurrentState.statusCode = statusCode;
            switch (statusCode) {
                // Each 1000 restarts a 22-second countdown; only notifyWRTCFinalState removes it,
                // so unless the call ends first, TimeCountHandler then hangs up a connected call
                // or cancels an unconnected one.
                case 1000:
                    // 超时未恢复则按断网处理
                    mTimeCountHandler.removeMessages(DISCONNECT);
                    mTimeCountHandler.sendEmptyMessageDelayed(DISCONNECT, 22 * 1000);
                    break;
                // 1001: the peer switched to audio; the subscriber hears a connected switch when
                // status is 8 and an inviting switch otherwise.
                case 1001:
                    IMLogger.logDebugWLog("onRoomStatus", statusCode + ":STATUS_CALL_AUDIO");
                    mCurrentState.isSelfAction = false;
                    mCurrentState.currentCallType = 1;
                    if (mStateSubscriber != null) {
                        if (mCurrentState.status == 8)
                            mStateSubscriber.onVideoConnectedSwitchToAudioConnectedRemote();
                        else
                            mStateSubscriber.onVideoInvitingSwitchToAudioInvitingRemote();
                    }
                    break;
                // 2001 ends the call as status 3 with the action credited to the peer.
                case 2001:
                    mCurrentState.status = 3;
                    mCurrentState.isSelfAction = false;
                    notifyWRTCFinalState();
                    break;
                // 2004 (no permission): the initiator cancels and records status 0, the callee
                // hangs up and records status 3; isSelfAction is true because this side sends the
                // command.
                case 2004:
                    if (mCurrentState.isInitiator) {
                        WRTCContext.getInstance().cancel(null);
                        mCurrentState.status = 0;
                    } else {
                        WRTCContext.getInstance().hangup(null);
                        mCurrentState.status = 3;
                    }
                    mCurrentState.isSelfAction = true;
                    mCurrentState.errorMessage = AppEnv.mAppContext.getString(R.string.toast_chat_no_permission);
                    notifyWRTCFinalState();
                    break;
                // 101, 102 and 104 only record which path onCallConnected should take; 102 also
                // moves status 6 to 7 so that the later connection promotes the state to 8.
                case 101:
                    mCurrentState.connectMsg = 1;
                    break;
                case 102:
                    mCurrentState.connectMsg = 2;
                    if (mCurrentState.status == 6)
                        mCurrentState.status = 7;
                    break;
                // 103 is only logged and leaves the call unchanged.
                case 103:
                    IMLogger.logDebugWLog("onRoomStatus", statusCode + ":STATUS_INVITE_FULLED");
                    break;
                case 104:
                    // 104 on a video call means the peer answered with audio, so the type drops to
                    // 1 before onCallConnected runs.
                    mCurrentState.connectMsg = 3;
                    if (mCurrentState.currentCallType == 2) {
                        // 视频邀请被对方切换为音频
                        mCurrentState.isSelfAction = false;
                        mCurrentState.currentCallType = 1;
                        if (mStateSubscriber != null) {
                            mStateSubscriber.onVideoInvitingSwitchToAudioConnectedRemote();
                        }
                    }
                    break;
                // 201 to 204 are the peer's copies of cancel, refuse and hangup; each is acted on
                // only by the side that did not send it (201 and 203 by the callee, 202 and 204 by
                // the initiator), since the sender already finished the call in its own method.
                case 201:
                    if (!mCurrentState.isInitiator) {
                        mCurrentState.status = 0;
                        mCurrentState.isSelfAction = false;
                        notifyWRTCFinalState();
                    }
                    break;
                case 202:
                    if (mCurrentState.isInitiator) {
                        mCurrentState.status = 1;
                        mCurrentState.isSelfAction = false;
                        notifyWRTCFinalState();
                    }
                    break;
                case 203://主叫挂断
                    IMLogger.logDebugWLog("onRoomStatus", statusCode + ":STATUS_CALLER_HANGUP");
                    if (!mCurrentState.isInitiator) {
                        mCurrentState.status = 3;
                        mCurrentState.isSelfAction = false;
                        notifyWRTCFinalState();
                    }
                    break;
                case 204://被叫挂断
                    IMLogger.logDebugWLog("onRoomStatus", statusCode + ":STATUS_CALLEE_HANGUP");
                    if (mCurrentState.isInitiator) {
                        mCurrentState.status = 3;
                        mCurrentState.isSelfAction = false;
                        notifyWRTCFinalState();
                    }
                    break;
                // 205 and 206 both end with status 9 but show opposite messages by role: for 205
                // the initiator gets the own-error text and the callee the peer-error text, and
                // 206 swaps them.
                case 205:
                    mCurrentState.status = 9;
                    if (mCurrentState.isInitiator) {
                        mCurrentState.errorMessage = "通话异常，通话取消";
                    } else {
                        mCurrentState.errorMessage = "对方通话异常，通话取消";
                    }
                    notifyWRTCFinalState();
                    break;
                case 206:
                    mCurrentState.status = 9;
                    if (mCurrentState.isInitiator)
                        mCurrentState.errorMessage = "对方通话异常，通话取消";
                    else
                        mCurrentState.errorMessage = "通话异常，通话取消";
                    notifyWRTCFinalState();
                    break;
                // 207 records status 2 for the initiator and 0 for the callee, keeping the current
                // isSelfAction.
                case 207:
                    if (mCurrentState.isInitiator) {
                        mCurrentState.status = 2;
                    } else {
                        mCurrentState.status = 0;
                    }
                    notifyWRTCFinalState();
                    break;
                // 208 records status 4, the same status and code used for the busy record written
                // in handleWRTCCommand.
                case 208:
                    mCurrentState.status = 4;
                    mCurrentState.isSelfAction = false;
                    notifyWRTCFinalState();
                    break;
                // 209 always ends with status 9 and the own-error text, regardless of role.
                case 209:
                    mCurrentState.status = 9;
                    mCurrentState.errorMessage = "通话异常，通话取消";
                    notifyWRTCFinalState();
                    break;
                // 210 ends with status 10 and a message that the peer's app version is too old.
                case 210:
                    mCurrentState.status = 10;
                    mCurrentState.errorMessage = "对方app版本过低不兼容";
                    notifyWRTCFinalState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 音频模式变化回调
     *
     * @param audioMode :音频模式状态码
     */
    @Override
    public void onAudioModeStatus(int audioMode) {
        IMLogger.logDebugWLog("onAudioModeStatus", Integer.toString(audioMode));
        // 3001 maps to 1 and 3002 to 2; any other code becomes 0. The subscriber is told even when
        // no call exists, and before the State is updated.
        int currentMode = 0;
        switch (audioMode) {
            case 3001:
                currentMode = 1;
                break;
            case 3002:
                currentMode = 2;
                break;
        }
        if (mStateSubscriber != null) {
            mStateSubscriber.onAudioModeChanged(currentMode);
        }
        if (mCurrentState != null) {
            mCurrentState.audioMode = currentMode;
        }
    }

    /**
     * 网络或帧率状态变化时的回调
     *
     * @param network : 状态码，4001记为0，4002记为1
     */
    @Override
    public void onNetworkAndFrameRateStats(int network) {
        IMLogger.logDebugWLog("onNetworkAndFrameRateStats", Integer.toString(network));
        if (mCurrentState != null) {
            // 4001 maps to 0 and 4002 to 1; other codes keep the previous networkStatus but the
            // subscriber is still told its value.
            switch (network) {
                case 4001:
                    mCurrentState.networkStatus = 0;
                    break;
                case 4002:
                    mCurrentState.networkStatus = 1;
                    break;
            }
            if (mStateSubscriber != null) {
                mStateSubscriber.onNetworkStats(mCurrentState.networkStatus);
            }
        }
    }

    /**
     * 通话音量变化
     */
    @Override
    public void onAudioLevelChanged(int micLevel, int soundRate) {
        // Audio level and bitrate values pass straight to the subscriber; they are not stored on
        // the State.
        if (mStateSubscriber != null) {
            mStateSubscriber.onAudioLevelChanged(micLevel, soundRate);
        }
    }

    @Override
    public void onAudioBitrateChanged(long sendBitrate, long receiveBitrate) {
        if (mStateSubscriber != null) {
            mStateSubscriber.onAudioBitrateChanged(sendBitrate, receiveBitrate);
        }
    }

    @Override
    public void onVideoBitrateChanged(long sendBitrate, long receiveBitrate) {
        if (mStateSubscriber != null) {
            mStateSubscriber.onVideoBitrateChanged(sendBitrate, receiveBitrate);
        }
    }

    /**
     * Server info and transmit messages from the engine are accepted and ignored.
     */
    @Override
    public void onReceivedServerInfoMessage(String statusMsg) {

    }

    @Override
    public void onReceivedTransmitMessage(String command) {

    }

    /**
     * 通话结束：通知订阅者，保存通话记录并重置状态
     */
    private void notifyWRTCFinalState() {
        // Ending through this path always writes the local call record, unless history is turned
        // off.
        notifyWRTCFinalState(true);
    }

    /**
     * Synchronized on the manager, the same monitor the dispatcher waits on in joinToWRTCRoom. It
     * needs a non-null mCurrentState. The subscriber gets the State before durationInSeconds is
     * filled in; the record and the IM sync are written after.
     */
    private synchronized void notifyWRTCFinalState(boolean saveMessage) {
        if (mStateSubscriber != null) {
            mStateSubscriber.onFinishedWithState(mCurrentState);
        }
        // Example: after 65 timer ticks durationInSeconds becomes 65 and the counter is reset to 0
        // for the next call.
        mCurrentState.durationInSeconds = chatTimeInSeconds;
        chatTimeInSeconds = 0;
        if (saveMessage)
            insertLocalMessage(mCurrentState);
        updateCallState(mCurrentState);

        // The subscriber is dropped with the State, so later engine events for this call reach
        // nobody and the next call's page must bind again.
        mStateSubscriber = null;
        mCurrentState = null;
        // All three message types are removed so no tick, render fallback or disconnect timeout
        // reaches the next call.
        if (mTimeCountHandler != null) {
            mTimeCountHandler.removeMessages(CHAT_TIME_COUNT);
            mTimeCountHandler.removeMessages(SHOW_REMOTE_RENDERER);
            mTimeCountHandler.removeMessages(DISCONNECT);
            mTimeCountHandler = null;
            IMLogger.logDebugWLog("notifyWRTCFinalState", "停止计时");
        }
    }


    /**
     * Writes a record of an IP call received as an IM command; no call State is involved. Mixed
     * calls are stored as type 4, others as type 3. The message goes to the IM client chosen by
     * the remote user's source, and the result is reported through insertLocalMessageCb.
     */
    private void onReceivedIPCall(WRTCIPCallCommand ipCallCommand) {
        LOGGER.d("im_wuba", "" + ipCallCommand);
        IMCallMsg msg = new IMCallMsg();
        if (ipCallCommand.isMixed) {
            msg.callType = 4;
        } else {
            msg.callType = 3;
        }
        Message.MessageUserInfo localUser = new Message.MessageUserInfo();
        Message.MessageUserInfo remoteUser = new Message.MessageUserInfo();
        // The two user roles swap depending on whether this user sent the command, as in
        // insertLocalMessage.
        if (ClientManager.getInstance().isSelf(
                ipCallCommand.senderId, ipCallCommand.senderSource)) {
            localUser.mUserId = ipCallCommand.toId;
            localUser.mUserSource = ipCallCommand.toSource;
            remoteUser.mUserId = ipCallCommand.senderId;
            remoteUser.mUserSource = ipCallCommand.senderSource;
        } else {
            localUser.mUserId = ipCallCommand.senderId;
            localUser.mUserSource = ipCallCommand.senderSource;
            remoteUser.mUserId = ipCallCommand.toId;
            remoteUser.mUserSource = ipCallCommand.toSource;
        }
        msg.durationInSeconds = ipCallCommand.duration;
        // Status values up to 6 are kept; larger ones become 0 with no duration and 3 otherwise.
        // Example: msg_status 8 with duration 42 gives 3, and with duration 0 gives 0.
        if (ipCallCommand.msg_status <= 6) {
            msg.finalState = ipCallCommand.msg_status;
        } else if (msg.durationInSeconds == 0) {
            msg.finalState = 0;
        } else {
            msg.finalState = 3;
        }

        boolean markRead = false;
        boolean countUnread = false;
        // Final states 0, 2 and 4 leave both flags false; any other state, for example 3, sets
        // both.
        if (msg.finalState != 0 && msg.finalState != 4 && msg.finalState != 2) {
            markRead = true;
            countUnread = true;
        }
        IMClientManager.getInstance().getClient("" + remoteUser.mUserSource).insertLocalMessage(
                Gmacs.TalkType.TALKTYPE_NORMAL.getValue(),
                localUser,
                remoteUser,
                "",
                msg,
                false,
                markRead,
                countUnread,
                this.insertLocalMessageCb);
    }

    /**
     * Shared by all call-record inserts; on result 0 the stored message is converted once and
     * given to each registered listener, and a non-zero result is dropped silently.
     */
    private MessageManager.InsertLocalMessageCb insertLocalMessageCb = new MessageManager.InsertLocalMessageCb() {

        @Override
        public void onInsertLocalMessage(int result, String resultInfo,
                                         Message message) {
            // 消息存储成功
            if (result == 0) {
                ChatBaseMessage insertMessage = MessageConvert.convertMsg(message);
                // HashSet order is unspecified, so listeners must not rely on being called in
                // registration order.
                Iterator<OnCallMessageListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    OnCallMessageListener next = iterator.next();
                    next.onInsertLocalSuccess(insertMessage);
                }
            }
        }
    };

    /**
     * Nothing is stored when history is off. The record takes duration from the State, type 4 for
     * mixed calls or the current call type otherwise, and a final state derived from status.
     */
    private void insertLocalMessage(com.dortefen.imsg.av.model.State state) {
        if (!callMediaChatWithHistory)
            return;
        IMCallMsg callMsg = new IMCallMsg();
        WRTCCallCommand command = state.callCommand;

        callMsg.durationInSeconds = state.durationInSeconds;
        if (command.isMixed) {
            callMsg.callType = 4;
        } else {
            callMsg.callType = state.currentCallType;
        }


        // Status up to 6 is kept as is, for example 3 after a hangup; a higher status becomes 0
        // with no duration and 3 otherwise. Example: status 7 with 0 seconds is stored as 0.
        if (state.status <= 6) {
            callMsg.finalState = state.status;
        } else if (callMsg.durationInSeconds == 0) {
            callMsg.finalState = 0;
        } else {
            callMsg.finalState = 3;
        }

        Message.MessageUserInfo first = new Message.MessageUserInfo();
        Message.MessageUserInfo second = new Message.MessageUserInfo();
        // After this branch second holds the logged-in user and first the peer, whichever side
        // sent the command.
        if (IMClientManager.getInstance().getClient("" + command.senderSource)
                .isSelf(command.senderId, command.senderSource)) {
            first.mUserId = command.toId;
            first.mUserSource = command.toSource;
            second.mUserId = command.senderId;
            second.mUserSource = command.senderSource;
        } else {
            first.mUserId = command.senderId;
            first.mUserSource = command.senderSource;
            second.mUserId = command.toId;
            second.mUserSource = command.toSource;
        }
        Message.MessageUserInfo sender;
        Message.MessageUserInfo receiver;

        boolean markRead = false;
        boolean countUnread = false;
        // The initiator is stored as sender and both flags are always set; for a callee the peer
        // is the sender and the flags are set except for final states 0, 2 and 4.
        if (state.isInitiator) {
            sender = second;
            receiver = first;
            countUnread = true;
            markRead = true;
        } else {
            if (callMsg.finalState != 0 && callMsg.finalState != 4 && callMsg.finalState != 2) {
                markRead = true;
                countUnread = true;
            }
            sender = first;
            receiver = second;
        }

        // The IM client is chosen by the local user's source; the command's extend travels with
        // the record.
        IMClientManager.getInstance().getClient("" + second.mUserSource)
                .insertLocalMessage(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(),
                        sender,
                        receiver,
                        command.extend,
                        callMsg,
                        false,
                        markRead,
                        countUnread,
                        insertLocalMessageCb);
        LOGGER.d("im_wuba", "WRTCManager:insertLocalMessage:extend:" + command.extend);
    }


    /**
     * 将通话结束的状态同步给IM
     */
    private void updateCallState(com.dortefen.imsg.av.model.State state) {
        // Reports the finished call to IM. For an IP call (type 3) extend is rebuilt from
        // duration, status and the original extend, and the client source is the sender source
        // when this user sent the command, otherwise the callee source. For other types it is the
        // opposite: callee source when this user sent it, sender source otherwise.
        WRTCCallCommand command = state.callCommand;
        if (state.currentCallType == 3) {
            String senderId = command.senderId;
            int userSource = command.senderSource;
            String toId = command.toId;
            int toSource = command.toSource;
            String extend = WRTCIPCallCommand.getExtends(state.durationInSeconds, state.status, command.extend);
            int callSource = command.senderSource;

            if (!IMClientManager.getInstance().getClient("" + userSource).isSelf(senderId, userSource)) {
                callSource = toSource;
            }
            IMClientManager.getInstance().getClient("" + callSource).updateCallState(
                    senderId,
                    userSource,
                    toId,
                    toSource,
                    command.roomId,
                    state.durationInSeconds,
                    "",
                    state.statusCode,
                    state.getCurrentCallType(),
                    extend);
        } else {
            String senderId = command.senderId;
            int userSource = command.senderSource;
            String toId = command.toId;
            int toSource = command.toSource;
            int callSource = command.toSource;

            if (!IMClientManager.getInstance().getClient("" + userSource).isSelf(senderId, userSource)) {
                callSource = userSource;
            }
            IMClientManager.getInstance().getClient("" + callSource).updateCallState(
                    senderId,
                    userSource,
                    toId,
                    toSource,
                    command.roomId,
                    state.durationInSeconds,
                    "",
                    state.statusCode,
                    state.getCurrentCallType(),
                    command.extend);
        }
    }

    private Message.MessageUserInfo createLocalMessageUserInfo() {
        Message.MessageUserInfo userInfo = new Message.MessageUserInfo();
        userInfo.mUserId = IMClient.getIMUserHandle().getCurUid();
        userInfo.mUserSource = 2;
        return userInfo;
    }

    /**
     * One AVPhoneStateListener instance is kept so the same object can later be passed with
     * LISTEN_NONE to stop it.
     */
    PhoneStateListener phoneStateListener = new AVPhoneStateListener();

    /**
     * Called from startCall when the page is reopened for the same peer; it watches call-state
     * changes of the phone.
     */
    private void registerPhoneCallStatus() {
        TelephonyManager tm = (TelephonyManager) AppEnv.mAppContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterPhoneCallStatus() {
        TelephonyManager tm = (TelephonyManager) AppEnv.mAppContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Background consumer of mBlockingDeque; commands are handled strictly one after another, so a
     * slow join delays every later command.
     */
    private class CallCommandDispatcher extends Thread {
        /**
         * Result codes of getCallCommandType that choose the branch in run.
         */
        private static final int CMD_VR_CHANNEL_RTC = 1;
        private static final int CMD_VR_CHANNEL_WMRTC = 2;
        private static final int CMD_VR_ORDER = 3;
        private static final int CMD_OTHER = 4;
        /**
         * Checked after an interruption to decide whether to leave the loop.
         */
        private volatile boolean mQuit = false;

        public CallCommandDispatcher() {
            super("CallCommandDispatcher");
        }

        @Override
        public void run() {
            super.run();
            // Re-creates the queue if it was cleared before the thread started.
            if (mBlockingDeque == null) {
                mBlockingDeque = new LinkedBlockingDeque<String>();
            }
            // take blocks until a command arrives; empty strings are skipped, a RuntimeException
            // is logged so one bad command does not stop the thread, and an interruption ends the
            // loop only when mQuit is set.
            while (true) {
                try {
                    String commandJson = mBlockingDeque.take();
                    if (TextUtils.isEmpty(commandJson)) {
                        LOGGER.w("im_wuba", "WRTCManager#CallCommandDispatcher: commandJson is Empty!");
                        continue;
                    }

                    LOGGER.d("im_wuba", "WRTCManager#CallCommandDispatcher: commandJson is :" + commandJson);

                    int cmdType = getCallCommandType(commandJson);
                    // VR calls are answered busy while a WRTC call State or a VR call exists;
                    // otherwise a callee with an empty id or a negative source, for example -1, is
                    // replaced by the logged-in user before the VR manager gets the call.
                    if (cmdType == CMD_VR_CHANNEL_RTC || cmdType == CMD_VR_CHANNEL_WMRTC) {
                        WVRCallCommand callCommand = WVRCallCommand.parseWRTCCommand(commandJson);

                        LOGGER.d("im_wuba", "receive wvr audio call command!!!");
                        if (isChatting() || WVRManager.getInstance().isVRChatting()) {
                            LOGGER.d("im_wuba", "wrtc video/audio is chatting!!!");
                            WVRManager.getInstance().busy(callCommand);
                        } else {
                            WChatClient wChatClient = IMClientManager.getInstance().getWubaClient().getWClient();
                            // 被叫信息缺失时使用当前登录用户的信息
                            WVRUserInfo toInfo = callCommand.getToInfo();
                            if (TextUtils.isEmpty(toInfo.getUserId()) || toInfo.getSource() < 0) {
                                toInfo = new WVRUserInfo(wChatClient.getUserId(), wChatClient.getSource(),
                                        callCommand.getInviteeRole());
                            }
                            callCommand.setToInfo(toInfo);
                            //on received a wvr audio call
                            WVRManager.getInstance().onReceiveVRCall(wChatClient.getIMToken(), callCommand);
                        }
                    } else if (cmdType == CMD_VR_ORDER) {
                        // VR order commands are handed to WVROrderCommandLogic together with the
                        // current IM client.
                        LOGGER.d("im_wuba", "receive vr order command !!!");
                        WVROrderCommand orderCommand = WVROrderCommand.parseOrderCommand(commandJson);
                        WChatClient wChatClient = IMClientManager.getInstance().getWubaClient().getWClient();
                        WVROrderCommandLogic.getInstance().dealOrderCommand(wChatClient, orderCommand);
                    } else {
                        // Everything else, including unparsable JSON, goes to handleWRTCCommand.
                        handleWRTCCommand(commandJson);
                    }
                } catch (InterruptedException e) {
                    LOGGER.e("im_wuba", "WRTCManager#CallCommandDispatcher: catch exception", e);
                    if (mQuit) {
                        return;
                    }
                } catch (RuntimeException e) {
                    LOGGER.e("im_wuba", "WRTCManager#CallCommandDispatcher: handle command failed", e);
                }
            }
        }

        /**
         * Invalid JSON leaves json null and returns CMD_OTHER. "VRCHAT" gives the WMRTC channel,
         * "CALL" with data.call_type "vr_audio" gives the RTC channel, and "ORDERINFO" with
         * order_type "vr" or "vr_multi" gives CMD_VR_ORDER. A CALL or ORDERINFO with any other
         * type breaks out of the switch and also returns CMD_OTHER.
         */
        private int getCallCommandType(String cmdJson) {
            JSONObject json = null;
            try {
                json = new JSONObject(cmdJson);
            } catch (JSONException e) {
                LOGGER.e("im_wuba", "WRTCManager#CallCommandDispatcher: getCallCommandType", e);
            }

            if (json != null) {
                String name = json.optString("name");

                if (TextUtils.isEmpty(name))
                    return CMD_OTHER;

                switch (name) {
                    case "VRCHAT":
                        return CMD_VR_CHANNEL_WMRTC;
                    case "CALL":
                        JSONObject data = json.optJSONObject("data");
                        String callType = "";
                        if (data != null) {
                            callType = data.optString("call_type");
                        }
                        if (!TextUtils.isEmpty(callType) && callType.equals("vr_audio")) {
                            return CMD_VR_CHANNEL_RTC;
                        }
                        break;

                    case "ORDERINFO":
                        JSONObject param = json.optJSONObject("data");
                        String orderType = "";
                        if (param != null)
                            orderType = param.optString("order_type");
                        if (!TextUtils.isEmpty(orderType) && ("vr".equals(orderType)
                                || "vr_multi".equals(orderType))) {
                            return CMD_VR_ORDER;
                        }
                        break;
                }
            }
            return CMD_OTHER;
        }

        /**
         * Only call commands are handled; other parsed command types are dropped. During a VR call
         * the room is answered busy and nothing is recorded. Otherwise the incoming status is
         * posted, then an IP call is only recorded, a free line joins the room, and a busy line
         * answers busy and records status 4 with code 208 without touching the current State.
         */
        private void handleWRTCCommand(String commandJson) throws InterruptedException {
            WRTCCommand wertcCommand = WRTCCommand.parseWRTCCommand(commandJson);
            if (wertcCommand instanceof WRTCCallCommand) {
                final WRTCCallCommand callCommand = (WRTCCallCommand) wertcCommand;
                if (WVRManager.getInstance().isVRChatting()) {
                    //busy 返回正在忙音频
                    WRTCManager.getInstance().busy(callCommand.roomId);
                    LOGGER.d("im_wuba", "receive video/audio call!!! isVRChatting = true");
                    return;
                }

                notifyCallStatus(callCommand.callType, true);
                if (callCommand instanceof WRTCIPCallCommand) {
                    LOGGER.d("im_wuba", "receive IP call!!!");
                    onReceivedIPCall((WRTCIPCallCommand) callCommand);
                } else if (mCurrentState == null) {
                    joinToWRTCRoom(callCommand);
                } else {
                    WRTCManager.this.busy(callCommand.roomId);
                    com.dortefen.imsg.av.model.State state = new com.dortefen.imsg.av.model.State(callCommand.callType);
                    state.callCommand = callCommand;
                    state.isInitiator = false;
                    state.isSelfAction = false;
                    state.status = 4;
                    state.statusCode = 208;
                    insertLocalMessage(state);
                    updateCallState(state);
                }
            }
        }

        /**
         * Callee join: re-initializes the builder with the stored token, the user id of IM client
         * "2", source 2 and the device id, then joins the command's room. The dispatcher thread
         * then waits up to 30 seconds for a join callback.
         */
        private void joinToWRTCRoom(final WRTCCallCommand callCommand) throws InterruptedException {
            // 配置参数
            WRTCManager.getInstance().initialize(AppEnv.mAppContext,
                    IMInitializer.getInstance().getAppId(),
                    IMInitializer.getInstance().getClientType(),
                    mImToken,
                    IMClientManager.getInstance().getClient("2").getUserId(),
                    2,
                    DeviceInfoUtils.getImei(AppEnv.mAppContext),
                    getRootCateId(callCommand));
            // Setting the room id joins the room the caller created; joinToRoom passes null
            // instead.
            resetRoomWith(callCommand.roomId);
            configBuilder.setBsParam(callCommand.extend);
            configBuilder.setCateId(getRootCateId(callCommand));
            configBuilder.setRtcAppId("1");
            WRTCConfiguration config = null;
            try {
                config = configBuilder.create();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
            // If create threw (config null) or the user id is empty, no join is made, nothing is
            // recorded and the thread does not wait.
            if (config != null && !TextUtils.isEmpty(config.getUserId())) {
                WRTCContext.getInstance().joinRoom(false, new OnJoinRoomCallback() {
                    @Override
                    public void onJoinRoomSuccess(String roomId) {
                        IMLogger.logDebugWLog("onJoinRoomSuccess", "被叫：" + roomId);
                        //创建状态机
                        initState(callCommand);
                        SoundPlayer.getInstance().stopPlayAndAnimation();
                        launchAVChatPage(AppEnv.mAppContext);

                        // For a mixed call the callee sends a runningMode 1 event for this room to
                        // the caller, whose updateCallState marks that the callee's inviting page
                        // is shown.
                        if (callCommand.isMixed) {
                            JSONObject param = new JSONObject();
                            try {
                                param.put("room_id", callCommand.roomId);
                                param.put("extend", callCommand.getExtend());
                                param.put("runningMode", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Message.MessageUserInfo me = new Message.MessageUserInfo();
                            // The event is sent through the IM client of the logged-in user's
                            // source.
                            if (IMClientManager.getInstance().getClient("" + callCommand.senderSource)
                                    .isSelf(callCommand.senderId, callCommand.senderSource)) {
                                me.mUserSource = callCommand.senderSource;
                            } else {
                                me.mUserSource = callCommand.toSource;
                            }
                            IMClientManager.getInstance().getClient("" + me.mUserSource)
                                    .sendEventCommand(callCommand.getSenderId(), callCommand.getSenderSource(), false,
                                            "runningMode", param.toString());
                        }
                        // Wakes the dispatcher thread waiting below so it can take the next
                        // command.
                        synchronized (WRTCManager.this) {
                            WRTCManager.this.notifyAll();
                        }
                    }

                    @Override
                    public void onJoinRoomFail(int statusCode, String statusMsg) {
                        IMLogger.logDebugWLog("onJoinRoomFail", "被叫：" + statusMsg);
                        // A failed join writes a missed-call record with status 0 and the engine's
                        // code, without creating a current State.
                        com.dortefen.imsg.av.model.State state = new com.dortefen.imsg.av.model.State(callCommand.callType);
                        state.callCommand = callCommand;
                        state.isInitiator = false;
                        state.isSelfAction = false;
                        state.status = 0;
                        state.statusCode = statusCode;
                        insertLocalMessage(state);
                        updateCallState(state);
                        synchronized (WRTCManager.this) {
                            WRTCManager.this.notifyAll();
                        }
                    }
                }, config);
                synchronized (WRTCManager.this) {
                    // wait releases the monitor so the callbacks can take it and call notifyAll;
                    // the 30-second limit stops the dispatcher from blocking for good if no
                    // callback comes.
                    WRTCManager.this.wait(30 * 1000);
                }
            } else {
                LOGGER.d("im_wuba", "兼容wsrtc空指针bugly问题,后续修复可删");
            }
        }
    }

    @Override
    public void onGetPid(int errorCode, String errorMsg, String toId, String pid) {
        IMLogs.log("pid=" + pid);
        if (mCurrentState != null) {
            WRTCCallCommand callCommand = mCurrentState.callCommand;
            if (!callCommand.toId.equals(toId))
                return;
            if (callCommand.isMixed) {
                if (errorCode == 0) {
                    mCurrentState.pid = pid;
                }
            } else {
                if ("freecall".equals(callCommand.callType)) {
                    if (errorCode == 0) {
                        //pid请求成功，开始请求房间
                        requestRoomInfo(pid);
                    } else if (errorCode == 50013) {
                        if (mCurrentState != null && mStateSubscriber != null) {
                            mStateSubscriber.onCalleeNoPhoneNumber();
                        }
                    } else {
                        //pid请求失败，直接cancel请求
                        cancel();
                        ToastUtils.toastShort(errorMsg);
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless a PidRequestListener is set; the result comes back through onGetPid.
     */
    public void requestPid(String toId) {
        if (mPidRequestListener != null) {
            mPidRequestListener.onRequestPid(toId, this);
        }
    }

    /**
     * Reads invitation.rootcateid from the command's extend JSON. Any failure, for example extend
     * with no invitation object, where optJSONObject returns null and the call throws, is caught,
     * and an empty or missing value gives "default".
     */
    private String getRootCateId(WRTCCallCommand callCommand) {
        String ret = null;
        try {
            JSONObject object = new JSONObject(callCommand.extend);
            ret = object.optJSONObject("invitation").optString("rootcateid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(ret) ? "default" : ret;
    }

    /**
     * Caller join: the callback is set again, a null room id lets the engine pick the room, and
     * the command's extend and cate id go into the config.
     */
    private void joinToRoom(final com.dortefen.imsg.av.model.State state, String pid) {
        WRTCContext.getInstance().setWRTCCallback(this);
        resetRoomWith(null);
        configBuilder.setBsParam(state.callCommand.extend);
        configBuilder.setCateId(getRootCateId(state.callCommand));
        configBuilder.setRtcAppId("1");
        WRTCConfiguration config = null;
        try {
            config = configBuilder.create();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        WRTCContext.getInstance().joinRoom(true, new OnJoinRoomCallback() {
            @Override
            public void onJoinRoomSuccess(String roomId) {
                IMLogger.logDebugWLog("onJoinRoomSuccess", "主叫：" + roomId);
                // The room id is written into the command so onStartCall can match its result;
                // then the peer is invited through IM, or, when telling the partner is off, the
                // start is treated as successful at once.
                if (mCurrentState != null) {
                    mCurrentState.callCommand.roomId = roomId;
                    WRTCCallCommand callCommand = mCurrentState.callCommand;
                    if (callCommand != null) {
                        if (mStateSubscriber != null) {
                            mStateSubscriber.onRequestedRoomInfo(roomId, mCurrentState.callCommand);
                        }
                        // 主叫拿到房间以后开始呼叫
                        Message.MessageUserInfo me = new Message.MessageUserInfo();
                        // The invitation is sent through the IM client of the logged-in user's
                        // source.
                        if (IMClientManager.getInstance().getClient("" + callCommand.senderSource)
                                .isSelf(callCommand.senderId, callCommand.senderSource)) {
                            me.mUserSource = callCommand.senderSource;
                        } else {
                            me.mUserSource = callCommand.toSource;
                        }
                        if(callMediaChatTellPartner){
                            // initialize runs again here, replacing configBuilder with a new one
                            // before IM sends the invitation.
                            WRTCManager.getInstance().initialize(AppEnv.mAppContext,
                                    IMInitializer.getInstance().getAppId(),
                                    IMInitializer.getInstance().getClientType(),
                                    mImToken,
                                    IMClientManager.getInstance().getClient("2").getUserId(),
                                    2,
                                    DeviceInfoUtils.getImei(AppEnv.mAppContext),
                                    getRootCateId(callCommand));
                            IMClientManager.getInstance().getClient("" + me.mUserSource)
                                    .startCall(callCommand.toId,
                                            callCommand.toSource,
                                            callCommand.roomId,
                                            mCurrentState.getCurrentCallType(), callCommand.extend,
                                            WRTCManager.this);
                        }else{
                            // No invitation is sent; calling onStartCall with code 0 and the new
                            // room id moves the state to 7 as if IM had accepted the start.
                            onStartCall(0,"",callCommand.roomId);
                        }
                    }
                    if (mStateSubscriber != null) {
                        mStateSubscriber.onJoinedToRoom();
                    }
                }
            }

            @Override
            public void onJoinRoomFail(int statusCode, String statusMsg) {
                IMLogger.logDebugWLog("onJoinRoomFail", "主叫：" + statusMsg);
                // A failed caller join ends the call with status 5 and a retry message, through
                // the usual final-state path.
                if (mCurrentState != null) {
                    mCurrentState.status = 5;
                    mCurrentState.statusCode = statusCode;
                    mCurrentState.errorMessage = "发起聊天失败，请重新尝试";
                    notifyWRTCFinalState();
                }
            }
        }, config);
    }

    /**
     * Null asks the engine for a new room; a room id joins that existing room.
     */
    private void resetRoomWith(String roomId) {
        configBuilder.setRoomId(roomId);
    }

    @Override
    public void onStartCall(final int errorCode, final String errorMsg, final String roomId) {
        IMLogger.logDebugWLog("onStartCall", errorCode + ":" + errorMsg);
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState != null && mCurrentState.callCommand != null) {
                    if (TextUtils.equals(mCurrentState.callCommand.roomId, roomId)) {
                        if (errorCode != 0) {
                            WRTCContext.getInstance().cancel(null);
                            mCurrentState.statusCode = errorCode;
                            mCurrentState.errorMessage = errorMsg;
                            mCurrentState.isSelfAction = true;
                            mCurrentState.status = 5;
                            notifyWRTCFinalState();
                        } else {
                            if (mCurrentState.status != 8)
                                mCurrentState.status = 7;
                        }
                    }
                }
            }
        });
    }

    // 功能型 cmd

    public void busy(String roomid) {
        // Sends the busy answer for the given room through the engine.
        WRTCContext.getInstance().busy(roomid);
    }

    private void setVideoResolution(int requestWidth, int requestHeight) {
        WRTCContext.getInstance().setVideoResolution(requestWidth, requestHeight);
    }

    /**
     * True whenever a current State exists, since getChattingType returns a call type of 0 or more
     * only then.
     */
    private static boolean isChatting() {
        return getInstance().getChattingType() >= 0;
    }

    /**
     * Runs on the main looper for one call; its messages are removed in notifyWRTCFinalState.
     */
    private class TimeCountHandler extends WubaHandler {
        TimeCountHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Each tick adds one and schedules the next a second later, so three ticks show 3; the
            // chain stops only when notifyWRTCFinalState removes the message.
            if (msg.what == CHAT_TIME_COUNT) {
                chatTimeInSeconds++;
                sendMessageDelayed(obtainMessage(CHAT_TIME_COUNT), 1000);
                if (mStateSubscriber != null) {
                    mStateSubscriber.onChatTimeChanged(chatTimeInSeconds);
                }
            } else if (msg.what == SHOW_REMOTE_RENDERER) {
                if (mCurrentState != null && mStateSubscriber != null) {
                    mStateSubscriber.onVideoConnected();
                }
            } else if (msg.what == DISCONNECT && mCurrentState != null) {
                mCurrentState.errorMessage = AppEnv.mAppContext.getString(R.string.toast_chat_no_netwrok);
                if (mCurrentState.status == 8) {
                    WRTCManager.getInstance().hangup();
                } else {
                    WRTCManager.getInstance().cancel();
                }
            }
        }

        @Override
        public boolean isFinished() {
            return false;
        }
    }

    /**
     * Callbacks from the manager to the one bound call page; onFinishedWithState is the last
     * callback for a call, since the subscriber is cleared right after it.
     */
    public interface StateSubscriber {
        void onChatTimeChanged(int chatTimeInSeconds);

        void onCameraSwitch(boolean rear);

        /**
         * Receives the State before its durationInSeconds is set, and before it is stored and
         * synced to IM.
         */
        void onFinishedWithState(com.dortefen.imsg.av.model.State finishState);

        void onVideoConnected();

        void onAudioConnected();

        void onVideoInvitingSwitchToAudioConnectedRemote();

        void onVideoInvitingSwitchToAudioInvitingRemote();

        void onVideoInvitingSwitchToAudioInvitingLocal();

        void onVideoConnectedSwitchToAudioConnectedRemote();

        void onVideoConnectedSwitchToAudioConnectedLocal();

        void onError(String message);

        void onSwitchUI();

        void onRequestedRoomInfo(String roomId, WRTCCallCommand command);

        void onIPCallRingtone();

        void onJoinedToRoom();

        void onCalleeNoPhoneNumber();

        void onAudioModeChanged(int currentAudioModel);

        void onNetworkStats(int networkStatus);

        void onAudioLevelChanged(int level, int status);

        void onAudioBitrateChanged(long sendBitrate, long receiveBitrate);

        void onVideoBitrateChanged(long sendBitrate, long receiveBitrate);
    }
}
