/*
 * Base for call overlay windows. show() captures the call state, registers the screen, call-state
 * and network listeners, and builds system-window params. It then passes those params to
 * onCreateFloatWindow, where a subclass sizes and adds its view. As a state subscriber the class
 * turns call events into toasts. On finish, on error or on a switch to the full page, it tears
 * down through removeFloatWindowAndClear, which destroys the view first and then undoes the
 * registrations.
 */
package com.dortefen.imsg.av.floatwindow;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.IMHandle;
import com.dortefen.im.R;
import com.dortefen.imsg.av.AudioConnectedFragment;
import com.dortefen.imsg.av.VideoConnectedFragment;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.command.WRTCCallCommand;
import com.dortefen.imsg.utils.NetWorkManagerState;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ToastUtils;

public abstract class IFloatWindowShow
        implements WRTCManager.StateSubscriber, NetWorkManagerState.INetworkStateChangeCB {

    protected State mState;
    protected WindowManager mWindowManager;
    protected Context mContext;
    protected int mScreenWidth;
    protected int mScreenHeight;
    private boolean mIsNetDisConnected = false;

    /**
     * Pauses the manager when the screen turns off and resumes it when the screen turns on.
     */
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                WRTCManager.getInstance().pause();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                WRTCManager.getInstance().resume();
            }
        }
    };

    private static final int LOCAL_X_CONNECTED = 72;
    private static final int LOCAL_Y_CONNECTED = 3;
    private static final int LOCAL_WIDTH_CONNECTED = 25;
    private static final int LOCAL_HEIGHT_CONNECTED = 25;

    public IFloatWindowShow() {
        // The application context is used for the window, the screen receiver and the network
        // callback alike, so registering and unregistering use the same context.
        mContext = AppEnv.mAppContext;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        mScreenHeight = ScreenUtils.getScreenHeight(mContext);
    }

    public void show() {
        // This must be set before onCreateFloatWindow, which reads mState; the audio subclass
        // reads audioMode.
        mState = WRTCManager.getInstance().getCurrentState();
        // Resets the no-network guard, so each new window reports the first loss again.
        mIsNetDisConnected = false;
        registerActionScreenReceiver();
        WRTCManager.getInstance().bindStateSubscriber(this);
        WRTCManager.getInstance().setCallMediaChatWithHistory(true);
        NetWorkManagerState.getInstance(mContext).registerNetworkStateChangeCB(this);

        int windowType;
        // Android O and later use TYPE_APPLICATION_OVERLAY, N through N_MR1 use TYPE_PHONE, and
        // older releases use TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // Not-focusable leaves key input with the windows below, and not-touch-modal lets touches
        // outside the small window pass to windows behind it.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // MATCH_PARENT is only a default; subclasses overwrite width, height, x and y before
        // adding the view.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowType, flags,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y offsets from the screen's top-left corner, and the
        // subclasses' edge snapping relies on that.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        onCreateFloatWindow(params);
    }

    protected abstract void onCreateFloatWindow(WindowManager.LayoutParams params);


    protected abstract void onDestoryFloatWindow();

    protected void removeFloatWindowAndClear() {
        try {
            // Calls from other threads repost this method to the main looper and return at once,
            // so removal and unregistering always run on the main thread.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        removeFloatWindowAndClear();
                    }
                });
                return;
            }
            // The view goes first, then the receiver, subscriber and network callback. On a repeat
            // call the subclass null checks skip the view, and the exception that
            // unregisterReceiver throws for an unregistered receiver is caught and logged.
            onDestoryFloatWindow();
            // 需要取消监听小窗口和对方的网络断开
            mContext.unregisterReceiver(mScreenReceiver);
            WRTCManager.getInstance().unbindStateSubscriber(this);
            NetWorkManagerState.getInstance(mContext).unRegisterNetworkStateChangeCB(this);
        } catch (Exception e) {
            LOGGER.e("im_wuba", "removeFloatWindowAndClear", e);
        }
    }

    public void finishChat() {
        // The call is hung up before the UI is removed, and the hang-up broadcast goes last.
        WRTCManager.getInstance().hangup();
        // 挂断的时候需要移除UI
        removeFloatWindowAndClear();
        IMHandle.sendHangupBroadCast();
    }

    private void registerActionScreenReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        // The permission argument delivers only broadcasts whose sender holds READ_PHONE_STATE.
        mContext.registerReceiver(mScreenReceiver, screenFilter,
                Manifest.permission.READ_PHONE_STATE, null);
    }

    @Override
    public void onIPCallRingtone() {

    }

    @Override
    public void onCalleeNoPhoneNumber() {

    }

    @Override
    public void onVideoInvitingSwitchToAudioInvitingLocal() {

    }

    @Override
    public void onVideoInvitingSwitchToAudioInvitingRemote() {
        ToastUtils.toastShort(R.string.toast_chat_to_audio_inviting);

    }

    @Override
    public void onVideoInvitingSwitchToAudioConnectedRemote() {

    }

    @Override
    public void onVideoConnectedSwitchToAudioConnectedLocal() {
    }

    @Override
    public void onVideoConnectedSwitchToAudioConnectedRemote() {
        // FloatWindowManager.show() builds the replacement from the current state, whose
        // currentCallType picks the class; this instance is already unsubscribed.
        removeFloatWindowAndClear();
        FloatWindowManager.show();
        ToastUtils.toastShort(R.string.toast_chat_to_audio_connected);
    }

    @Override
    public void onFinishedWithState(State state) {
        // Statuses 0 and 1 show the same cancel toasts, and status 3 uses the remote hang-up text
        // when the other side acted. Any other status shows nothing, but the resets below still
        // run.
        switch (state.status) {
            case 0: {
                if (state.isSelfAction) {
                    ToastUtils.toastShort(R.string.toast_chat_cancel);
                } else {
                    ToastUtils.toastShort(R.string.toast_chat_cancel_remote);
                }
                break;
            }
            case 1: {
                if (state.isSelfAction) {
                    ToastUtils.toastShort(R.string.toast_chat_cancel);
                } else {
                    ToastUtils.toastShort(R.string.toast_chat_cancel_remote);
                }
                break;
            }
            case 3: {
                if (state.isSelfAction) {
                    ToastUtils.toastShort(R.string.toast_chat_cancel);
                } else {
                    ToastUtils.toastShort(R.string.toast_chat_hang_up_remote);
                }
                break;
            }
            default:
                break;
        }
        //添加 在结束通话重置 为默认 (和fragment 功能保持一致)
        AudioConnectedFragment.sPreferAudioMode = 2;
        //在视频自动切换后 在结束通话重置
        if (VideoConnectedFragment.isLocalRendererLarger) {
            VideoConnectedFragment.isLocalRendererLarger = false;
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);

        // Runs after the static resets and the audio-focus release, so the next call starts from
        // the defaults.
        removeFloatWindowAndClear();
    }

    @Override
    public void onAudioConnected() {

    }

    @Override
    public void onVideoConnected() {

    }

    @Override
    public void onSwitchUI() {
        // The window is removed before the full chat page is launched with the application
        // context.
        removeFloatWindowAndClear();
        WRTCManager.getInstance().launchAVChatPage(mContext);
    }

    @Override
    public void onChatTimeChanged(int time) {
    }

    @Override
    public void onError(String msg) {
        // Releases audio focus, shows the message and removes the window; this method does not
        // hang up the call.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);

        ToastUtils.toastShort(msg);
        removeFloatWindowAndClear();
    }

    @Override
    public void onJoinedToRoom() {

    }

    @Override
    public void onRequestedRoomInfo(String owner, WRTCCallCommand command) {

    }

    @Override
    public void onCameraSwitch(boolean isFrontCamera) {

    }

    @Override
    public void onVideoBitrateChanged(long recvBit, long sendBit) {

    }

    @Override
    public void onAudioBitrateChanged(long recvBit, long sendBit) {

    }

    @Override
    public void onAudioModeChanged(int audioMode) {
        // Mode changes are ignored once there is no current state; mode 1 shows a toast, mode 2
        // toggles the mic mode, and other modes do nothing.
        if (WRTCManager.getInstance().getCurrentState() == null) {
            return;
        }
        switch (audioMode) {
            case 1: {
                ToastUtils.toastShort(R.string.audio_mode_speaker);
                break;
            }
            case 2: {
                WRTCManager.getInstance().onToggleMicMode();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onAudioLevelChanged(int localLevel, int remoteLevel) {

    }

    @Override
    public void onNetworkStats(int value) {
        // Only value 1 shows a toast; every other value is ignored.
        if (value == 1) {
            ToastUtils.toastShort(R.string.network_state);
        }
    }

    public void onNetworkStatus(boolean hasNetwork) {
        if (!hasNetwork) {
            // The flag lets only the first loss show a toast and finish the call. It is reset only
            // in show(), and a true status does nothing here.
            if (mIsNetDisConnected) {
                return;
            }
            mIsNetDisConnected = true;
            ToastUtils.toastShort(R.string.no_network);
            WRTCManager.getInstance().finishCall();
        }
    }

    @Override
    public void onNetworkStateChange(NetWorkManagerState.NetInfo previous) {
        if (previous == null) {
            return;
        }
        // Passes the isAvaiable flag of the NetInfo it receives; a null NetInfo is ignored.
        onNetworkStatus(previous.isAvaiable);
    }

}
